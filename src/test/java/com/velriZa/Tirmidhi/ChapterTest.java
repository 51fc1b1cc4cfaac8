/*
 * Robolectric tests for the book screen reached from the start list: its title, rows and star
 * icons, search within the book, the starred-only toggle, the Go To dialog and the About menu
 * entry. The helpers open a book as a user tap would, by clicking a row of the start screen and
 * starting the activity from the intent that tap produced, so every test runs against the extras
 * the app really sends.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

	/** Opens the book at this row of the start screen with this search text, as a tap does. */
	static Chapter openBook(int row, String search) throws Exception {
		HadithReader reader = Screens.startReader();
		reader.searchText.setText(search);
		// The id passed to the click is the row plus one, matching book numbers that start at 1 in
		// the sample list.
		reader.getListView().performItemClick(null, row, row + 1);
		return Screens.start(Chapter.class, shadowOf(reader).getNextStartedActivity());
	}

	private static int icon(ListView list, int position) {
		ImageView icon = (ImageView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.icon);
		// Returns the drawable resource the row's icon was built from, which tells star from
		// nonstar.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheBooksHadithWithStarsAndOpensOne() throws Exception {
		Chapter book = openBook(0, "");
		ListView list = book.getListView();
		assertEquals("Book: 1", book.getTitle().toString());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Sample hadith 3 of book 1, about a lamp.", Screens.rowText(list, 2));
		assertEquals(R.drawable.nonstar, icon(list, 0));
		assertEquals(R.drawable.star, icon(list, 1));

		list.performItemClick(null, 2, 3);
		Intent intent = shadowOf(book).getNextStartedActivity();
		assertEquals(Hadith.class.getName(), intent.getComponent().getClassName());
		// The tap on row 2 with id 3 sends 3 as HADITH_ID together with the book's CHAPTER_ID, and
		// SHOWSTAR carries 0 from the all-hadith list.
		assertEquals(3, intent.getIntExtra("HADITH_ID", 0));
		assertEquals(1, intent.getIntExtra("CHAPTER_ID", 0));
		assertEquals(0, intent.getIntExtra("SHOWSTAR", -1));

		Chapter filtered = openBook(0, "LAMP");
		assertEquals(1, filtered.getListView().getAdapter().getCount());
	}

	@Test
	public void selectionShowsBookAndHadith() throws Exception {
		// With startReader(false) the arrow key selects rows and the title follows the selection,
		// here from book 2, hadith 5 to hadith 6.
		HadithReader reader = Screens.startReader(false);
		Screens.press(reader, KeyEvent.KEYCODE_DPAD_DOWN);
		reader.getListView().performItemClick(null, 1, 2);
		Chapter book = Screens.start(Chapter.class, shadowOf(reader).getNextStartedActivity());
		assertEquals("Book: 2, Hadith: 5", book.getTitle().toString());
		Screens.press(book, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("Book: 2, Hadith: 6", book.getTitle().toString());
	}

	@Test
	public void searchInTheBook() throws Exception {
		Chapter book = openBook(0, "");
		book.searchText.setText("Bridge");
		book.findViewById(R.id.searchButton).performClick();
		assertEquals(1, book.getListView().getAdapter().getCount());
		assertEquals("Sample hadith 4 of book 1, about a bridge.",
				Screens.rowText(book.getListView(), 0));

		book.searchText.setText("market");
		book.findViewById(R.id.searchButton).performClick();
		assertEquals(0, book.getListView().getAdapter().getCount());
		assertEquals("Could not find any hadith containing the entered text",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showStarredTogglesAndOpensStarHadithAtPosition() throws Exception {
		Chapter book = openBook(0, "");
		Screens.menu(book, "Show Starred");
		ListView list = book.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sample hadith 4 of book 1, about a bridge.", Screens.rowText(list, 1));
		// In the starred view a tap sends the list position, 1, to StarHadith rather than a hadith
		// id, with ALLBOOKMARK 0 for a single book.
		list.performItemClick(null, 1, 4);
		Intent intent = shadowOf(book).getNextStartedActivity();
		assertEquals(StarHadith.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("POSITION", -1));
		assertEquals(1, intent.getIntExtra("CHAPTER_ID", 0));
		assertEquals(0, intent.getIntExtra("ALLBOOKMARK", -1));

		Screens.menu(book, "Show All");
		assertEquals(4, book.getListView().getAdapter().getCount());
		Screens.menu(book, "Show Starred");
		assertEquals(2, book.getListView().getAdapter().getCount());

		// A search made in the starred view lists matching hadith of the whole book: lamp finds
		// the unstarred hadith 3, opened through HADITH_ID. The next Show Starred still shows the
		// two starred rows.
		book.searchText.setText("lamp");
		book.findViewById(R.id.searchButton).performClick();
		book.getListView().performItemClick(null, 0, 3);
		assertEquals(3, shadowOf(book).getNextStartedActivity().getIntExtra("HADITH_ID", 0));
		Screens.menu(book, "Show Starred");
		assertEquals(2, book.getListView().getAdapter().getCount());
	}

	@Test
	public void goToAHadithOfThisBook() throws Exception {
		Chapter book = openBook(1, "");
		Screens.menu(book, "Go To");
		// Empty text and 2, which is a hadith of book 1, are both rejected with a toast. After
		// each answer a new dialog appears rather than the old one.
		for (String wrong : new String[] { "", "2" }) {
			Dialog asked = ShadowAlertDialog.getLatestAlertDialog();
			Screens.answer(wrong);
			assertEquals("Could not find the specified hadith in this book",
					ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() != asked);
		}
		// No activity was started for the rejected answers; 7 lies in book 2 and opens Hadith with
		// that id and book.
		assertEquals(null, shadowOf(book).getNextStartedActivity());
		Screens.answer("7");
		Intent intent = shadowOf(book).getNextStartedActivity();
		assertEquals(Hadith.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("HADITH_ID", 0));
		assertEquals(2, intent.getIntExtra("CHAPTER_ID", 0));
	}

	@Test
	public void aboutFromTheBookMenu() throws Exception {
		Chapter book = openBook(0, "");
		Screens.menu(book, "About");
		assertEquals(About.class.getName(),
				shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}
}
