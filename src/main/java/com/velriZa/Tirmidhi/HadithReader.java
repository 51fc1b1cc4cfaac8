/*
 * Main screen, listing every book (a chapter row) by id and name. The database is opened on a
 * worker thread behind a progress dialog, and a Handler then binds the list on the UI thread.
 * Search narrows the list to books that hold a hadith whose text contains the typed words. Tapping
 * a book opens Chapter with the book id and the current search text. The custom menu offers a Go
 * To dialog, About, a bookmark list and exit.
 */
package com.velriZa.Tirmidhi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class HadithReader extends ListActivity implements CustomMenu.OnMenuItemSelectedListener {
	
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;
	
	private CustomMenu mMenu;
	private Integer chosenMenuItem;
	
	/**
	 * The query columns and the bound columns are the same; SHOW_FROM and TO pair up by index, _id
	 * to R.id.rowid and name to R.id.title.
	 */
	private static String[] FROM = { "_id", "name" };
	private static String[] SHOW_FROM = { "_id", "name" };
	private static int[] TO = { R.id.rowid, R.id.title };
	
	private SQLiteDatabase db;
	private Cursor cursor;
	protected ListAdapter adapter;
	protected EditText searchText;
	private ListView list;
	
	private ProgressDialog progressDialog;
	
	
	/**
	 * The Handler is created while the activity is constructed on the UI thread, so handleMessage
	 * runs there. It binds the cursor that the worker loaded and hooks row selection to the title,
	 * whatever the message.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	showEvents();
        	list = getListView();
            list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				titleupdate(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// When nothing is selected, the app title returns in place of a book number.
				titleupdate("Hadith Reader by Sample Studio- Jami Al Tirmidhi");
				}
            });
        
            list.requestFocus();
        Log.d("loader", "Processing Done");   
        }
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
       
               
        AdView adview = (AdView)findViewById(R.id.adView3);
        AdRequest re=new AdRequest();
        re.setTesting(false);
        adview.loadAd(re);
                
        mMenu = new CustomMenu(this, this, getLayoutInflater());
        mMenu.setHideOnSelect(true);
        mMenu.setItemsPerLineInPortraitOrientation(4);
        mMenu.setItemsPerLineInLandscapeOrientation(8);
        loadMenuItems();
        
        titleupdate("Hadith Reader by Sample Studio- Jami Al Tirmidhi");
        
        searchText = (EditText) findViewById(R.id.searchText);
        
        // Entering or leaving the search box resets the title that a selected row had set.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	        	titleupdate("Hadith Reader by Sample Studio- Jami Al Tirmidhi");
			}});
        
        // An indeterminate progress dialog stays up until the worker thread finishes.
        progressDialog = ProgressDialog.show(this, "Processing...", "Loading database, please wait...", true);
        // Open the database off the UI thread; the handler fills the list afterwards
        new Thread() {
            public void run() {
                // If opening or querying throws, the exception is dropped and the handler is still
                // signalled, so the dialog is always dismissed.
                try{
                	db = new DatabaseHelper(HadithReader.this).getWritableDatabase();
                    cursor = getEvents();
                }catch (Exception e) { }
                // The message hands list binding to the UI thread, because views are only touched
                // there; dismiss is called from the worker.
                handler.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
          }.start();
        
   }
	
	/**
	 * Reads _id from the selected row; a row with _id 7 gives the title "Book: 7".
	 */
	public void titleupdate(int position){
		Cursor c1 = (Cursor) adapter.getItem(position);
		int book = c1.getInt(c1.getColumnIndex("_id"));
		setTitle("Book: "+book);
	}
	
	public void titleupdate(String title){
		setTitle(title);
	}
	
	/**
	 * Joins chapter to hadith and keeps each book once (distinct) where any of its hadith contains
	 * the lowercased input; "Fast" becomes "%fast%". An empty box matches every book that has at
	 * least one hadith. The toast only warns, and an empty result still replaces the list.
	 */
	public void search(View view) {
		cursor = db.rawQuery(
		"SELECT distinct c._id, c.name FROM chapter c, hadith h WHERE c._id=h.chapter_id and lower(h.full_text) LIKE ?",
				new String[] { "%" + searchText.getText().toString().toLowerCase() + "%" });
		if(cursor.getCount()<1) {
			Toast.makeText(HadithReader.this, "Could not find any hadith containing the entered text", Toast.LENGTH_LONG).show();
		}
		this.startManagingCursor(cursor);
		showEvents();
		titleupdate("Hadith Reader by Sample Studio- Jami Al Tirmidhi");
	}

	/**
	 * Every chapter row, with no filter or sort clause. In onCreate this runs on the worker
	 * thread, and search replaces the cursor later.
	 */
	private Cursor getEvents() {
		// Perform a managed query. The Activity will handle closing and requerying the cursor
		// when needed.
		cursor = db.query("chapter", FROM,
				null,
				null,null, null,
				null);
		startManagingCursor(cursor);
		Log.d("appdebug", "rows:" + cursor.getCount());
		return cursor;
	}
	  
	/**
	 * Rebuilds the adapter over the current cursor; onListItemClick and titleupdate read rows
	 * through this adapter, so it must follow every cursor change.
	 */
	private void showEvents() {
		// Set up data binding
		adapter = new SimpleCursorAdapter(this,
				R.layout.chap_item, cursor, SHOW_FROM, TO);
		Log.d("loader", "showEvents()->"+cursor.getCount() );
		setListAdapter(adapter);
	}

	/**
	 * Passes the current search text, so Chapter filters its hadith by the same words; an empty
	 * box passes an empty string.
	 */
	public void gotochapter(int chapterid){
		Intent intent = new Intent(this, Chapter.class);
           intent.putExtra("CHAPTER_ID", chapterid);
           intent.putExtra("SEARCH_TEXT", searchText.getText().toString());
           startActivity(intent);
	}

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {	   
		// The adapter's cursor is positioned on the clicked row, so _id is that book's id.
		Cursor c1 = (Cursor) adapter.getItem(position);
		int chapterid = c1.getInt(c1.getColumnIndex("_id"));
		gotochapter(chapterid);
	}

	public void gotohadith(int hdt,int chapterid) {
		Intent intent = new Intent(this, Hadith.class);
		intent.putExtra("HADITH_ID", hdt);
        intent.putExtra("CHAPTER_ID",chapterid);
        intent.putExtra("SHOWSTAR",0);
        
        startActivity(intent);
	}
	
	/**
	 * Dialog with a book field and a hadith field, both digits only. On OK there are four cases:
	 * both empty, hadith only, book only, or both. Each failure shows a toast and reopens the
	 * dialog, so it repeats until a valid target is opened or Cancel is pressed.
	 */
	public void gotomenu() { 
                final AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
                myDialog.setTitle("Input Book and/or Hadith Number");
                
                //Book input
                final TextView textView1 = new TextView(this); 
                textView1.setText("Book No:");
                ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(  
                                ViewGroup.LayoutParams.WRAP_CONTENT,  
                                ViewGroup.LayoutParams.WRAP_CONTENT  
                    ); 
                textView1.setLayoutParams(textViewLayoutParams);
                final EditText chapterinput = new EditText(this);
                ViewGroup.LayoutParams chapterinputLayoutParams = new ViewGroup.LayoutParams(  
                                ViewGroup.LayoutParams.FILL_PARENT,  
                                ViewGroup.LayoutParams.WRAP_CONTENT  
                    ); 
                chapterinput.setLayoutParams(chapterinputLayoutParams);
                chapterinput.setInputType(InputType.TYPE_CLASS_NUMBER);
                
                
                //hadith input
                TextView textView2 = new TextView(this); 
                textView2.setText("Hadith No:");
                textView2.setLayoutParams(textViewLayoutParams);
                final EditText hadithinput = new EditText(this);
                ViewGroup.LayoutParams hadithinputLayoutParams = new ViewGroup.LayoutParams(  
                                ViewGroup.LayoutParams.FILL_PARENT,  
                                ViewGroup.LayoutParams.WRAP_CONTENT  
                    ); 
                hadithinput.setLayoutParams(hadithinputLayoutParams);
                hadithinput.setInputType(InputType.TYPE_CLASS_NUMBER);
                
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(textView1);
                layout.addView(chapterinput);
                layout.addView(textView2);
                layout.addView(hadithinput);
                
                myDialog.setView(layout);
                
                
                myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                   int hdt,chp;
                   
                   // With no book given, the hadith number alone must find its book.
                   if(chapterinput.getText().toString().equals("")){
                        if(hadithinput.getText().toString().equals("")){ 
                                Toast.makeText(HadithReader.this, "You must specify the book and/or the hadith number", Toast.LENGTH_LONG).show();
                                gotomenu(); 
                        }else{
                                // A number too long for an int is read as 0, which is out of range.
                                try { hdt=Integer.parseInt(hadithinput.getText().toString()); } catch (NumberFormatException e) { hdt=0; }
                                // Accepts 1 to 396 before any query; for example 12 passes and 400
                                // fails. The non-short-circuit & evaluates both sides and gives
                                // the same result as &&.
                                boolean valid=(hdt < 397)&(hdt>0);
                                if(valid){
                                        // The book is taken from the found row's second column,
                                        // chapter_id, and handed on with the id.
                                        Cursor c2 = db.query("hadith", new String[]{"_id","chapter_id"},"_id=" + hdt,
                                                        null, null, null, null);
                                        if(c2.getCount() == 1) {
                                                c2.moveToFirst();
                                                int chp1 = c2.getInt(1);
                                                c2.close();
                                                gotohadith(hdt,chp1);
                                        }else {
                                                c2.close();
                                                Toast.makeText(HadithReader.this, "Could not find the specified hadith in Tirmidhi", Toast.LENGTH_LONG).show();
                                                gotomenu();
                                        }
                                }else{
                                        Toast.makeText(HadithReader.this, "The available hadith number is between 1 and 396 inclusive", Toast.LENGTH_LONG).show();
                                        gotomenu();
                                }
                        }
                   }else{
                        // An unparseable book number becomes 0, which fails either range check
                        // below.
                        try { chp=Integer.parseInt(chapterinput.getText().toString()); } catch (NumberFormatException e) { chp=0; }
                        if(hadithinput.getText().toString().equals("")){
                                // Books 1 to 55 pass the range check, and the chapter table must
                                // still hold exactly one row with that id before Chapter opens.
                                boolean valid=(chp < 56)&(chp>0);
                                if(valid){
                                        Cursor c1 = db.query("chapter", new String[]{"_id"},"_id=" + chp,null, null, null, null);
                                       
                                        if(c1.getCount() == 1) {
                                                c1.close();
                                                gotochapter(chp);
                                        }else {
                                                c1.close();
                                                Toast.makeText(HadithReader.this, "The available book number is between 1 and 55 inclusive", Toast.LENGTH_LONG).show();
                                                gotomenu();
                                        }
                                }else{
                                        Toast.makeText(HadithReader.this, "The available book number is between 1 and 55 inclusive", Toast.LENGTH_LONG).show();
                                        gotomenu();
                                }
                        }else{
                                // With both fields filled, the hadith number is range-checked the
                                // same way as when it is entered alone.
                                try { hdt=Integer.parseInt(hadithinput.getText().toString()); } catch (NumberFormatException e) { hdt=0; }
                                boolean valid=(hdt < 397)&(hdt>0);
                                if(valid){
                                        // The hadith must have that id and belong to the given
                                        // book; book 2 with hadith 10 opens only if row 10 has
                                        // chapter_id 2.
                                        Cursor c2 = db.query("hadith", new String[]{"_id"},"_id=" + hdt + " and chapter_id=" + chp,
                                                        null, null, null, null);
                                        if(c2.getCount() == 1) {
                                                c2.close();
                                                gotohadith(hdt,chp);
                                        }else {
                                                c2.close();
                                                Toast.makeText(HadithReader.this, "Could not find the specified hadith in Tirmidhi", Toast.LENGTH_LONG).show();
                                                gotomenu();
                                        }
                                }else{
                                        Toast.makeText(HadithReader.this, "The available hadith number is between 1 and 396 inclusive", Toast.LENGTH_LONG).show();
                                        gotomenu();
                                }
                        }
                   }
                  }
                });
                
                // Cancel just closes the dialog, which ends the retry loop.
                myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                          return;
                  }
                });
                
                myDialog.show();
                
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
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Builds the four items with ids 1 to 4, in the order they appear. The list is not replaced
	 * while the menu is on screen, and a failure is shown in an alert with the exception message.
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi;
		
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Go To");
		cmi.setImageResourceId(R.drawable.go_to);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("About");
		cmi.setImageResourceId(R.drawable.about );
		cmi.setId(MENU_ITEM_2);
		menuItems.add(cmi);
	
		cmi = new CustomMenuItem();
		cmi.setCaption("Favorites");
		cmi.setImageResourceId(R.drawable.star_menu );
		cmi.setId(MENU_ITEM_3);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption("Exit");
		cmi.setImageResourceId(R.drawable.exit );
		cmi.setId(MENU_ITEM_4);
		menuItems.add(cmi);		
		
		if (! mMenu.isShowing()) {
        	try {
        		mMenu.setMenuItems(menuItems);
        	} catch (Exception e) {
        		AlertDialog.Builder alert = new AlertDialog.Builder(this);
            	alert.setTitle("Failed with code -1 !!!");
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
	public void MenuItemSelectedEvent(CustomMenuItem selection){
		chosenMenuItem = selection.getId();
		
		switch (chosenMenuItem) {
			case MENU_ITEM_1:
				// Go To opens the dialog first and then hides the menu, unlike the other items,
				// which hide before acting.
				gotomenu();
        	 	mMenu.hide();
				break;
			case MENU_ITEM_2: 
				mMenu.hide();	
				Intent i = new Intent(HadithReader.this, About.class);
				startActivity(i);				
				break;
			
			case MENU_ITEM_3:
		           mMenu.hide();
		           // Favorites opens bookmarkView without passing any extras.
		           Intent i2 = new Intent(HadithReader.this, bookmarkView.class);
				   startActivity(i2);			        
				   break;
			case MENU_ITEM_4:
		  	       // Exit finishes this activity without hiding the menu first.
		  	       finish();
				break;
				
			default:
				break;
		}
	}
		
	
}
