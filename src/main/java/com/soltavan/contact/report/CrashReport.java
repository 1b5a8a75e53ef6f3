package com.soltavan.contact.report;

import com.soltavan.contact.ui.GoContactApp;

/**
 * First cut for GoContactApp's start-up: the update, statistics and crash report issue adds the
 * crash log and its sending.
 */
public class CrashReport {
	public void start(GoContactApp app) {
	}
}
