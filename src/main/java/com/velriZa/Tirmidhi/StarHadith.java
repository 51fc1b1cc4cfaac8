/*
 * Shows the user's starred hadith (rows with flag=1) one at a time from the local SQLite table,
 * across all chapters or within one chapter, and lets the user page through them, hear them read
 * aloud, unstar them, or share them to the clipboard or Facebook. onCreate builds the layout,
 * reads POSITION, CHAPTER_ID and ALLBOOKMARK from the intent, then getEvents queries the starred
 * rows into cursorAllStar and showEvents draws the row at position. Navigation, removal and
 * configuration changes all adjust position or requery, then call showEvents again, which also
 * refreshes hadithId, chapterId, formattedStr and spokenText for the removal, sharing and
 * read-aloud code. The fbShare and setWindow flags tell onActivityResult whether a returning
 * result belongs to a Facebook login or to the Settings screen.
 */
package com.velriZa.Tirmidhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implementing CustomMenu's listener routes menu picks to MenuItemSelectedEvent, and the two
 * TextToSpeech interfaces deliver engine start-up to onInit and end of speech to
 * onUtteranceCompleted.
 */
public class StarHadith extends Activity implements
		CustomMenu.OnMenuItemSelectedListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech mTts;
	/**
	 * Set true only by onInit on a successful start; click handlers check it before touching the
	 * engine, so taps made before start-up only show a toast.
	 */
	private boolean ttsAvailable = false;
	/**
	 * Reassigned by every showEvents; sayHadith strips apostrophes from this field in place, so
	 * the stripped copy lasts until the next redraw.
	 */
	public String spokenText;

	/**
	 * Built in onInit, so it stays null until the engine has answered; sayHadith is only reached
	 * once ttsAvailable is true, by which time it is filled.
	 */
	private HashMap<String, String> ttsParams;
	private ImageView ttsLink;
	private ImageView prevLink;
	private ImageView nextLink;
	private ImageView starLink;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Minimum horizontal travel in pixels for a fling to turn the page: a drag of 80 pixels
	 * qualifies, one of 60 does not.
	 */
	private static final int MAJOR_MOVE = 71;

	WebView hadithTextWV;
	/**
	 * Read from preferences in layoutInit; true selects the TextView layout where touches only
	 * drive gestures, false the WebView layout with zoom controls.
	 */
	boolean flingOrZoom;
	private TextView htext;

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	private boolean setWindow = false;
	/**
	 * Set when a Facebook share starts, so onActivityResult hands the next result to the Facebook
	 * session instead of treating it as a Settings return.
	 */
	private boolean fbShare;
	private CustomMenu mMenu;
	private Integer chosenMenuItem;

	/**
	 * Ids given to the four custom menu entries in loadMenuItems: 1 Previous, 2 Settings, 3 Share,
	 * 4 Next; MenuItemSelectedEvent switches on them.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;

	private static final String[] PERMISSIONS = new String[] { "publish_stream" };

	/**
	 * The one session object used for login, its activity-result callback, the wall post and
	 * logout.
	 */
	Facebook authenticatedFacebook = new Facebook(FACEBOOK_APP_ID);

	protected CharSequence[] shareOptions = { "Clipboard", "Facebook" };
	/**
	 * Parallel to shareOptions, index 0 the clipboard and index 1 Facebook; the share dialog
	 * writes ticks straight into this array, so choices persist between dialogs while the activity
	 * lives.
	 */
	protected boolean[] shareSelections = new boolean[shareOptions.length];

	private String formattedStr;

	private SQLiteDatabase db;
	private Cursor cursorAllStar;
	/**
	 * Column order matters: showEvents reads index 0 as the hadith id, 1 as the chapter id and 2
	 * as the full text.
	 */
	private static String[] FROM = { "_id", "chapter_id", "full_text", "flag" };

	/**
	 * Zero-based row index into cursorAllStar; movePosition keeps it between 0 and allStarCount -
	 * 1.
	 */
	private int position;
	private int allStarCount;
	/**
	 * A value of 1 lists every starred hadith; any other value limits the list to chapterId.
	 */
	private int allBookMark;
	protected int chapterId;
	/**
	 * Together with chapterId identifies the row on screen; both are taken from the cursor in
	 * showEvents and used by the unstar UPDATE, the title and the restart intent.
	 */
	protected int hadithId;

	// switches the read aloud icon off once an utterance has completed
	Handler mHandler = new Handler() {

	    // The Handler is created on the main thread, so this runs there and can change the icon
	    // even though utterance completion is reported from the speech engine's thread.
	    @Override
	    public void handleMessage(Message msg) {
	    	doTtsIconOff();
	    }
	};

	/**
	 * layoutInit must come before showEvents because showEvents writes into the text view or web
	 * view it sets up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		// A writable connection is needed because unstarring runs an UPDATE on it.
		db = dbHelper.getWritableDatabase();

		layoutInit();

		// CUSTOM MENU
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		// number of menu items per line
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);

		// load the 4 menu items
		loadMenuItems();
		// ****************************************************

		position = getIntent().getIntExtra("POSITION", 1);
		// -999 stands when no chapter is passed; with ALLBOOKMARK 1 the value is not used by the
		// query, and showEvents overwrites it from the row.
		chapterId = getIntent().getIntExtra("CHAPTER_ID", -999);
		allBookMark = getIntent().getIntExtra("ALLBOOKMARK", 1);

		// Initialisation is asynchronous. Until onInit runs, ttsAvailable stays false and the icon
		// shows the not-available toast.
		mTts = new TextToSpeech(this, this);
		Log.d("StarHadith", "" + position);

		// If the query returns no rows, showEvents shows a toast and finishes the activity.
		cursorAllStar = getEvents();
		showEvents();
	}

	public void doTtsIconOff() {
		ttsLink.setImageResource(R.drawable.tts_off);
	}

	// ***************TTS-startup
	// **************************************************
	public void onInit(int status) {
		// Set before the status is checked and reset below on failure; a missing US voice is only
		// logged, so the icon stays usable in that case.
		ttsAvailable = true;
		// Rates below 1.0 slow speech; 0.7 is about seventy percent of normal speed.
		mTts.setSpeechRate(0.7f);

		mTts.setOnUtteranceCompletedListener(this);

		ttsParams = new HashMap<String, String>();
		// Speech plays on the notification stream, so its volume follows the notification volume.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_NOTIFICATION));
		// The completion callback is only made for speech that carries an utterance id, so this id
		// is what lets the icon switch off when reading ends.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"ttsStarHadith");

		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("HadithApp", "Language is not available.");
			}
		} else {
			ttsAvailable = false;
			Log.e("StarHadith", "Could not initialize TextToSpeech.");
		}
	}

	/**
	 * Acts as a toggle: a tap while speaking stops and resets the icon, otherwise it starts
	 * reading the current hadith.
	 */
	private void sayHadith() {
		if (mTts.isSpeaking()) {
			mTts.stop();

			ttsLink.setImageResource(R.drawable.tts_off);
		} else {
			spokenText = spokenText.replaceAll("'", "");

			ttsLink.setImageResource(R.drawable.tts_on);

			// QUEUE_FLUSH discards anything still queued so only this hadith is read.
			mTts.speak(spokenText, TextToSpeech.QUEUE_FLUSH,
					ttsParams);
		}
	}

	// ***************TTS-completion and shutdown
	// **************************************************
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Called off the main thread, so the icon change is posted to mHandler rather than done
		// here.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		// The managed cursor is released by the activity; the engine and database are closed
		// afterwards.
		super.onDestroy();
		// The engine is shut down even when onInit failed or has not run yet.
		mTts.shutdown();
		db.close();
		Log.d("StarHadith", "onStop()");
	}

	// ****************************************************************
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mMenu.hide();
		// The old connection is closed; getEvents releases its cursor.
		db.close();
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		db = dbHelper.getWritableDatabase();
		// Requerying resets allStarCount while position is untouched, so the same hadith is
		// redrawn on the fresh connection.
		cursorAllStar = getEvents();
		showEvents();

	}

	// ****************************************************************

	private void layoutInit() {
		flingOrZoom = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("flingOrZoom", true);

		// Each layout carries its own ad view id, so the ad lookup differs per branch.
		if (flingOrZoom){
			setContentView(R.layout.hadith_textview);

		AdView adview = (AdView) findViewById(R.id.adView1);
		AdRequest re = new AdRequest();
		re.setTesting(false);
		adview.loadAd(re);
	}else {
		setContentView(R.layout.hadith_webview); 

		AdView adview = (AdView) findViewById(R.id.adView2);
		AdRequest re = new AdRequest();
		re.setTesting(false);
		adview.loadAd(re);
	}
	////////////// get the desired size /////////////

		String fontSizeStr = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("SpinnerFontFeedback", "16");

		// The stored size arrives as a string with default "16"; a non-numeric value would make
		// parseInt throw here.
		int fontSize = Integer.parseInt(fontSizeStr);
		boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("fbLogOut", false);
		// When the logout preference is on, every build of this screen logs the Facebook session
		// out.
		if (fbLogOutChoice == true) {
			testLogout();
		}

		if (!flingOrZoom) {
			hadithTextWV = (WebView) findViewById(R.id.hadith_text);
			hadithTextWV.setBackgroundColor(Color.TRANSPARENT);
			// / ////////////////////////////////
			WebSettings webSettings = hadithTextWV.getSettings();

			webSettings.setDefaultFontSize(fontSize);

			webSettings.setBuiltInZoomControls(true);

			// Returning flingOrZoom, which is false in this branch, leaves the event to the
			// WebView for scrolling and zooming while the gesture detector also sees it.
			hadithTextWV.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return flingOrZoom;
				}
			});
			// /////////////////////////////////
		}

		else {
			htext = (TextView) findViewById(R.id.hadith_text);
			htext.setTextSize(fontSize);

			// Returning true consumes every touch, so the TextView only reacts through the gesture
			// detector.
			htext.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});
		}
		// Created after the listeners are attached, which is fine because they only read it on
		// later touch events.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// link icon starts************************************************
		
		prevLink = (ImageView) findViewById(R.id.prev_link);
				
		prevLink.setClickable(true);
		prevLink.setImageResource(R.drawable.prev);
		prevLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// -1 steps back one row, +1 forward; the same calls are used by the menu and by
				// flings.
				changeStarHadithContent(-1);
			}
		});

		nextLink = (ImageView) findViewById(R.id.next_link);

		nextLink.setClickable(true);
		nextLink.setImageResource(R.drawable.next);
		nextLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeStarHadithContent(1);
			}
		});

		ttsLink = (ImageView) findViewById(R.id.tts_link);
		ttsLink.setImageResource(R.drawable.tts_off);
		ttsLink.setClickable(true);
		ttsLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (ttsAvailable)
					sayHadith();
				else
					Toast.makeText(
							StarHadith.this,
							"Read Aloud service is not available in this particular mobile device",
							Toast.LENGTH_LONG).show();
			}
		});

		// link icon end***************************************************

		starLink = (ImageView) findViewById(R.id.imageView1);
		starLink.setClickable(true);
		starLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ask whether to remove the hadith from favorites
				starmakedecision();
			}
		});
		// Every hadith shown here is starred, so the filled star is set once and never changes.
		iconupdate();

	}

	/**
	 * movePosition checks the bounds; only when it moved is speech stopped and the new row drawn,
	 * and the engine is touched only if it started.
	 */
	private void changeStarHadithContent(int chng) {
		if (movePosition(chng)) {
			if (ttsAvailable) {
				mTts.stop();

				ttsLink.setImageResource(R.drawable.tts_off);
			}
			showEvents();
		}
	}

	private void starmakedecision() {
		if (ttsAvailable) {
			mTts.stop();
			doTtsIconOff();
		}

		// Alert

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Do you want to remove this from your Favorites List?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Log.d("StarHadith", "YES");

						// Clears the star of the row on screen, found by the chapterId and
						// hadithId that showEvents last read.
						db.execSQL("UPDATE HADITH SET flag =0 WHERE chapter_id="
								+ chapterId + " and _id=" + hadithId);

						// After the requery the removed row is gone and later rows shift down one,
						// so the same position now shows the next hadith.
						cursorAllStar = getEvents();
						Log.d("StarHadith", "position:" + position);
						Log.d("StarHadith", "allStarCount:" + allStarCount);

						// Only removing the last row needs a step back: with 3 rows and position
						// 2, the count drops to 2 and position becomes 1. With no rows left,
						// showEvents shows a toast and finishes.
						if (allStarCount != 0) {
							if (position == allStarCount)
								position--;
						}

						Log.d("StarHadith", "position:" + position);
						showEvents();

					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Log.d("StarHadith", "NO");
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Requery used at start, after unstarring and after a configuration change; it also refreshes
	 * allStarCount, which movePosition and removal rely on.
	 */
	private Cursor getEvents() {
		// The list queried before is released, so only one managed cursor stays open.
		if (cursorAllStar != null) {
			stopManagingCursor(cursorAllStar);
			cursorAllStar.close();
		}
		if (allBookMark == 1)
			cursorAllStar = db.query("hadith", FROM,
					"flag=1", null, null, null, null);
		else
			cursorAllStar = db.query("hadith", FROM,
					"flag=1 and chapter_id=" + chapterId,
					null, null, null, null);

		// Managing the cursor ties it to the activity lifecycle so it is deactivated and closed
		// along with the activity.
		startManagingCursor(cursorAllStar);
		allStarCount = cursorAllStar.getCount();
		return cursorAllStar;
	}

	/**
	 * Returns true only when position moved. With 5 rows, position 4 plus a forward step shows
	 * "Reached end of list" and returns false; position 0 plus a backward step does the same at
	 * the start.
	 */
	private boolean movePosition(int change) {

		boolean result = false;

		if (change > 0) {
			if (position >= allStarCount - 1) {
				Toast.makeText(StarHadith.this, "Reached end of list",
						Toast.LENGTH_SHORT).show();
				return result;
			} else {
				position++;
				result = true;
			}
		}

		else {
			if (position <= 0) {
				Toast.makeText(StarHadith.this, "Reached start of list",
						Toast.LENGTH_SHORT).show();
				return result;
			}

			else {
				position--;
				result = true;
			}
		}
		return result;
	}

	private void showEvents() {

		// An empty list ends the screen, which also covers unstarring the final favorite.
		if (cursorAllStar.getCount() > 0) {
			cursorAllStar.moveToPosition(position);

			hadithId = cursorAllStar.getInt(0);
			chapterId = cursorAllStar.getInt(1);
			if (flingOrZoom){
				formattedStr = cursorAllStar.getString(2);
				// A ":::" separator within the first 40 characters becomes a colon and blank line.
				// When there is none, indexOf gives -1, which also passes, but replaceFirst then
				// finds nothing and the text is unchanged.
				int pos = formattedStr.indexOf(":::");

				if (pos < 40)
					formattedStr = formattedStr.replaceFirst(":::", ":\n\n");

				htext.setText(formattedStr.replaceAll("<br>", "\n"));
			}else {
				formattedStr = cursorAllStar.getString(2);
				int pos = formattedStr.indexOf(":::");

				if (pos < 40) {
					// The WebView renders HTML, so the separator becomes two <br> tags here
					// instead of newlines.
					formattedStr = formattedStr.replaceFirst(":::", ":<br><br>");
				}

				hadithTextWV = (WebView) findViewById(R.id.hadith_text);
				// The text is wrapped in a minimal HTML page whose body text attribute sets the
				// text colour.
				String text = "<html><body text = \"FFFFFF\"> <p>"
						+ formattedStr + "</p> </body></html>";
				hadithTextWV.loadData(text, "text/html", "utf-8");
			}

			// plain text version used for sharing and read aloud
			formattedStr = cursorAllStar.getString(2);
			// The plain-text copy is rebuilt in both view modes. formattedStr feeds the clipboard
			// and Facebook post, and spokenText feeds read aloud.
			if (formattedStr.indexOf(":::") < 40)
				formattedStr = formattedStr.replaceFirst(":::", ":\n\n");

			// Stored <br> tags become newlines so the clipboard, wall post and speech get plain
			// text.
			formattedStr = formattedStr.replaceAll("<br>", "\n");
			spokenText = formattedStr;

			// The title shows the chapter and hadith ids of the row just drawn.
			titleupdate("Book: " + chapterId + ", Hadith: " + hadithId);
		} else {
			// finish returns to the previous screen after the toast.
			Toast.makeText(StarHadith.this, "Favorites List is empty!",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void iconupdate() {
		starLink.setImageResource(R.drawable.star);
	}

	public void titleupdate(String title) {
		setTitle(title);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	// ******************************************
	// CUSTOM MENU
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Previous");
		cmi.setImageResourceId(R.drawable.prev_menu);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);

		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption("Settings");
		cmi1.setImageResourceId(R.drawable.settings);
		cmi1.setId(MENU_ITEM_2);
		menuItems.add(cmi1);

		CustomMenuItem cmi2 = new CustomMenuItem();
		cmi2.setCaption("Share");
		cmi2.setImageResourceId(R.drawable.share_menu);
		cmi2.setId(MENU_ITEM_3);
		menuItems.add(cmi2);

		CustomMenuItem cmi3 = new CustomMenuItem();
		cmi3.setCaption("Next");
		cmi3.setImageResourceId(R.drawable.next_menu);
		cmi3.setId(MENU_ITEM_4);
		menuItems.add(cmi3);

		// Items are only set while the menu is hidden; a failure is shown in an alert with the
		// exception message.
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Failed with code -3 !!!");
				alert.setMessage(e.getMessage());

				alert.show();
			}
		}
	}

	// CUSTOM MENU
	// -----------------------------------------------------
	private void doMenu() {
		// Toggles the menu, anchoring it to the any_old_widget2 view of the layout.
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.any_old_widget2));
		}
	}

	// CUSTOM MENU
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Menu picks reuse the same paths as the arrow icons, so navigation behaves the same
		// either way.
		chosenMenuItem = selection.getId();

		switch (chosenMenuItem) {

		case MENU_ITEM_1:
			changeStarHadithContent(-1);
			break;

		case MENU_ITEM_2:
			// Speech is stopped before leaving for Settings; this screen is rebuilt when Settings
			// returns.
			if (ttsAvailable) {
				mTts.stop();
			}

			// This marks the result from Settings, so onActivityResult restarts this screen. A
			// share's fbShare, left set when no result came, is cleared so it does not stand for it.
			setWindow = true;
			fbShare = false;
			Intent SettingIntent = new Intent(StarHadith.this, Settings.class);
			startActivityForResult(SettingIntent, 0);
			break;

		case MENU_ITEM_3:
			mMenu.hide();

			if (ttsAvailable) {
				mTts.stop();

				ttsLink.setImageResource(R.drawable.tts_off);
			}
			// The dialog ticks items in shareSelections directly; the OK button then acts on every
			// ticked option in DialogButtonClickHandler.
			new AlertDialog.Builder(StarHadith.this)
					.setTitle("Share options")
					.setMultiChoiceItems(shareOptions, shareSelections,
							new DialogSelectionClickHandler())
					.setPositiveButton("OK", new DialogButtonClickHandler())
					.create().show();
			break;

		case MENU_ITEM_4:
			changeStarHadithContent(1);
			break;
		default:
		}
	}

	// ***********************************************
	// ---- Settings
	// ----------------------------------------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A pending Facebook share takes precedence: the result goes to authorizeCallback so the
		// session can finish the login it started.
		if (fbShare) {
			fbShare = false;

			authenticatedFacebook.authorizeCallback(requestCode, resultCode,
					data);

			// Facebook logout if chosen in the settings
			boolean fbLogOutChoice = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext()).getBoolean(
							"fbLogOut", false);
			if (fbLogOutChoice == true) {
				testLogout();
			}
			// ---logout ends
			// -------------------------------------------------------

		} else if (setWindow) {

			// Cleared first so a later result is not taken for another Settings return.
			setWindow = false;

			// Facebook logout if chosen in the settings
			boolean fbLogOutChoice = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext()).getBoolean(
							"fbLogOut", false);
			if (fbLogOutChoice == true) {
				testLogout();
			}
			// ---logout ends
			// -------------------------------------------------------

			// A new StarHadith opens on the same list and position
			Intent restartIntent = new Intent(StarHadith.this, StarHadith.class);
			// layoutInit reads the view mode, font size and logout preference only when the screen
			// is built, so a fresh instance on the same list and position is what applies changed
			// settings.
			restartIntent.putExtra("POSITION", position);
			restartIntent.putExtra("CHAPTER_ID", chapterId);
			restartIntent.putExtra("ALLBOOKMARK", allBookMark);
			finish(); // finish previous activity
			startActivity(restartIntent);

		}
	}

	// *******************************************************************************************************

	// -----GESTURE detector for fling.
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a view reach the same gesture detector, so flings on free areas
		// also turn pages.
		return gestureDetector.onTouchEvent(event);
	}

	// ***********FACEBOOK****************************************************
	// Custom Listener
	public class TestLoginListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// login has occurred, post the hadith with the token
			if (testAuthenticatedApi() == true) {
				Log.d("StarHadith", "Authenticated API tests passed");
				Toast.makeText(StarHadith.this,
						"This Hadith has been successfully shared",
						Toast.LENGTH_LONG).show();
			} else {
				Log.d("StarHadith", "Authenticated API tests failed");
				Toast.makeText(StarHadith.this,
						"Problem occured while sharing the hadith",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			// Login errors are only printed and a cancel does nothing, so in those cases no toast
			// appears.
			e.printStackTrace();
		}

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
		}

		@Override
		public void onCancel() {
		}
	}

	// Facebook test post listener
	public class TestPostRequestListener implements AsyncFacebookRunner.RequestListener {
		/**
		 * Logs the fetched post; neither branch changes the screen.
		 */
		public void onComplete(String response, Object state) {
			Log.d("Tests", "Got response: " + response);
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("StarHadith", "Wall Post Success");
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("StarHadith", "Wall Post Failure");
					}
				});
			}
		}

		public void onIOException(IOException e, Object state) {
			e.printStackTrace();
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			e.printStackTrace();
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			e.printStackTrace();
		}

		public void onFacebookError(FacebookError e, Object state) {
			e.printStackTrace();
		}
	}

	// Stream publish listener
	public class TestUiServerListener implements Facebook.DialogListener {
		/**
		 * A post_id in the dialog result means the post was made; the post is then fetched in the
		 * background, with the response going to TestPostRequestListener.
		 */
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
						authenticatedFacebook);
				mAsyncRunner
						.request(postId, new TestPostRequestListener());
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("StarHadith", "Wall Post Failure");
					}
				});
			}
		}

		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}

		public void onError(DialogError e) {
			e.printStackTrace();
		}

		public void onCancel() {
		}
	}

	// Authenticated Api
	public boolean testAuthenticatedApi() {
		boolean result = false;
		if (authenticatedFacebook.isSessionValid()) {
			try {
				Log.d("Tests", "Testing graph API wall post");

				Bundle parameters = new Bundle();
				parameters.putString("message", formattedStr
						+"\n\n\nSource: Sunan al-Tirmidhi\nDownload: https://market.android.com/details?id=com.velriZa.Tirmidhi");
				parameters.putString("description", "Feature deprecated");

				String response = authenticatedFacebook.request("me/feed",
						parameters, "POST");

				Log.d("Tests", "got response: " + response);

				if (response != null && !response.equals("")
						&& !response.equals("false")) {
					result = true;
					Log.d("Tests", "All Authenticated Tests Passed");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Empty on purpose: the dialog already records each tick in shareSelections.
	 */
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
		public void onClick(DialogInterface dialog, int clicked,
				boolean selected) {

		}
	}

	/**
	 * Shows a toast and a log line for the outcome of testPublicApi.
	 */
	public void runTestPublicApi() {
		if (testPublicApi() == true) {
			Toast.makeText(this, "This Hadith has been successfully shared", Toast.LENGTH_LONG).show();
			Log.d("StarHadith", "Public API tests passed");

		} else {
			Toast.makeText(this, "Problem occured while sharing the hadith", Toast.LENGTH_LONG).show();
			Log.d("StarHadith", "Public API tests failed");
		}
	}

	/**
	 * Makes an unauthenticated graph request for a fixed object, parses the JSON, and returns true
	 * only when its "name" field equals a fixed string; any exception returns false.
	 */
	public boolean testPublicApi() {
		boolean result = false;
		Facebook fb = new Facebook(FACEBOOK_APP_ID);
		try {
			Log.d("Tests", "Testing standard API call");
			String response = fb.request("4");
			JSONObject json = Util.parseJson(response);
			String choice = json.getString("name");
			if (choice.equals("Mark Zuckerberg")) {
				Log.d("Tests", "Public API Tests passed");
				result = true;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		/**
		 * Only the positive button is handled. Both options may be ticked, in which case the
		 * clipboard copy happens first and then the Facebook login starts.
		 */
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:
				if (shareSelections[0] == true) {
					ClipboardManager clipboard = (ClipboardManager) StarHadith.this
							.getSystemService(Context.CLIPBOARD_SERVICE);

					clipboard
							.setText(formattedStr
									+ "\n\n\nSource: Sunan al-Tirmidhi\nDownload: https://market.android.com/details?id=com.velriZa.Tirmidhi");
					Toast.makeText(StarHadith.this, "Copied to clipboard",
							Toast.LENGTH_SHORT).show();
				}
				if (shareSelections[1] == true) { // Facebook
					// Set before the connectivity check so onActivityResult hands a returning
					// login result to the Facebook session.
					fbShare = true;
					if (checkInternet()) {
						// FORCE_DIALOG_AUTH asks the SDK for its own login dialog;
						// TestLoginListener receives the outcome and makes the post.
						authenticatedFacebook.authorize(StarHadith.this,
								PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new TestLoginListener());
						Log.d("StarHadith", "internet active");
					} else {
						Toast.makeText(StarHadith.this,
								"Please check your Internet Connection",
								Toast.LENGTH_SHORT).show();
						Log.d("StarHadith", "No internet");
					}
				}

				break;
			}
		}
	}

	// ---entry point for GESTURE
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Only a fling that travels more than MAJOR_MOVE pixels sideways and is faster
		 * horizontally than vertically turns the page; others return false so they are treated as
		 * unhandled.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = true;

			int dx = (int) (e2.getX() - e1.getX());
			if (Math.abs(dx) > MAJOR_MOVE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				// Positive velocityX means a left-to-right swipe, which goes to the previous
				// hadith; right-to-left goes to the next.
				if (velocityX > 0) {
					changeStarHadithContent(-1);
				} else {
					changeStarHadithContent(1);
				}
			} else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Returns true when either the Wi-Fi or the mobile network reports a connection; the mobile
	 * network is checked for null first.
	 */
	public boolean checkInternet() {
		boolean result = true;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi.isConnected()) {

		} else if (mobile != null && mobile.isConnected()) {

		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Run the logout test and show a toast with the result.
	 */
	public void runTestLogout() {
		if (testLogout() == true) {
			Log.d("StarHadith", "Logout Tests Passed");
			Toast.makeText(this, "Logged out of Facebook successfully",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Problem logging out of Facebook",
					Toast.LENGTH_SHORT).show();
			Log.d("StarHadith", "Logout Tests Failed");
		}
	}

	/**
	 * Logout counts as successful only when the SDK returns the string "true"; any other response
	 * or any exception gives false.
	 */
	public boolean testLogout() {
		boolean result = false;
		try {
			Log.d("Tests", "Testing logout");
			String response = authenticatedFacebook.logout(this);
			Log.d("Tests", "Got logout response: *" + response + "*");
			if (response.equals("true")) {
				Log.d("Tests", "Logout Tests Passed");
				result = true;
			}
		} catch (java.lang.Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	// *******************************************************************************************************

}
