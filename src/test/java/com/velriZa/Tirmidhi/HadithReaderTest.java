/*
 * Robolectric tests for the start screen. They cover the book list loaded behind a progress dialog
 * and the title that follows the selection. They also cover search over all hadith that keeps only
 * books with a match, the intent sent by a book tap, the two-field Go To dialog with its
 * validation messages, and the About, Favorites and Exit menu entries.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HadithReaderTest {

	private static final String TITLE = "Hadith Reader by Sample Studio- Jami Al Tirmidhi";

	@Test
	public void bookListLoadsUnderProgressDialogAndSelectionShowsBook() throws Exception {
		HadithReader reader = Screens.startReader();
		// The first dialog shown is the loading progress dialog. By the time startReader returns
		// it is already dismissed, and the list holds the three sample books.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Loading database, please wait...",
				shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		ListView list = reader.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Row 1's number view reads 2, so rowid shows the book number rather than the list
		// position.
		TextView number = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rowid);
		assertEquals("2", number.getText().toString());
		assertEquals("Sample book two", Screens.rowText(list, 1));
		assertEquals(TITLE, reader.getTitle().toString());

		// startReader(false) gives a screen whose title names the selected book and follows the
		// arrow key.
		HadithReader keyed = Screens.startReader(false);
		assertEquals("Book: 1", keyed.getTitle().toString());
		Screens.press(keyed, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("Book: 2", keyed.getTitle().toString());
	}

	@Test
	public void searchListsOnlyBooksWithAMatchIgnoringCase() throws Exception {
		HadithReader reader = Screens.startReader();
		// GARDEN in capitals still matches books one and two, so the search ignores case and lists
		// books, not hadith.
		reader.searchText.setText("GARDEN");
		reader.findViewById(R.id.searchButton).performClick();
		ListView list = reader.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sample book one", Screens.rowText(list, 0));
		assertEquals("Sample book two", Screens.rowText(list, 1));

		reader.searchText.setText("no such word");
		reader.findViewById(R.id.searchButton).performClick();
		// The same ListView is checked again: no match leaves it empty and raises the toast.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Could not find any hadith containing the entered text",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnBookOpensChapterWithSearchText() throws Exception {
		HadithReader reader = Screens.startReader();
		reader.searchText.setText("lamp");
		ListView list = reader.getListView();
		list.performItemClick(null, 0, 1);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Chapter.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("CHAPTER_ID", 0));
		// Text typed but never searched is still passed to the book as SEARCH_TEXT.
		assertEquals("lamp", intent.getStringExtra("SEARCH_TEXT"));
	}

	@Test
	public void goToOpensTheHadithOrBookAsked() throws Exception {
		HadithReader reader = Screens.startReader();
		Screens.menu(reader, "Go To");
		// Answers are book then hadith. A hadith alone opens it in its own book (6 is in book 2),
		// a book alone opens the book, and both together open the hadith.
		Screens.answer("", "6");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Hadith.class.getName(), intent.getComponent().getClassName());
		assertEquals(6, intent.getIntExtra("HADITH_ID", 0));
		assertEquals(2, intent.getIntExtra("CHAPTER_ID", 0));

		Screens.menu(reader, "Go To");
		Screens.answer("3", "");
		intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Chapter.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("CHAPTER_ID", 0));

		Screens.menu(reader, "Go To");
		Screens.answer("1", "4");
		intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Hadith.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("HADITH_ID", 0));
		assertEquals(1, intent.getIntExtra("CHAPTER_ID", 0));
	}

	@Test
	public void goToRejectsEachWrongInputAndAsksAgain() throws Exception {
		HadithReader reader = Screens.startReader();
		// Each case is book, hadith and the expected toast. Book 40, though under 55, also gets
		// the book range message. Hadith 6 exists but not in book 1, and 400 gets the hadith range
		// message even with a valid book.
		String[][] cases = {
				{ "", "", "You must specify the book and/or the hadith number" },
				{ "", "397", "The available hadith number is between 1 and 396 inclusive" },
				{ "", "50", "Could not find the specified hadith in Tirmidhi" },
				{ "56", "", "The available book number is between 1 and 55 inclusive" },
				{ "40", "", "The available book number is between 1 and 55 inclusive" },
				{ "1", "6", "Could not find the specified hadith in Tirmidhi" },
				{ "2", "400", "The available hadith number is between 1 and 396 inclusive" } };
		Screens.menu(reader, "Go To");
		for (String[] c : cases) {
			Dialog asked = ShadowAlertDialog.getLatestAlertDialog();
			Screens.answer(c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			// Each rejection replaces the dialog with a new showing one, so the user is asked
			// again; after all cases nothing has been started.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() != asked);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		assertEquals(null, shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void aboutFavoritesAndExitFromTheMenu() throws Exception {
		HadithReader reader = Screens.startReader();
		Screens.menu(reader, "About");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Screens.start(About.class, intent);
		// The About layout's content view mentions the collection's name.
		assertTrue(((TextView) about.findViewById(R.id.about_content)).getText().toString()
				.contains("Jami Al Tirmidhi"));

		Screens.menu(reader, "Favorites");
		assertEquals(bookmarkView.class.getName(),
				shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		Screens.menu(reader, "Exit");
		assertTrue(reader.isFinishing());
	}
}
