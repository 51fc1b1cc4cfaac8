/*
 * Robolectric tests of StarHadith, the reader of starred hadith, opened either from the favorites
 * list or from one book's Show Starred list. The app's data here has hadith 2 and 4 of book 1 and
 * hadith 6 of book 2 starred, and the tests check stepping among them by buttons, menu and fling,
 * unstarring with its confirmation, reading aloud, returning from Settings and sharing. The
 * helpers build on BookmarkViewTest, ChapterTest and HadithTest for opening lists, clicking and
 * reading the star flags.
 */
package com.velriZa.Tirmidhi;

import static com.velriZa.Tirmidhi.HadithTest.click;
import static com.velriZa.Tirmidhi.HadithTest.flag;
import static com.velriZa.Tirmidhi.HadithTest.text;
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarHadithTest {

	/** Opens the favorites list and taps the starred hadith at this position. */
	static StarHadith openFavorite(int position) throws Exception {
		bookmarkView favorites = BookmarkViewTest.openFavorites();
		// A null view is enough for the list's item listener; Robolectric only records the intent
		// it starts, so it is read back and launched by hand.
		favorites.getListView().performItemClick(null, position, position);
		return Screens.start(StarHadith.class, shadowOf(favorites).getNextStartedActivity());
	}

	/** Opens a book's starred list, as Show Starred does, and taps the hadith at this position. */
	static StarHadith openBookFavorite(int bookRow, int position) throws Exception {
		Chapter book = ChapterTest.openBook(bookRow, "");
		// Show Starred narrows the book's list to its starred hadith, so positions count within
		// that book only: book row 0, position 1 is book 1 hadith 4.
		Screens.menu(book, "Show Starred");
		book.getListView().performItemClick(null, position, position);
		return Screens.start(StarHadith.class, shadowOf(book).getNextStartedActivity());
	}

	static void removeFromFavorites(StarHadith reader) {
		// The star button on a starred hadith asks to confirm removal; OK unstars it and idling
		// lets the screen step on or close.
		click(reader, R.id.imageView1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove this from your Favorites List?",
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stepsThroughAllStarredHadith() throws Exception {
		// Position 0 is the first starred hadith, book 1 hadith 2, so Previous finds nothing
		// before it and only shows a toast.
		StarHadith reader = openFavorite(0);
		assertEquals("Book: 1, Hadith: 2", reader.getTitle().toString());
		assertTrue(text(reader).startsWith("Sample header 2:\n\nThis is sample text"));
		click(reader, R.id.prev_link);
		assertEquals("Reached start of list", ShadowToast.getTextOfLatestToast());
		click(reader, R.id.next_link);
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		// The full favorites list spans books, so Next goes from book 1 hadith 4 to book 2 hadith
		// 6.
		Screens.menu(reader, "Next");
		assertEquals("Book: 2, Hadith: 6", reader.getTitle().toString());
		click(reader, R.id.next_link);
		assertEquals("Reached end of list", ShadowToast.getTextOfLatestToast());
		assertEquals("Book: 2, Hadith: 6", reader.getTitle().toString());
		// A fling on the text steps back one starred hadith, here from book 2 hadith 6 to book 1
		// hadith 4.
		HadithTest.fling(reader.findViewById(R.id.hadith_text), 100, 300);
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		Screens.menu(reader, "Previous");
		assertEquals("Book: 1, Hadith: 2", reader.getTitle().toString());
	}

	@Test
	public void stepsThroughOneBooksStarredHadith() throws Exception {
		// Only book 1's starred hadith are in this list, so hadith 4 is its end even though book 2
		// has a starred one.
		StarHadith reader = openBookFavorite(0, 1);
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		click(reader, R.id.next_link);
		assertEquals("Reached end of list", ShadowToast.getTextOfLatestToast());
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
	}

	@Test
	public void removingTheLastOfTheListStepsBack() throws Exception {
		// Position 2 is the last entry, book 2 hadith 6; removing it clears its flag and shows the
		// previous entry instead of closing.
		StarHadith reader = openFavorite(2);
		removeFromFavorites(reader);
		assertEquals(0, flag(6));
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void removingTheOnlyOneEmptiesAndCloses() throws Exception {
		StarHadith reader = openBookFavorite(1, 0);
		assertEquals("Book: 2, Hadith: 6", reader.getTitle().toString());
		click(reader, R.id.imageView1);
		// Cancelling the confirmation must leave the star set, checked before the real removal.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, flag(6));
		removeFromFavorites(reader);
		assertEquals(0, flag(6));
		// Book 2 has only hadith 6 starred, so removing it empties the list, which toasts and
		// finishes the screen.
		assertEquals("Favorites List is empty!", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void readsAloudSettingsAndShare() throws Exception {
		StarHadith reader = openBookFavorite(1, 0);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Nothing completes the engine's setup by itself, so its init listener is called with
		// SUCCESS before the speak button is tried.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		click(reader, R.id.tts_link);
		assertEquals(text(reader), shadowOf(tts).getLastSpokenText());

		// With flingOrZoom off, the screen rebuilt after Settings shows its text in a WebView.
		PreferenceManager.getDefaultSharedPreferences(reader).edit()
				.putBoolean("flingOrZoom", false).commit();
		Screens.menu(reader, "Settings");
		Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// Coming back from Settings finishes this screen and starts a fresh one on the same
		// hadith, which picks up the changed preference.
		shadowOf(reader).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(reader.isFinishing());
		StarHadith again = Screens.start(StarHadith.class, shadowOf(reader).getNextStartedActivity());
		assertEquals("Book: 2, Hadith: 6", again.getTitle().toString());
		assertTrue(again.findViewById(R.id.hadith_text) instanceof WebView);

		// The clipboard gets the hadith text followed by HadithTest.SOURCE; text(reader) still
		// applies, since both screens show the same hadith.
		HadithTest.share(again, 0, 1);
		ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(reader) + HadithTest.SOURCE, clipboard.getText().toString());
		assertEquals("This Hadith has been successfully shared", ShadowToast.getTextOfLatestToast());
		// Wi-Fi off on a Wi-Fi-only device, which has no mobile network at all.
		shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		HadithTest.share(again);
		// With no network the share is refused with this toast.
		assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());

		Screens.menu(again, "Settings");
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// A second return from Settings finishes again, so the restart happens every time, not
		// just the first.
		assertTrue(again.isFinishing());
	}
}
