// Stands in for Android's hosting of activities in tabs. Robolectric's own shadows of TabHost,
// TabHost.TabSpec, TabActivity and ActivityGroup only record tabs, so the shadows here add nothing
// and let the real classes run. LocalActivityManager, whose real version needs the system's
// ActivityThread, starts each tab's activity with Robolectric's ActivityController instead (created
// and started, not made visible, with the tab host's activity as its parent; resumed only while the
// group is, as the real one: one started in the group's onCreate resumes with its dispatchResume)
// and moves it through its life with the parent. Registered through robolectric.properties (shadows=).
package com.soltavan.contact.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tab hosting under Robolectric, where the real TabHost, TabSpec, TabActivity and ActivityGroup
 * code runs while LocalActivityManager keeps each tab's activity as an ActivityController in
 * activities, its life state in states and the shown tab's id in current, and moves them through
 * restart, resume, pause, stop and destroy as tabs switch and the parent's callbacks arrive.
 */
public class TabHosting {
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {
		static final int STOPPED = 1, PAUSED = 2, RESUMED = 3;
		@RealObject
		LocalActivityManager real;
		final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		final Map<String, Integer> states = new HashMap<String, Integer>();
		String current;
		/** Set by dispatchResume, cleared by dispatchPause: a tab's activity is resumed only while the group is. */
		boolean resumed;

		/**
		 * As the real one: the same intent brings the tab's activity back, another one replaces
		 * it; the activity of the tab left behind is paused.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = activities.get(id);
			// Only filterEquals decides here, and the intent's launch flags are ignored. The real
			// LocalActivityManager delivers an equal intent through onNewIntent under
			// FLAG_ACTIVITY_SINGLE_TOP and rebuilds the activity under FLAG_ACTIVITY_CLEAR_TOP;
			// this stub brings the old activity back in both cases.
			if (controller != null && !controller.getIntent().filterEquals(intent)) {
				destroyActivity(id, true);
				controller = null;
			}
			if (current != null && !current.equals(id))
				moveTo(current, PAUSED);
			current = id;
			if (controller == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				try {
					controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				ReflectionHelpers.setField(Activity.class, controller.get(), "mEmbeddedID", id);
				shadowOf(controller.get()).setParent(parent);
				controller.get().getWindow().setContainer(parent.getWindow());
				activities.put(id, controller);
				controller.create().start().postCreate(null);
				states.put(id, PAUSED);
			}
			moveTo(id, resumed ? RESUMED : PAUSED);
			return controller.get().getWindow();
		}

		private void moveTo(String id, int state) {
			ActivityController<? extends Activity> controller = activities.get(id);
			int now = states.get(id);
			if (now == STOPPED && state > STOPPED)
				controller.restart();
			if (now < RESUMED && state == RESUMED)
				controller.resume();
			if (now == RESUMED && state < RESUMED)
				controller.pause();
			if (now > STOPPED && state == STOPPED)
				controller.stop();
			states.put(id, state);
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			ActivityController<? extends Activity> controller = activities.remove(id);
			if (controller == null)
				return null;
			Window window = controller.get().getWindow();
			if (states.remove(id) > STOPPED)
				controller.pause().stop();
			controller.destroy();
			if (id.equals(current))
				current = null;
			return window;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null)
				moveTo(current, RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null && states.get(current) == RESUMED)
				moveTo(current, PAUSED);
		}

		@Implementation
		protected void dispatchStop() {
			for (String id : activities.keySet())
				moveTo(id, STOPPED);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : new ArrayList<String>(activities.keySet()))
				destroyActivity(id, finishing);
		}
	}
}
