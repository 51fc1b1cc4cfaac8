/*
 * Shows one hadith at a time from a local SQLite table, keyed by chapter and id, and lets the user
 * step through rows, star them, hear them read aloud and share them. onCreate builds the layout
 * and custom menu, reads the starting ids from the intent, starts text-to-speech, then queries and
 * shows the row. Every navigation path (arrow images, menu items, horizontal flings) goes through
 * changeHadithContent or, when the intent asks for starred rows only, changeStarHadithContent.
 * These replace the shared cursor and let showEvents redraw, and showEvents also refreshes
 * formattedStr and spokenText, which sharing and speech read later. Settings and Facebook sign-in
 * both return through onActivityResult, which tells them apart by the fbShare and setWindow flags.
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
 * The activity is its own menu, speech-init and utterance-completion listener, so all three kinds
 * of callback arrive on this object.
 */
public class Hadith extends Activity implements
		CustomMenu.OnMenuItemSelectedListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {

	/**
	 * Result of the latest query. getEvents closes and replaces it, and showEvents reads its
	 * columns in FROM order.
	 */
	private Cursor cursor;

	/**
	 * Minimum horizontal distance, in pixels, between the start and end of a fling before onFling
	 * changes rows.
	 */
	private static final int MAJOR_MOVE = 71;

	/**
	 * Set when Settings is opened, so that onActivityResult restarts this activity on return.
	 */
	private boolean setWindow = false;

	private boolean ttsAvailable = false;

	private SQLiteDatabase db;

	/**
	 * Current row id within chapterId. changeHadithContent moves it, and showEvents resets it from
	 * the row actually shown.
	 */
	protected int hadithId;

	protected int chapterId;

	private GestureDetector gestureDetector;

	View.OnTouchListener gestureListener;

	/**
	 * Column order matters: showEvents reads index 0 as the id, 1 as the text and 2 as the star
	 * flag.
	 */
	private static String[] FROM = { "_id", "full_text", "flag" };

	private TextView htext;

	private ImageView prevLink;

	private ImageView nextLink;

	public ImageView ttsLink;

	private ImageView starLink;

	/**
	 * Star flag of the row shown. showEvents loads it from the flag column, and starmakedecision
	 * flips it.
	 */
	private int star;

	/**
	 * 1 when the intent asks for navigation among starred rows only; any other value steps one id
	 * at a time.
	 */
	private int showstar;

	protected CharSequence[] shareOptions = { "Clipboard", "Facebook" };

	/**
	 * Checked state of each share option. The dialog writes the user's toggles into this array, so
	 * choices persist between dialogs.
	 */
	protected boolean[] shareSelections = new boolean[shareOptions.length];

	// Your Facebook application id
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	// Use this flag to differentiate authorization requests.
	private boolean fbShare;

	/**
	 * Single session used for sign-in, wall posts and logout; it lives as long as the activity.
	 */
	Facebook authenticatedFacebook = new Facebook(FACEBOOK_APP_ID);

	// Used to populate the permissions list to authorize.
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };

	private TextToSpeech mTts;

	/**
	 * Built in onInit and passed to every speak call.
	 */
	private HashMap<String, String> ttsParams;

	/**
	 * Plain-text form of the row shown, used for the clipboard and wall-post text.
	 */
	private String formattedStr;

	private WebView hadithTextWV;

	/**
	 * Read in layoutInit from preferences. True picks the TextView layout with swipe navigation;
	 * false picks the WebView layout with zoom.
	 */
	boolean flingOrZoom;

	private CustomMenu mMenu;

	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;

	private Integer chosenMenuItem;

	/**
	 * Created on the main thread, so handleMessage runs there. onUtteranceCompleted posts here
	 * because the speech engine calls it from another thread, and views must only be touched on
	 * the main thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			doTtsIconOff();

		}
	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Kept open for the life of the activity and closed in onDestroy; onConfigurationChanged
		// swaps in a fresh connection.
		db = (new DatabaseHelper(this)).getWritableDatabase();

		layoutInit();

		// menu stuff

		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		loadMenuItems();

		// Both ids default to 1 when the extras are absent. showstar defaults to 0, meaning plain
		// one-by-one navigation.
		hadithId = getIntent().getIntExtra("HADITH_ID", 1);
		chapterId = getIntent().getIntExtra("CHAPTER_ID", 1);
		showstar = getIntent().getIntExtra("SHOWSTAR", 0);
		Log.d("HadithLog", "hadith Id from intent:" + hadithId);

		// Initialisation is asynchronous. ttsAvailable stays false until onInit reports success,
		// and until then the read-aloud button only shows a toast.
		mTts = new TextToSpeech(this, this);

		// The first query uses the intent ids. If no row matches, showEvents draws nothing and the
		// title stays unset.
		cursor = getEvents();
		showEvents();

	}

	public void doTtsIconOff() {

		ttsLink.setImageResource(R.drawable.tts_off);

	}

	public void onInit(int status) {

		ttsParams = new HashMap<String, String>();
		// Speech plays on the voice-call stream. The utterance id is what makes the engine call
		// onUtteranceCompleted when speech ends.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String
				.valueOf(AudioManager.STREAM_VOICE_CALL));
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "ttsHadith");

		if (status == TextToSpeech.SUCCESS) {
			ttsAvailable = true;
			// 0.7 is slower than the normal rate of 1.0.
			mTts.setSpeechRate(0.7f);
			// Set it up for completion callback
			mTts.setOnUtteranceCompletedListener(this);
			// Set preferred language to US english.
			// Note that a language may not be available, and the result will
			// indicate this.
			int result = mTts.setLanguage(Locale.US);
			// An unsupported language is only logged. ttsAvailable stays true, so speak is still
			// attempted.
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported.
				Log.e("HadithTts", "Language is not available.");
			}
		} else {
			// Initialization failed.
			ttsAvailable = false;
			Log.e("HadithLog", "Could not initialize TextToSpeech.");
		}

	}

	/**
	 * Works as a toggle. A tap while speaking stops speech and resets the icon; otherwise the
	 * current text is spoken and the on icon stays until the completion callback turns it off.
	 */
	private void sayHadith() {
		if (mTts.isSpeaking() == true) {

			mTts.stop();
			doTtsIconOff();

		} else {

			// Apostrophes are stripped and the result is stored back, so repeated taps reuse the
			// stripped text until showEvents replaces it.
			spokenText = spokenText.replaceAll("'", "");

			ttsLink.setImageResource(R.drawable.tts_on);
			// QUEUE_FLUSH drops any pending speech first.
			mTts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, ttsParams);

		}

	}

	private String spokenText;

	/**
	 * Runs off the main thread; the empty message only wakes mHandler, which resets the icon.
	 */
	public void onUtteranceCompleted(String utteranceId) {
		mHandler.sendEmptyMessage(0);
	}

	public void onDestroy() {
		// Don't forget to shutdown mTts!

		super.onDestroy();

		// The engine is shut down even when initialisation failed or is still pending.
		mTts.shutdown();
		// The database is closed after the speech engine so neither outlives the activity.
		db.close();

		Log.d("HadithLog", "onStop()");
	}

	// reload the current hadith after a configuration change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		mMenu.hide();

		// The activity is not recreated here, so the database is reopened and the current row is
		// queried and drawn again. The old connection is closed; getEvents releases its cursor.
		db.close();
		db = (new DatabaseHelper(this)).getWritableDatabase();

		cursor = getEvents();
		showEvents();

	}

	// layout init
	private void layoutInit() {

		flingOrZoom = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("flingOrZoom", true);

		// Each layout carries its own ad view id, so the ad is looked up only after the layout is
		// chosen.
		if (flingOrZoom == true) {

			setContentView(R.layout.hadith_textview);

			AdView adview = (AdView) findViewById(R.id.adView1);
			AdRequest re = new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);

		} else {

			setContentView(R.layout.hadith_webview);

			AdView adview = (AdView) findViewById(R.id.adView2);
			AdRequest re = new AdRequest();
			re.setTesting(false);
			adview.loadAd(re);

		}

		String fontSizeStr = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("SpinnerFontFeedback", "16");
		// The font size preference is stored as a string and parsed here; with no saved value it
		// is 16.
		int fontSize = Integer.parseInt(fontSizeStr);

		boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("fbLogOut", false);

		// With the log-out preference on, every layout set-up ends any Facebook session.
		if (fbLogOutChoice == true)
			testLogout();

		if (flingOrZoom == false) {

			hadithTextWV = (WebView) findViewById(R.id.hadith_text);

			hadithTextWV.setBackgroundColor(Color.TRANSPARENT);
			WebSettings webSettings = hadithTextWV.getSettings();
			webSettings.setDefaultFontSize(fontSize);
			webSettings.setBuiltInZoomControls(true);

			// Returning flingOrZoom, which is false in this branch, leaves the touch unconsumed.
			// The WebView therefore still scrolls and zooms while the detector also sees the
			// event.
			hadithTextWV.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// gestureDetector is assigned later in layoutInit. This listener reads the
					// field only when a touch arrives, and by then it is set.
					gestureDetector.onTouchEvent(event);
					return flingOrZoom;
				}

			});

		} else {

			htext = (TextView) this.findViewById(R.id.hadith_text);
			registerForContextMenu(htext);
			htext.setTextSize(fontSize);
			// Returning true consumes every touch, so the text view's own touch handling is
			// skipped and touches go only to the gesture detector.
			htext.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return true;
				}

			});

		}

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		prevLink = (ImageView) this.findViewById(R.id.prev_link);
		prevLink.setClickable(true);
		prevLink.setImageResource(R.drawable.prev);
		prevLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// In starred-only mode this jumps to the previous starred row instead of id minus
				// one.
				if (showstar == 1) {
					changeStarHadithContent(-1);
				} else {
					changeHadithContent(-1);
				}

			}
		});

		nextLink = (ImageView) this.findViewById(R.id.next_link);
		nextLink.setClickable(true);
		nextLink.setImageResource(R.drawable.next);
		nextLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (showstar == 1) {
					changeStarHadithContent(1);
				} else {
					changeHadithContent(1);
				}

			}
		});

		ttsLink = (ImageView) this.findViewById(R.id.tts_link);
		ttsLink.setImageResource(R.drawable.tts_off);
		ttsLink.setClickable(true);
		ttsLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (ttsAvailable == true) {
					sayHadith();
				} else {

					Toast
							.makeText(
									Hadith.this,
									"Read Aloud service is not available in this particular mobile device",
									Toast.LENGTH_LONG).show();
				}

			}
		});

		starLink = (ImageView) this.findViewById(R.id.imageView1);
		starLink.setClickable(true);
		starLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				starmakedecision();

			}
		});
	}

	/**
	 * Example: at id 5 with chng 1, id 6 is queried. If it exists, speech stops and it is shown;
	 * otherwise a toast appears and hadithId goes back to 5. The view keeps the old row, but
	 * cursor now holds the empty result.
	 */
	private void changeHadithContent(int chng) {

		hadithId += chng;

		cursor = getEvents();

		if (cursor.getCount() == 1) {

			// Speech for the old row is stopped before the new one is drawn, so the icon and audio
			// match the text.
			if (ttsAvailable == true) {

				mTts.stop();
				ttsLink.setImageResource(R.drawable.tts_off);

			}

			showEvents();

		} else {

			if (chng > 0) {

				Toast.makeText(this, "Reached end of this book",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(this, "Reached start of this book",
						Toast.LENGTH_SHORT).show();
			}

			hadithId -= chng;
		}

	}

	private void changeStarHadithContent(int chng) {

		// Looks for the nearest starred row after or before the current id. showEvents then takes
		// hadithId from the row found; when there is none, hadithId is left as it is.
		cursor = getEvents(chng);

		if (cursor.getCount() == 1) {

			if (ttsAvailable == true) {

				mTts.stop();
				ttsLink.setImageResource(R.drawable.tts_off);

			}

			showEvents();

		} else {

			if (chng > 0) {

				Toast.makeText(this, "Reached end of this book",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(this, "Reached start of this book",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Any star value other than 1 becomes 1, so the flag written is always 0 or 1. The flag is
	 * written straight to the table and star keeps the new state; the cursor is not read again.
	 */
	private void starmakedecision() {
		if (star == 1) {
			star = 0;
		} else {
			star = 1;
		}

		db.execSQL("UPDATE HADITH SET flag =" + star + " WHERE chapter_id="
				+ chapterId + " and _id=" + hadithId);
		iconupdate();

	}

	private Cursor getEvents() {

		// The row queried before is released, so only one managed cursor stays open.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}
		// Matching exactly on id and chapter gives zero or one row. Callers treat any count other
		// than one as not found.
		cursor = db.query("hadith", FROM, "_id=" + hadithId
				+ " and chapter_id=" + chapterId, null, null, null, null);

		startManagingCursor(cursor);
		Log.d("HadithLog", "rows:" + cursor.getCount());

		return cursor;

	}

	/**
	 * Finds the nearest starred row in the same chapter on one side of hadithId, using ascending
	 * order with limit 1 for next and descending for previous. Example: at id 10 with starred ids
	 * 3, 7 and 15, next gives 15 and previous gives 7.
	 */
	private Cursor getEvents(int starChange) {

		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}
		if (starChange > 0) {
			cursor = db.query("hadith", FROM, "_id>" + hadithId
					+ " and chapter_id=" + chapterId + " and flag=1", null,
					null, null, "_id", "1");
		} else {
			cursor = db.query("hadith", FROM, "_id<" + hadithId
					+ " and chapter_id=" + chapterId + " and flag=1", null,
					null, null, "_id DESC", "1");
		}

		startManagingCursor(cursor);
		Log.d("HadithLog", "rows:" + cursor.getCount());

		return cursor;

	}

	private void showEvents() {

		// Any count other than one leaves the view, hadithId and spokenText as they were.
		if (cursor.getCount() == 1) {

			cursor.moveToFirst();
			hadithId = cursor.getInt(0);

			if (flingOrZoom == true) {

				formattedStr = cursor.getString(1);

				// indexOf gives -1 when ":::" is absent. That passes the check, but replaceFirst
				// then changes nothing. Example: ":::" at index 12 becomes a colon and a blank
				// line; at index 55 it is kept.
				int pos = formattedStr.indexOf(":::");
				if (pos < 40) {
					formattedStr = formattedStr.replaceFirst(":::", ":\n\n");
				}

				htext.setText(formattedStr.replaceAll("<br>", "\n"));
			}

			else {

				formattedStr = cursor.getString(1);

				// Same rule as the text view, but with HTML line breaks, since this text is
				// rendered as HTML.
				int pos = formattedStr.indexOf(":::");
				if (pos < 40) {
					formattedStr = formattedStr.replaceFirst(":::",
							":<br><br>");
				}

				hadithTextWV = (WebView) findViewById(R.id.hadith_text);

				// The row text is inserted as HTML inside one paragraph, so its own <br> tags
				// render as line breaks.
				final String text = "<html><body text = \"FFFFFF\"> <p>"
						+ formattedStr + "</p> </body></html>";
				hadithTextWV.loadData(text, "text/html", "utf-8");

			}

			// The text is rebuilt in plain-text form whichever view is used. formattedStr feeds
			// sharing and spokenText feeds speech.
			formattedStr = cursor.getString(1);
			int pos = formattedStr.indexOf(":::");
			if (pos < 40) {
				formattedStr = formattedStr.replaceFirst(":::", ":\n\n");
			}

			formattedStr = formattedStr.replaceAll("<br>", "\n");
			spokenText = formattedStr;

			// Loaded here so that starmakedecision toggles from the row's stored flag.
			star = cursor.getInt(2);

			iconupdate();
			// Example: chapter 2, id 15 gives the title "Book: 2, Hadith: 15".
			titleupdate("Book: " + chapterId + ", Hadith: " + hadithId);

		}
	}

	private void iconupdate() {
		if (star == 0) {
			starLink.setImageResource(R.drawable.nonstar);

		} else {
			starLink.setImageResource(R.drawable.star);
		}

	}

	public void titleupdate(String title) {

		setTitle(title);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the custom menu instead of the system options menu; other keys get
		// the default handling.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Ids 1 to 4 map to previous, settings, share and next, matching the cases in
	 * MenuItemSelectedEvent.
	 */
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

		// Items are set only while the menu is hidden. Any exception from setMenuItems is shown in
		// an alert instead of propagating.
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

	private void doMenu() {
		if (!mMenu.isShowing()) {

			// Shows the menu anchored at the any_old_widget2 view; a second press hides it.
			mMenu.show(findViewById(R.id.any_old_widget2));

		} else {
			mMenu.hide();
		}

	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		chosenMenuItem = selection.getId();
		switch (chosenMenuItem) {

		case MENU_ITEM_1:

			if (showstar == 1) {
				changeStarHadithContent(-1);
			} else {
				changeHadithContent(-1);
			}

			break;

		case MENU_ITEM_4:

			if (showstar == 1) {
				changeStarHadithContent(1);
			} else {
				changeHadithContent(1);
			}

			break;

		case MENU_ITEM_2:

			if (ttsAvailable == true) {

				mTts.stop();
				ttsLink.setImageResource(R.drawable.tts_off);

			}

			// Marks the coming onActivityResult as a return from Settings, not a Facebook result,
			// even after a share whose sign-in brought no result to clear fbShare.
			setWindow = true;
			fbShare = false;
			Intent SettingIntent = new Intent(this, Settings.class);
			// Request code 0 is not checked on return; onActivityResult relies on setWindow
			// instead.
			startActivityForResult(SettingIntent, 0);

			break;

		case MENU_ITEM_3:

			mMenu.hide();

			if (ttsAvailable == true) {

				mTts.stop();
				ttsLink.setImageResource(R.drawable.tts_off);

			}

			// Passing shareSelections as the checked state makes earlier choices appear ticked;
			// the OK handler reads the same array.
			new AlertDialog.Builder(this).setTitle("Share options")
					.setMultiChoiceItems(shareOptions, shareSelections,
							new DialogSelectionClickHandler()).setPositiveButton(
							"OK", new DialogButtonClickHandler()).create().show();

			break;

		}

	}

	public class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		/**
		 * Both options may run on one OK press: the clipboard copy first, then Facebook sign-in,
		 * whose outcome arrives later through onActivityResult and TestLoginListener.
		 */
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:

				if (shareSelections[0] == true) {

					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

					// Copies formattedStr plus a source footer, so the shared text is the
					// plain-text form rather than HTML.
					clipboard
							.setText(formattedStr
									+ "\n\n\nSource: Sunan al-Tirmidhi\nDownload: https://market.android.com/details?id=com.velriZa.Tirmidhi");
					Toast.makeText(Hadith.this, "Copied to clipboard",
							Toast.LENGTH_SHORT).show();

				}

				if (shareSelections[1] == true) {

					fbShare = true;

					if (checkInternet() == true) {

						// The SDK's sign-in dialog is forced. Its completion goes to
						// TestLoginListener, which then posts the wall entry.
						authenticatedFacebook.authorize(Hadith.this,
								PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
								new TestLoginListener());
						Log.d("HadithLog", "internet active");

					} else {

						// Cleared again so the next activity result is not handed to Facebook.
						fbShare = false;
						Toast.makeText(Hadith.this,
								"Please check your Internet Connection",
								Toast.LENGTH_SHORT).show();

						Log.d("HadithLog", "No internet");

					}
				}

				break;
			default:
				break;
			} // switch
		} // onClick
	}

	public class DialogSelectionClickHandler implements
			DialogInterface.OnMultiChoiceClickListener {
		/**
		 * The dialog already writes each toggle into shareSelections, so this callback does
		 * nothing.
		 */
		public void onClick(DialogInterface dialog, int clicked,
				boolean selected) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// fbShare is checked first, so a Facebook result is never taken for a return from
		// Settings; opening Settings clears it, so a return from Settings is never taken for one.
		if (fbShare == true) {

			fbShare = false;
			// Hands the result to the SDK, which finishes sign-in and calls TestLoginListener.
			authenticatedFacebook.authorizeCallback(requestCode, resultCode,
					data);

			boolean fbLogOutChoice = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext()).getBoolean("fbLogOut", false);

			Log.d("logoutbutton->", "" + fbLogOutChoice);

			// The log-out preference is applied after each sign-in, so a session is not kept when
			// the user asked for logout.
			if (fbLogOutChoice == true)
				testLogout();

		}

		else {

			if (setWindow == true) {

				setWindow = false;

				boolean fbLogOutChoice = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext())
						.getBoolean("fbLogOut", false);

				if (fbLogOutChoice == true)
					testLogout();

				// Restarting runs layoutInit again, so a changed font size or view mode takes
				// effect. The same row reopens with SHOWSTAR 0, which ends starred-only
				// navigation.
				Intent restartIntent = new Intent(this, Hadith.class);
				restartIntent.putExtra("HADITH_ID", hadithId);
				restartIntent.putExtra("CHAPTER_ID", chapterId);
				restartIntent.putExtra("SHOWSTAR", 0);
				mMenu.hide();
				finish();
				startActivity(restartIntent);

			}

		}
	}

	/**
	 * Only onFling is overridden; other gestures keep the default behaviour of returning false.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			final int dx = (int) (e2.getX() - e1.getX());

			// Example: a finger moved 100 pixels right with velocityX 800 and velocityY 200
			// exceeds MAJOR_MOVE and is mostly horizontal, so the previous row opens. A leftward
			// fling opens the next row.
			if (Math.abs(dx) > MAJOR_MOVE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				// show previous or next hadith...
				if (velocityX > 0) {

					if (showstar == 1) {
						changeStarHadithContent(-1);
					} else {
						changeHadithContent(-1);
					}

				} else {

					if (showstar == 1) {
						changeStarHadithContent(1);
					} else {
						changeHadithContent(1);
					}

				}
				result = true;
			}
			return result;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes also reach the detector, so flings on empty areas
		// navigate too.
		return gestureDetector.onTouchEvent(event);
	}

	public boolean checkInternet() {

		boolean connected = true;

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = connec
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Returns true if wifi is connected. Otherwise it returns false when mobile is not
		// connected, or is missing as on a Wi-Fi-only device, and true when it is.
		if (wifi.isConnected() == true) {

			connected = true;

		} else if (mobile == null || mobile.isConnected() == false) {

			if (mobile == null || mobile.isConnected() == false) {

				connected = false;
			}

		}

		return connected;

	}

	public class TestLoginListener implements Facebook.DialogListener {
		/**
		 * Called by the SDK after sign-in. It posts synchronously through testAuthenticatedApi and
		 * reports the outcome in a toast. Errors are only printed, and cancel does nothing.
		 */
		public void onComplete(Bundle values) {
			if (testAuthenticatedApi() == true) {

				Log.d("HadithLog", "Authenticated API tests passed");

				Toast.makeText(Hadith.this,
						"This Hadith has been successfully shared",
						Toast.LENGTH_LONG).show();

			} else {

				Log.d("HadithLog", "Authenticated API tests failed");

				Toast.makeText(Hadith.this,
						"Problem occured while sharing the hadith",
						Toast.LENGTH_LONG).show();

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

	public void runTestLogout() {
		// Wraps testLogout with user-facing toasts.
		if (testLogout() == true) {
			Log.d("HadithLog", "Logout Tests Passed");

			Toast.makeText(Hadith.this, "Logged out of Facebook successfully",
					Toast.LENGTH_SHORT).show();

		} else {

			Toast
					.makeText(Hadith.this, "Problem logging out of Facebook",
							Toast.LENGTH_SHORT).show();
			Log.d("HadithLog", "Logout Tests Failed");

		}
	}

	/**
	 * logout returns the server's text, and only the exact string "true" counts as success. Any
	 * throwable is caught and yields false.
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

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	public void runTestPublicApi() {
		if (testPublicApi() == true) {

			Toast.makeText(Hadith.this,
					"This Hadith has been successfully shared",
					Toast.LENGTH_LONG).show();

			Log.d("HadithLog", "Public API tests passed");

		} else {

			Toast.makeText(Hadith.this,
					"Problem occured while sharing the hadith",
					Toast.LENGTH_LONG).show();

			Log.d("HadithLog", "Public API tests failed");

		}
	}

	/**
	 * Makes an unauthenticated request with a fresh session object. It passes only if the returned
	 * name field equals one fixed string; any exception yields false.
	 */
	public boolean testPublicApi() {
		boolean result = false;

		Facebook fb = new Facebook(FACEBOOK_APP_ID);
		try {
			Log.d("Tests", "Testing standard API call");
			JSONObject json = Util.parseJson(fb.request("4"));
			String name = json.getString("name");
			if (name.equals("Mark Zuckerberg")) {
				Log.d("Tests", "Public API Tests passed");
				result = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	public boolean testAuthenticatedApi() {
		boolean result = false;

		// Without a valid session nothing is sent and the result is false.
		if (authenticatedFacebook.isSessionValid()) {
			try {
				Log.d("Tests", "Testing graph API wall post");
				Bundle parameters = new Bundle();
				// The post carries the same text and footer as the clipboard copy.
				parameters
						.putString(
								"message",
								formattedStr
										+ "\n\n\nSource: Sunan al-Tirmidhi\nDownload: https://market.android.com/details?id=com.velriZa.Tirmidhi");
				parameters.putString("description", "Feature deprecated");
				String response = authenticatedFacebook.request("me/feed",
						parameters, "POST");
				Log.d("Tests", "got response: " + response);
				// A null or empty response, the string "false", or a body containing "#341" all
				// count as failure.
				if (response != null && !response.equals("")
						&& !response.equals("false")
						&& response.indexOf("#341") == -1) {
					Log.d("Tests", "All Authenticated Tests Passed");
					result = true;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return result;
	}

	public class TestUiServerListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// A post_id means the dialog posted. The post is then fetched asynchronously, and the
			// outcome is only logged.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
						authenticatedFacebook);
				mAsyncRunner.request(postId, new TestPostRequestListener());
			} else {
				runOnUiThread(new Runnable() {
					public void run() {

						Log.d("HadithLog", "Wall Post Failure");

					}
				});

			}
		}

		public void onFacebookError(FacebookError error) {
			error.printStackTrace();
		}

		public void onError(DialogError error) {
			error.printStackTrace();
		}

		public void onCancel() {

		}
	}

	public class TestPostRequestListener implements
			AsyncFacebookRunner.RequestListener {
		/**
		 * Runs on the runner's background thread; the success note is posted to the UI thread.
		 */
		public void onComplete(String response, final Object state) {
			Log.d("Tests", "Got response: " + response);
			try {
				runOnUiThread(new Runnable() {
					public void run() {

						Log.d("HadithLog", "Wall Post Success");

					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {

						Log.d("HadithLog", "Wall Post Failure");

					}
				});
			}
		}

		/**
		 * Request failures are printed only; nothing is shown to the user.
		 */
		public void onFacebookError(FacebookError error, Object state) {
			error.printStackTrace();
		}

		public void onFileNotFoundException(FileNotFoundException e,
				final Object state) {
			e.printStackTrace();

		}

		public void onIOException(IOException e, final Object state) {
			e.printStackTrace();

		}

		public void onMalformedURLException(MalformedURLException e,
				final Object state) {
			e.printStackTrace();

		}
	}

}
