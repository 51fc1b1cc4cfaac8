/*
 * Drives the app's activities under Robolectric the way a user would: start a screen, press keys,
 * pick an item from the custom menu, fill in a dialog. Each action ends by idling the main looper,
 * so work it posts, such as a menu choice or a dialog button's handler, has run before the test
 * checks anything. menu, rowText and answer need a screen already started through startReader or
 * start, since they act on its window, list or latest dialog.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * What a user does on the app's screens: start them, press the menu key, tap a menu item, fill
 * in and confirm a dialog.
 */
final class Screens {

	/**
	 * Starts the start screen and waits for its book list: in touch mode as a phone does, or
	 * out of it as with a trackball or d-pad, where the list keeps a selection.
	 */
	static HadithReader startReader(boolean touchMode) throws InterruptedException {
		// Set before the activity is built, so its window starts in the mode asked for.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(touchMode);
		HadithReader reader = Robolectric.buildActivity(HadithReader.class).setup().get();
		awaitList(reader);
		return reader;
	}

	/** HadithReader's loader thread hands the list its adapter through the main looper. */
	static ListView awaitList(Activity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Polls up to 500 times at 10 ms, about five seconds, idling the looper each time so the
		// adapter posted from the loader thread gets set; on timeout the list comes back with no
		// adapter and the caller's checks fail.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	static HadithReader startReader() throws InterruptedException {
		return startReader(true);
	}

	static void press(Activity activity, int keyCode) {
		View decor = activity.getWindow().getDecorView();
		// A down and an up both go to the decor view, as a real key press sends them, so handlers
		// of either event run.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses the menu key, then taps the item of the custom menu with this caption. */
	static void menu(Activity activity, String caption) {
		press(activity, KeyEvent.KEYCODE_MENU);
		// The menu is a PopupWindow, found as the application's most recent one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("menu shown", popup);
		ArrayList<View> found = new ArrayList<View>();
		// Matches views whose text contains the caption, ignoring case, and clicks the first
		// match's parent, the item row; with no match, get(0) throws IndexOutOfBoundsException.
		popup.getContentView().findViewsWithText(found, caption, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rowText(ListView list, int position) {
		// Builds a fresh row from the adapter instead of reading a shown child, so rows scrolled
		// off screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/** Types into the latest dialog's number fields, in order, and presses its OK button. */
	static void answer(String... fields) {
		// Strings fill the EditTexts in the order collect finds them; passing more strings than
		// the dialog has fields throws IndexOutOfBoundsException.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ArrayList<EditText> edits = new ArrayList<EditText>();
		collect(dialog.getWindow().getDecorView(), edits);
		for (int i = 0; i < fields.length; i++) {
			edits.get(i).setText(fields[i]);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first walk in child order, so fields are listed top to bottom as laid out in their
	 * groups.
	 */
	private static void collect(View view, ArrayList<EditText> edits) {
		if (view instanceof EditText) {
			edits.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), edits);
			}
		}
	}
}
