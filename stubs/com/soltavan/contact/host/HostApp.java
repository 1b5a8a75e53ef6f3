// Stands in for the app's process start on a phone: GoContactApp with the host's stand-ins
// (Host) installed first, so they are there when it loads the contacts at start. Each start is a
// new process, so the settings' static values begin at their defaults again, as they would on a phone.
package com.soltavan.contact.host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.GoContactApp;

public class HostApp extends GoContactApp {
	private static Map<Field, Object> defaults;

	@Override
	public void onCreate() {
		try {
			// Unlike a phone's new process, the JVM keeps statics between starts, so the first
			// start's values are recorded and then restored on each start.
			if (defaults == null) {
				defaults = new HashMap<Field, Object>();
				for (Field field : ContactSettings.SettingStruct.class.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
						defaults.put(field, field.get(null));
				defaults.put(ContactLogic.class.getField("mLocaleLanguage"), ContactLogic.mLocaleLanguage);
			}
			for (Map.Entry<Field, Object> entry : defaults.entrySet())
				entry.getKey().set(null, entry.getValue());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		java.util.Arrays.fill(ContactSettings.QuickDialNumber.number, "");
		Host.install(this);
		super.onCreate();
	}
}
