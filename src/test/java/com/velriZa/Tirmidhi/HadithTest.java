/*
 * Robolectric tests for the single hadith screen. They cover the formatted text, shown in a
 * TextView or, by preference, as HTML in a WebView, and paging through a book by arrows, menu and
 * fling. They also cover the star toggle written to the database, read aloud, the settings round
 * trip, and sharing to the clipboard or Facebook. Helpers open a hadith through the start and book
 * lists, drain the main looper after clicks and flings so posted work runs before the assertions,
 * and read the flag straight from the database.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HadithTest {

	/**
	 * Text appended after the hadith when it is copied; the clipboard test compares against the
	 * shown text plus this.
	 */
	static final String SOURCE = "\n\n\nSource: Sunan al-Tirmidhi\nDownload: https://market.android.com/details?id=com.velriZa.Tirmidhi";

	/** Opens the hadith at this row of this book's list, as the taps on both lists do. */
	static Hadith openHadith(int bookRow, int hadithRow) throws Exception {
		Chapter book = ChapterTest.openBook(bookRow, "");
		book.getListView().performItemClick(null, hadithRow, hadithRow + 1);
		return Screens.start(Hadith.class, shadowOf(book).getNextStartedActivity());
	}

	static String text(Activity reader) {
		return ((TextView) reader.findViewById(R.id.hadith_text)).getText().toString();
	}

	static int image(Activity reader, int id) {
		return shadowOf(((ImageView) reader.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void click(Activity reader, int id) {
		reader.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int flag(int hadithId) {
		Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT flag FROM hadith WHERE _id=?", new String[] { "" + hadithId });
		c.moveToFirst();
		return c.getInt(0);
	}

	static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up, 10 ms apart, along y = 100. A move from smaller to larger x, 100 to
		// 300, goes to the previous hadith, and the reverse goes to the next, as the paging test
		// shows.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks these options in the Share dialog and presses OK. */
	static void share(Activity reader, int... options) {
		Screens.menu(reader, "Share");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int option : options) {
			// Options are ticked by list position: 0 copies to the clipboard and 1 posts to
			// Facebook, as the share tests use them.
			dialog.getListView().performItemClick(null, option, option);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheFormattedHadithWithTitleFontAndStar() throws Exception {
		Hadith reader = openHadith(0, 2);
		// The TextView shows, as newlines, the same breaks that the WebView test sees as HTML. It
		// uses the default size of 16 and the empty star for hadith 3; pressing next moves to
		// hadith 4, which is starred.
		assertEquals("Sample header 3:\n\nThis is sample text, not a hadith. It stands in for hadith 3"
				+ " of book 1 and mentions a lamp.\nA second line of sample text.", text(reader));
		assertEquals("Book: 1, Hadith: 3", reader.getTitle().toString());
		assertEquals(16f, ((TextView) reader.findViewById(R.id.hadith_text)).getTextSize(), 0.01);
		assertEquals(R.drawable.nonstar, image(reader, R.id.imageView1));
		click(reader, R.id.next_link);
		assertEquals(R.drawable.star, image(reader, R.id.imageView1));
	}

	@Test
	public void headerMarkIsFormattedOnlyInTheFirstFortyCharacters() throws Exception {
		Hadith reader = openHadith(2, 1);
		// Header 9's mark lies beyond the first forty characters, so it stays unformatted, and no
		// break markup is left in the text.
		assertTrue(text(reader).startsWith("Sample header 9, which runs past forty characters:::This"));
		assertFalse(text(reader).contains("<br>"));
	}

	@Test
	public void webViewKeepsHtmlWithChosenFontSize() throws Exception {
		// flingOrZoom false makes hadith_text a WebView loaded with the HTML form of the text, and
		// the SpinnerFontFeedback string 20 becomes its default font size.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("flingOrZoom", false).putString("SpinnerFontFeedback", "20").commit();
		Hadith reader = openHadith(0, 0);
		WebView web = (WebView) reader.findViewById(R.id.hadith_text);
		assertEquals("<html><body text = \"FFFFFF\"> <p>Sample header 1:<br><br>This is sample text,"
				+ " not a hadith. It stands in for hadith 1 of book 1 and mentions a river.<br>A second"
				+ " line of sample text.</p> </body></html>", shadowOf(web).getLastLoadData().data);
		assertEquals(20, web.getSettings().getDefaultFontSize());
		assertEquals("Book: 1, Hadith: 1", reader.getTitle().toString());
	}

	@Test
	public void stepsThroughTheBookByArrowsMenuAndFling() throws Exception {
		Hadith reader = openHadith(0, 2);
		click(reader, R.id.next_link);
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		// At the last hadith of book 1, next stays on hadith 4 and shows a toast; at the first of
		// book 2, hadith 5, previous does the same.
		click(reader, R.id.next_link);
		assertEquals("Reached end of this book", ShadowToast.getTextOfLatestToast());
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		Screens.menu(reader, "Previous");
		assertEquals("Book: 1, Hadith: 3", reader.getTitle().toString());
		fling(reader.findViewById(R.id.hadith_text), 100, 300);
		assertEquals("Book: 1, Hadith: 2", reader.getTitle().toString());
		fling(reader.findViewById(R.id.hadith_text), 300, 100);
		assertEquals("Book: 1, Hadith: 3", reader.getTitle().toString());
		Screens.menu(reader, "Next");
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());

		Hadith first = openHadith(1, 0);
		click(first, R.id.prev_link);
		assertEquals("Reached start of this book", ShadowToast.getTextOfLatestToast());
		assertEquals("Book: 2, Hadith: 5", first.getTitle().toString());
	}

	@Test
	public void starIconTogglesTheFlagInTheDatabase() throws Exception {
		Hadith reader = openHadith(0, 0);
		click(reader, R.id.imageView1);
		// Each tap on the star flips the stored flag of hadith 1 between 0 and 1 and swaps the
		// icon to match.
		assertEquals(1, flag(1));
		assertEquals(R.drawable.star, image(reader, R.id.imageView1));
		click(reader, R.id.imageView1);
		assertEquals(0, flag(1));
		assertEquals(R.drawable.nonstar, image(reader, R.id.imageView1));
	}

	@Test
	public void readsAloudOnceTheServiceIsReadyAndTurnsTheIconOffAtTheEnd() throws Exception {
		Hadith reader = openHadith(0, 0);
		click(reader, R.id.tts_link);
		assertEquals("Read Aloud service is not available in this particular mobile device",
				ShadowToast.getTextOfLatestToast());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Before the engine reports success, a tap only shows the not-available toast. After
		// onInit with SUCCESS, a tap speaks exactly the shown text and switches the icon on.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		reader.findViewById(R.id.tts_link).performClick();
		assertEquals(text(reader), shadowOf(tts).getLastSpokenText());
		assertEquals(R.drawable.tts_on, image(reader, R.id.tts_link));
		// Draining the main looper delivers the end of speech, which turns the icon back off.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tts_off, image(reader, R.id.tts_link));
	}

	@Test
	public void settingsOpenAndTheReaderRestartsOnTheSameHadith() throws Exception {
		Hadith reader = openHadith(0, 1);
		Screens.menu(reader, "Settings");
		Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		Settings settings = Screens.start(Settings.class, intent);
		// Settings holds three preferences; the font list's fourth entry is the 22 option.
		assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
		android.preference.ListPreference font = (android.preference.ListPreference) settings
				.findPreference("SpinnerFontFeedback");
		assertEquals("Extra large (22)", font.getEntries()[3].toString());
		font.setValue("22");

		// Returning from Settings, even with RESULT_CANCELED, finishes the reader and restarts it
		// on the same hadith and book, so the new font size of 22 takes effect on the fresh
		// screen.
		shadowOf(reader).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(reader.isFinishing());
		Intent restart = shadowOf(reader).getNextStartedActivity();
		assertEquals(2, restart.getIntExtra("HADITH_ID", 0));
		assertEquals(1, restart.getIntExtra("CHAPTER_ID", 0));
		Hadith again = Screens.start(Hadith.class, restart);
		assertEquals(22f, ((TextView) again.findViewById(R.id.hadith_text)).getTextSize(), 0.01);
	}

	@Test
	public void shareCopiesToClipboardAndPostsToFacebook() throws Exception {
		Hadith reader = openHadith(0, 0);
		share(reader, 0);
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(reader) + SOURCE, clipboard.getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

		// Ticking both options copies and posts; the last toast reports the post's success and the
		// session is then valid.
		share(reader, 0, 1);
		assertEquals("This Hadith has been successfully shared", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.authenticatedFacebook.isSessionValid());

		// With fbLogOut set, the return from Settings ends the session before the reader restarts
		// on hadith 1.
		PreferenceManager.getDefaultSharedPreferences(reader).edit().putBoolean("fbLogOut", true).commit();
		Screens.menu(reader, "Settings");
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(reader.authenticatedFacebook.isSessionValid());
		assertTrue(reader.isFinishing());
		assertEquals(1, shadowOf(reader).getNextStartedActivity().getIntExtra("HADITH_ID", 0));
	}

	@Test
	public void shareToFacebookWithoutConnectionAsksToCheckIt() throws Exception {
		Hadith reader = openHadith(0, 0);
		ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected mobile network makes the post stop with the connection toast and leaves
		// no session.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		share(reader, 1);
		assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
		assertFalse(reader.authenticatedFacebook.isSessionValid());

		// A Wi-Fi-only device has no mobile network at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ShadowToast.reset();
		// With no mobile network info and no option ticked, OK still shows the connection toast;
		// the reset clears the earlier toast so the assertion sees a new one.
		share(reader);
		assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
