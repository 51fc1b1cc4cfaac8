/*
 * Robolectric test of the favorites list opened from the start screen menu. It checks the starred
 * rows listed, a case-insensitive search that narrows them, the toast on no match, and the intents
 * that open a starred hadith.
 */
package com.velriZa.Tirmidhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkViewTest {

	/** Opens the favorites list from the start screen's menu. */
	static bookmarkView openFavorites() throws Exception {
		HadithReader reader = Screens.startReader();
		Screens.menu(reader, "Favorites");
		// Starts the activity from the intent the reader actually launched, so its extras are the
		// real ones.
		return Screens.start(bookmarkView.class, shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void listsSearchesAndOpensStarredHadith() throws Exception {
		bookmarkView favorites = openFavorites();
		ListView list = favorites.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sample hadith 6 of book 2, about a market.", Screens.rowText(list, 2));

		favorites.searchText.setText("BRIDGE");
		favorites.findViewById(R.id.searchButton).performClick();
		assertEquals(1, favorites.getListView().getAdapter().getCount());
		// After the BRIDGE search only one row remains; tapping it opens StarHadith, whose title
		// shows book 1, hadith 4.
		favorites.getListView().performItemClick(null, 0, 4);
		StarHadith reader = Screens.start(StarHadith.class, shadowOf(favorites).getNextStartedActivity());
		assertEquals("Book: 1, Hadith: 4", reader.getTitle().toString());

		favorites.searchText.setText("river");
		favorites.findViewById(R.id.searchButton).performClick();
		assertEquals(0, favorites.getListView().getAdapter().getCount());
		assertEquals("Could not find any starred hadith containing the entered text",
				ShadowToast.getTextOfLatestToast());

		// Empty search text restores the full list. A tap on the third row then sends its list
		// position 2, not its id 6, as POSITION.
		favorites.searchText.setText("");
		favorites.findViewById(R.id.searchButton).performClick();
		favorites.getListView().performItemClick(null, 2, 6);
		Intent intent = shadowOf(favorites).getNextStartedActivity();
		assertEquals(StarHadith.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("POSITION", -1));
	}
}
