package com.soltavan.contact.ui;

import android.app.Activity;

/**
 * First cut: the screen the help menu entries start; its own issue completes it.
 */
public class HelpActivity extends Activity {
}
