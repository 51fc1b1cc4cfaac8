/*
 * Lists the hadith rows of one book from the local SQLite database, filtered by a search text that
 * the caller can pass in or the user can type, and opens a hadith screen when a row is clicked.
 * The list switches between two modes kept in showstar: every matching row, or only rows whose
 * flag is 1. The mode decides whether a click opens Hadith by id or StarHadith by list position. A
 * custom menu toggles the mode, asks for a hadith number to jump to, or opens About, and the title
 * follows the selected row.
 */
package com.velriZa.Tirmidhi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Chapter extends ListActivity implements CustomMenu.OnMenuItemSelectedListener { 
	
	/**
	 * Ids given to the custom menu items; MenuItemSelectedEvent switches on these values.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;
	
	private CustomMenu mMenu;
	private Integer chosenMenuItem;
	
	/**
	 * Columns fetched for each row: _id feeds titles and clicks, and only PART_TEXT is bound, to
	 * R.id.title, so SHOW_FROM and TO pair up by index and must stay the same length.
	 */
	private static String[] FROM = { "_id", Constants.PART_TEXT, Constants.FLAG };
	private static String[] SHOW_FROM = { Constants.PART_TEXT };
	private static int[] TO = { R.id.title };
	
	private SQLiteDatabase db;
	private Cursor cursor;
	protected int chapterId;
	protected ListAdapter adapter;
	protected EditText searchText;
	private ListView list;
	/**
	 * 0 while the list shows every matching row, 1 while it shows starred rows only;
	 * gotohadith(int,int) reads it to pick the target screen.
	 */
	private int showstar;
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        showstar=0;        
        AdView adview = (AdView)findViewById(R.id.adView3);
        AdRequest re=new AdRequest();
        re.setTesting(true);
        adview.loadAd(re);
        
        mMenu = new CustomMenu(this, this, getLayoutInflater());
        mMenu.setHideOnSelect(true);
        mMenu.setItemsPerLineInPortraitOrientation(4);
        mMenu.setItemsPerLineInLandscapeOrientation(8);
        loadMenuItems();
        
        searchText = (EditText) findViewById(R.id.searchText);
        // The book defaults to 1 when the intent carries no id; the search text from the previous
        // screen prefills the filter, so the first query is already narrowed by it.
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 1);
        String prev_searchText = getIntent().getStringExtra("SEARCH_TEXT");
        this.titleupdatenothing(chapterId);
        
        Log.d("appdebug", "chapter Id from intent:" + chapterId);
        // The database must be open before getEvents runs, because the query goes through db.
        db = new DatabaseHelper(this).getWritableDatabase();
        searchText.setText(prev_searchText);
        cursor = getEvents();
        
        showEvents();
        
        list = this.getListView();
        list.requestFocus();
        
        // A keyboard or trackball selection sets the title to the book and the hadith id; when
        // nothing is selected the title falls back to the book alone.
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				titleupdate(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				titleupdatenothing(chapterId);
				
			}
        	
        });
    }

    @Override
    public void onDestroy() {
        // The managed cursors are closed first, then the database that onCreate opened.
        super.onDestroy();
        db.close();
    }

    /**
     * The search text is lowercased and wrapped in %, so an empty box matches every row of the
     * book; for example "Prayer" becomes "%prayer%" and is compared against lower(full_text).
     */
    private Cursor getEvents() {
        // Perform a managed query. The Activity will handle closing and requerying the cursor
        // when needed.
        cursor = db.query("hadith", FROM, "chapter_id=" + chapterId + " and lower(full_text) LIKE ?",
		       new String[] { "%" + searchText.getText().toString().toLowerCase() + "%" }, null, null, null);
        startManagingCursor(cursor);
        Log.d("appdebug", "rows:" + cursor.getCount());
        return cursor;
    }

    /**
     * Builds a new adapter over the current cursor. Clicks and titles read rows through the
     * adapter field, so every change of cursor must be followed by this call.
     */
    private void showEvents() {
        // Set up data binding
        adapter = new MySimpleCursorAdapter(this,
	        R.layout.item, cursor, SHOW_FROM, TO);
	    setListAdapter(adapter);
    }
  
   @Override
   public void onListItemClick(ListView parent, View view, int position, long id) {
	   Log.d("appdebug", "before hadith intent start");
	   // The adapter returns its cursor already moved to the clicked position, so _id here is that
	   // row's hadith id.
	   Cursor c1 = (Cursor) adapter.getItem(position);
       int hdt = c1.getInt(c1.getColumnIndex("_id"));
       this.gotohadith(hdt,position);
   }
   
   /**
    * Runs the same query as getEvents, but shows a toast when nothing matches. The empty list is
    * still shown. It lists all the book's matching rows, so it leaves the starred mode and its
    * menu caption.
    */
   public void search(View view) {
	   showstar=0;
	   loadMenuItems();
	   cursor= db.query("hadith", FROM, "chapter_id=" + chapterId + " and lower(full_text) LIKE ?",
			   new String[] { "%" + searchText.getText().toString().toLowerCase() + "%" }, null, null, null);
	   if(cursor.getCount()<1) {
		   Toast.makeText(Chapter.this, "Could not find any hadith containing the entered text", Toast.LENGTH_LONG).show();
	   }
	   // Registering the new cursor lets the Activity close it along with the earlier ones.
	   this.startManagingCursor(cursor);
       showEvents();
   }
   
   /**
    * The title is built from the row's _id; for book 3 and a row with _id 120 it reads "Book: 3,
    * Hadith: 120".
    */
   public void titleupdate(int position){
		Cursor c1 = (Cursor) adapter.getItem(position);
		int hdt = c1.getInt(c1.getColumnIndex("_id"));
		setTitle("Book: "+chapterId+", Hadith: "+hdt);
	}
   
   public void titleupdate(String title){
	   setTitle(title);
   }
   
   /**
    * Lists only rows of this book with flag=1 and ignores the search text; showstar is set
    * afterwards, so later clicks open StarHadith.
    */
   public void showstarhadith(){
	   cursor = db.query("hadith", FROM, "chapter_id=" + chapterId + " and flag=1" ,
			   null, null, null, null);
	   this.startManagingCursor(cursor);
	      
	   showEvents();
	   showstar=1;
   }
   
   private void titleupdatenothing(int chapterId){
	   setTitle("Book: "+chapterId);
   }
   
   /**
    * Opens Hadith for an id typed in the Go To dialog, always in all-rows mode with SHOWSTAR 0.
    */
   public void gotohadith(int hdt) {
	   Intent intent = new Intent(this, Hadith.class);
       intent.putExtra("HADITH_ID", hdt);
       intent.putExtra("CHAPTER_ID",chapterId);
       intent.putExtra("SHOWSTAR",0);
       startActivity(intent);
   }
   
   /**
    * In starred mode the list position, not the hadith id, goes to StarHadith together with the
    * book and ALLBOOKMARK 0.
    */
   public void gotohadith(int hdt,int pos){
	   if(showstar== 0){
		  Intent intent = new Intent(this, Hadith.class);
	      intent.putExtra("HADITH_ID", hdt);
	      intent.putExtra("CHAPTER_ID",chapterId);
	      intent.putExtra("SHOWSTAR",0);
	      
	      startActivity(intent);
	   }else{
		   Intent intent = new Intent(this, StarHadith.class);
		   intent.putExtra("POSITION", pos);
		   intent.putExtra("CHAPTER_ID",chapterId);
		   intent.putExtra("ALLBOOKMARK",0);
		   startActivity(intent);
	   }
   }

   /**
    * Asks for a hadith number and opens it only when exactly one row has that _id in this book. An
    * empty or unmatched entry shows a toast and reopens the dialog, so the loop ends only on a
    * match or on Cancel.
    */
   public void gotomenu() { 
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Enter Hadith Number. Hit Cancel/Back to return.");
		final EditText input = new EditText(this);
		alert.setView(input);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  	String hadithText = input.getText().toString();
		  	if(hadithText.equals("")) {
		  		Toast.makeText(Chapter.this, "Could not find the specified hadith in this book", Toast.LENGTH_LONG).show();
		  		gotomenu();
		  		return;
		  	}
		  	int hdt;
		  	// A number too long for an int matches no hadith, like id 0.
		  	try { hdt = Integer.parseInt(hadithText); } catch (NumberFormatException e) { hdt = 0; }
		  	// The entry is parsed to an int before it is placed in the where clause, together with
		  	// the current book.
		  	Cursor c2 = db.query("hadith", FROM, "_id=" + hdt + " and chapter_id=" + chapterId,
		  			null, null, null, null);
		  	if(c2.getCount() == 1) {
		  		c2.close();
		  		gotohadith(hdt);
		  	}
		  	else {
		  		c2.close();
		  		Toast.makeText(Chapter.this, "Could not find the specified hadith in this book", Toast.LENGTH_LONG).show();
		  		gotomenu();
		  	}
		  }
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  return;
		  }
		});
		alert.show();
	}
   
   /**
    * The menu key toggles the custom menu in place of the system options menu; every other key
    * gets the default handling.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_MENU) {
      	doMenu();
         return true;
      }
		return super.onKeyDown(keyCode, event);
   }
   
   /**
    * Rebuilds the three items, so the first caption goes back to "Show Starred". The list is not
    * replaced while the menu is on screen, and a failure is shown in an alert with the exception
    * message.
    */
   private void loadMenuItems() {
   	ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
   	CustomMenuItem cmi;
   	
   	
   	cmi = new CustomMenuItem();
   	cmi.setCaption("Show Starred");
   	cmi.setImageResourceId(R.drawable.star_menu );
   	cmi.setId(MENU_ITEM_1);
   	menuItems.add(cmi);
   	
   	cmi = new CustomMenuItem();
   	cmi.setCaption("Go To");
   	cmi.setImageResourceId(R.drawable.go_to);
   	cmi.setId(MENU_ITEM_2);
   	menuItems.add(cmi);
   	
   	cmi = new CustomMenuItem();
   	cmi.setCaption("About");
   	cmi.setImageResourceId(R.drawable.about);
   	cmi.setId(MENU_ITEM_3);
   	menuItems.add(cmi);
   	
   	if (! mMenu.isShowing()) {	// don't change the menu items while it is displayed
       	try {
       		mMenu.setMenuItems(menuItems);
       	} catch (Exception e) {
       		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	alert.setTitle("Failed with code -2 !!!");
        	alert.setMessage(e.getMessage());
        	alert.show();
       	}
       }
   	
		return;
	}   
   
	/**
	 * Shows the menu, anchored on R.id.any_old_widget, or hides it if it is already showing.
	 */
	private void doMenu() {
		if (mMenu.isShowing())
			mMenu.hide();
		else 
			mMenu.show(findViewById(R.id.any_old_widget));
	}

	
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {

		chosenMenuItem = selection.getId();
			
		switch (chosenMenuItem) {
			case MENU_ITEM_1:
				// The item toggles on its own caption: "Show Starred" switches to flagged rows and
				// relabels the item "Show All", while "Show All" reruns the search-filtered query
				// and relabels it back.
				if(selection.getCaption().equals("Show Starred")){
					selection.setCaption("Show All");
					showstar=1;
					showstarhadith();
					mMenu.hide();
				}else{
					selection.setCaption("Show Starred");
					showstar=0;
					cursor = getEvents();
					showEvents();
					mMenu.hide();
				}
				break;
			case MENU_ITEM_2:
				mMenu.hide();	
        	 	gotomenu();        	 
				break;
			case MENU_ITEM_3:
				mMenu.hide();
				Intent i = new Intent(Chapter.this, About.class);
				startActivity(i);
				break;
				
			default:
				break;
		}
	}
    
}
