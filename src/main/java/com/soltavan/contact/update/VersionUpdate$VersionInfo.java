package com.soltavan.contact.update;

/**
 * What the last update check found: mAction is NORMAL_VERSON while no newer version is known.
 */
public class VersionUpdate$VersionInfo {
	public static final int NORMAL_VERSON = 0;
	public static int mAction = NORMAL_VERSON;
}
