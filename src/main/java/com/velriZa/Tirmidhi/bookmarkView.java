/*
 * Lists the starred rows (flag=1) of the "hadith" table, filters them by entered text, and opens a
 * tapped one in StarHadith. Every query method replaces the shared cursor, lets the activity
 * manage it, and then calls showEvents to rebuild the adapter over it.
 */
package com.velriZa.Tirmidhi;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class bookmarkView extends ListActivity {
	/**
	 * titleupdate reads "_id" and "chapter_id" back from each row, so they must stay in the
	 * projection even though only part_text is displayed.
	 */
	private static String[] FROM = { "_id",
		"part_text",
		"flag","chapter_id"
		};
	private static String[] SHOW_FROM = {
		"part_text"
		};
	/**
	 * Pairs with SHOW_FROM by index, so part_text fills the R.id.title view of each item row.
	 */
	private static int[] TO = { R.id.title };

	private SQLiteDatabase db;
	private Cursor cursor;
	protected EditText searchText;
	private int showstar;
	protected ListAdapter adapter;
	protected int chapterId;
	private ListView list;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		AdView adview=(AdView)findViewById(R.id.adView3);
		AdRequest re=new AdRequest();
		re.setTesting(true);
		adview.loadAd(re);
		showstar=1;
		searchText=(EditText)findViewById(R.id.searchText);
		titleupdate("Starred Hadith");
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		db = databaseHelper.getWritableDatabase();
		cursor = getEvents();
		showEvents();
		list = getListView();
		list.requestFocus();
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				titleupdate(position);

			}
			public void onNothingSelected(AdapterView<?> parent) {
				titleupdate("Starred Hadith");
			}
		});


	}

	@Override
	public void onDestroy() {
		// The managed cursors are closed first, then the database that onCreate opened.
		super.onDestroy();
		db.close();
	}

	private Cursor getEvents() {
		cursor = db.query("hadith",FROM, "flag=1", null, null, null, null);
		startManagingCursor(cursor);
		Log.d("bookmarks", "rows:"+ cursor.getCount());
		return cursor;
	}
	private void showEvents()
	{
		adapter = new MySimpleCursorAdapter(
		this,
		R.layout.item,
		cursor,
SHOW_FROM,
TO);
		setListAdapter(adapter);


	}
	@Override
	public void onListItemClick(ListView parent, View view, int position,
	long id) {
		gotohadith(position);

	}
	public void search(View view)
	{
		// Lowercasing both sides makes the match case-insensitive, and the % wrappers match the
		// text anywhere, so "Fast" finds "...the fasting...". Empty input gives "%%", which lists
		// every starred row.
		cursor = db.query("hadith", FROM, "flag = 1 and lower(full_text)"
				+ " LIKE ?", new String[] { "%"+searchText.getText().toString().toLowerCase()+"%" }, null, null, null);
		// The empty cursor is still shown after the toast, so a failed search clears the list.
		if(cursor.getCount()<1)
		{
			Toast.makeText(this, "Could not find any starred hadith containing the entered text", Toast.LENGTH_LONG).show();
		}
		startManagingCursor(cursor);
		showEvents();
	}
	public void titleupdate(int position)
	{
		// The adapter's item is its cursor moved to that position; chapterId is stored here for
		// showstarhadith.
		Cursor c1=(Cursor)adapter.getItem(position);
		int hdt=c1.getInt(c1.getColumnIndex("_id"));
		chapterId=c1.getInt(c1.getColumnIndex("chapter_id"));
		setTitle("Book: "+ chapterId + ", Hadith: " + hdt);
	}
	public void titleupdate(String title){
		setTitle(title);
	}
	public void showstarhadith() {
		// chapterId keeps its default of 0 until a row has been selected.
		cursor=db.query("hadith", FROM, "chapter_id="+chapterId+" and flag=1", null, null, null, null);
		startManagingCursor(cursor);
		showEvents();
		showstar=1;

	}

	public void gotohadith(int position)
	{
		Intent intent = new Intent(this, StarHadith.class);
        // StarHadith counts POSITION in the list of all starred hadith, so the tapped row's place
        // in that list is passed, not its place in a searched list.
        long tapped = adapter.getItemId(position);
        Cursor all = db.query("hadith", FROM, "flag=1", null, null, null, null);
        while (all.moveToNext() && all.getLong(0) != tapped);
        position = all.getPosition();
        all.close();
        intent.putExtra("POSITION", position);   // <-------- this will pass position number
		startActivity(intent);
	}

}
