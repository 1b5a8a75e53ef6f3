// Stands in for the app's process start on a phone: GoContactApp with the host's stand-ins
// (Host) installed first, so they are there when it loads the contacts at start.
package com.soltavan.contact.host;

import com.soltavan.contact.ui.GoContactApp;

public class HostApp extends GoContactApp {
	@Override
	public void onCreate() {
		Host.install(this);
		super.onCreate();
	}
}
