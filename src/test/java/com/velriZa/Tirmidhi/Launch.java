/*
 * Runs the launcher activity under Robolectric the way a device would start it, and prints what
 * the first screen shows. It resolves the main launcher intent within the app's package and takes
 * the activity class from that resolution. It then sets that activity up through its lifecycle,
 * waits for its list through Screens.awaitList, and prints each row's number and title views.
 */
package com.velriZa.Tirmidhi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test (run with -Dtest=Launch): it resolves the launcher intent as
 * Android does, starts that activity, lets its loader thread finish and prints the window title
 * and every row of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// A phone starts in touch mode, where the list shows no selection.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// setPackage limits resolution to this app, so the start activity comes from its manifest
		// rather than from a name written here.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// asSubclass fails at once with ClassCastException if the resolved class is not an
		// Activity.
		Class<? extends Activity> start = Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, intent).setup().get();
		ListView list = Screens.awaitList(activity);
		System.out.println("Title: " + activity.getTitle());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.rowid)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.title)).getText());
		}
	}
}
