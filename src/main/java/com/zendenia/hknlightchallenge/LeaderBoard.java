/*
 * Shows the player's current score, the stored high score and a gallery of unlocked achievements,
 * and lets the player save the score. onCreate reads the achievement rows and the HighScore value
 * from the database, reads the SFX flag and current "Score" from preferences, and wires the image
 * buttons. The gallery adapter and popAchievement both read the "AchieveList" preference, a
 * comma-separated list of achievement ids. popAchievement maps a gallery position to
 * m_Achievements at index id minus one. Tapping the score image opens a context menu whose "Save"
 * item posts the score when a network is connected and an account name contains "@", then writes
 * the score to the HighScore table.
 */
package com.zendenia.hknlightchallenge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeaderBoard extends Activity {
	MediaPlayer mp;
	/**
	 * Filled in onCreate in the order the rows come back. popAchievement reads id n at index n-1,
	 * so it relies on the rows arriving in id order starting at 1.
	 */
	private ArrayList<Achievement> m_Achievements = null;
	/**
	 * Only "True", in any case, turns the click sound on. It stays "False" until onCreate reads
	 * the SFX preference.
	 */
	String strSFXOn = "False";
	/**
	 * Both menu items use this id, so onContextItemSelected tells them apart by title.
	 */
	protected static final int CONTEXT_CLICK = 1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leaderboard);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		myDbHelper.openDataBase();

		// /GET SETTINGS
		// ////////////////////////////////////////////////////////////////////////
		ReadWritePrefs rwPref = new ReadWritePrefs();
		strSFXOn = rwPref.readWriteUserSetting(this, "Read", "SFX", "");

		// /GET ACHIEVEMENTS
		// ////////////////////////////////////////////////////////////////////////
		String strTable = "Achievement";
		String strFields = "Name, Description, Id, Image";
		String strWhere = "";
		String strOrder = "";
		String strResults = "";
		// Entries are joined with "~ " and split apart again below. A field that contains "~ "
		// would shift every later field.
		for (String pd : myDbHelper.select(strTable, strFields,
				strWhere, strOrder))
			strResults = strResults + pd.toString() + "~ ";
		myDbHelper.close();
		// Each achievement takes four consecutive fields
		String[] RESULTS = strResults.split("~ ");
		m_Achievements = new ArrayList<Achievement>();
		// i moves by four each pass: 3 inside the body, then the ++. When i reaches the last index
		// it is set to -2, and the ++ makes it -1, which ends the loop. With 8 fields: i=0 reads
		// 0..3 and becomes 3; then i=4 reads 4..7, becomes 7 >= 7, and the loop stops. The body
		// runs before the check, so at least one row of four fields is read.
		for (int i = 0; i != -1; i++) {
			Achievement achieve = new Achievement();
			achieve.setName(RESULTS[i].toString().trim());
			achieve.setDescription(RESULTS[i + 1].toString().trim());
			achieve.setID(RESULTS[i + 2].toString().trim());
			achieve.setImage(RESULTS[i + 3].toString().trim());
			m_Achievements.add(achieve);
			i = i + 3;
			if (i >= RESULTS.length - 1) {
				i = -2;
			}
		}

		// /HIGH SCORE// GET
		strTable = "HighScore";
		strFields = "Score";
		strWhere = "";
		strOrder = "";
		myDbHelper.openDataBase();
		List<String> highScore = myDbHelper.select(strTable, strFields,
				strWhere, strOrder);
		myDbHelper.close();
		// List.toString gives "[x]". The substring strips the brackets, and an empty table gives
		// "[]", which becomes "" and then "0". The save path keeps the table to at most one row.
		String strHighScore = highScore.toString();

		strHighScore = strHighScore.substring(1, strHighScore.length() - 1);
		if (strHighScore.equalsIgnoreCase("")) {
			strHighScore = "0";
		}

		ImageView imgScore;
		imgScore = (ImageView) findViewById(R.id.imgScore);
		// The save image is hidden when the stored high score is greater than the current score.
		// Example: stored 120, current 90 gives hidden; stored 90, current 90 gives visible.
		if (Integer.parseInt(strHighScore.toString().trim()) > Integer
				.parseInt(rwPref
						.readWriteUserSetting(this, "Read", "Score", "")
						.toString().trim())) {
			imgScore.setVisibility(View.INVISIBLE);
		} else {
			imgScore.setVisibility(View.VISIBLE);
		}

		// ///ACHIEVEMENT GALLERY----------------------------------------
		ImageAdapter myImageAdapter = new ImageAdapter(this);
		Gallery gallery = (Gallery) findViewById(R.id.Gallery);
		gallery.setAdapter(myImageAdapter);
		gallery.setVisibility(View.VISIBLE);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (strSFXOn.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					// Each click creates a new player and overwrites mp. This listener frees each
					// player once its sound ends.
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				// The gallery position indexes the AchieveList entries, not m_Achievements
				// directly.
				popAchievement(position);
			}
		});
		// ACHIEVEMENT GALLERY ~~----------------------------------------------------------------------------------------------------
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Futura_Medium.ttf");

		TextView lblScore = (TextView) findViewById(R.id.lblScore);
		// The score is shown as the raw preference text, not the parsed number.
		String strScore = rwPref.readWriteUserSetting(this, "Read", "Score", "");
		lblScore.setText(strScore);
		lblScore.setTextSize(50);
		lblScore.setTypeface(face);

		ImageView imgHome;
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strSFXOn.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				Intent intent = new Intent(LeaderBoard.this, Main.class);
				startActivity(intent);
			}
		});

		ImageView imgAchievement;
		imgAchievement = (ImageView) findViewById(R.id.imgAchieve);
		imgAchievement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strSFXOn.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				Intent iAchieve = new Intent(LeaderBoard.this,
						AchievementList.class);
				startActivity(iAchieve);
			}
		});

		imgScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strSFXOn.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				// This works because registerForContextMenu below registered this view. Without
				// that, no menu would open.
				openContextMenu(v);
			}
		});
		ImageView imgHigh = (ImageView) findViewById(R.id.imgHigh);
		imgHigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strSFXOn.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				Intent iScore = new Intent(LeaderBoard.this, HighScore.class);
				startActivity(iScore);
			}
		});

		// Once registered, both a tap, through openContextMenu, and a long press show the menu
		// built in onCreateContextMenu.
		registerForContextMenu(imgScore);
	}

	/**
	 * Splits AchieveList on ",", strips the quotes and spaces from the chosen entry, and subtracts
	 * one. Example: "'2', '5'" at position 1 gives " '5'", then 5, then index 4.
	 */
	public void popAchievement(int position) {
		ReadWritePrefs rwPref = new ReadWritePrefs();
		String strAchieveList = rwPref.readWriteUserSetting(this, "Read",
				"AchieveList", "");
		String[] AchieveList = strAchieveList.toString().split(",");

		Achievement ach = m_Achievements.get(Integer.parseInt(AchieveList[position].replace("'", "").trim()) - 1);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(ach.getName().toString());
		dialog.setMessage(ach.getDescription().toString());
		// An AlertDialog button dismisses the dialog after its listener runs.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getApplicationContext();
					}
				});
		dialog.show();
	}

	/**
	 * The gallery shows one view per AchieveList entry. Each view's image comes from myImageIds at
	 * the id that getPosition returns.
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * The AchieveList entries, split on ", " and kept with their quotes.
		 */
		List<String> list = new ArrayList<String>();
		/**
		 * getPosition reads list entry i. Nothing shown assigns this field after its initial 0,
		 * because the constructor's loop declares its own i.
		 */
		int i = 0;
		/**
		 * Indexed by achievement id. Every entry is the same drawable, so the image does not vary
		 * with the id.
		 */
		private int[] myImageIds = { R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap, R.drawable.achievement_cap,
				R.drawable.achievement_cap };

		private Context myContext;

		public ImageAdapter(Context c) {
			myContext = c;
			ReadWritePrefs rwPref = new ReadWritePrefs();
			String strAchieveList = rwPref.readWriteUserSetting(myContext,
					"Read", "AchieveList", "");
			// An empty preference leaves list empty, so getCount returns 0 and the gallery shows
			// nothing.
			if (strAchieveList.equalsIgnoreCase("")) {
			} else {
				String[] RESULTS = strAchieveList.split(", ");
				// Same loop-ending trick as in onCreate, with a step of one. The body runs before
				// the check, so a one-entry list adds that entry and stops.
				for (int i = 0; i != -1; i++) {
					list.add(RESULTS[i].toString());
					if (i >= RESULTS.length - 1) {
						i = -2;
					}
				}

			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Halves the scale for each step away from the center: offset 0 gives 1, offset ±1 gives
		 * 0.5, offset ±2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		public int getPosition() {
			// The result indexes myImageIds, which has 38 entries, so it must be in 0..37. Quotes
			// around an entry are removed, as in popAchievement.
			int intPos = Integer.parseInt(list.get(i).replace("'", "").trim());
			return intPos;
		}

		/**
		 * The incoming position is replaced by the id from getPosition. A new ImageView is built
		 * on every call, without reusing convertView, and is sized 170x140 with 20 px of side
		 * padding.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(myContext);
			position = getPosition();
			imageView.setImageResource(myImageIds[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(20, 0, 20, 0);
			imageView.setLayoutParams(new Gallery.LayoutParams(170, 140));

			return imageView;
		}
	}

	// ///MENU
	// ///////////////////////////////////////////////////////////////////////////////////////
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The two items share one id and differ only in title and in their order, 1 and 2.
		menu.setHeaderTitle("Save Score");
		menu.add(0, CONTEXT_CLICK, 1, "Save");
		menu.add(0, CONTEXT_CLICK, 2, "Cancel");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_CLICK:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			// The item's string form is its title. "Cancel" skips this block and only returns
			// true.
			if (item.toString().contentEquals("Save")) {
				ImageView imgScore;
				imgScore = (ImageView) findViewById(R.id.imgScore);
				// Hides the save image so the score is not offered for saving again on this
				// screen.
				imgScore.setVisibility(View.INVISIBLE);

				final TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uid = tManager.getDeviceId();
				String loc = tManager.getNetworkCountryIso().toString();
				tManager.getLine1Number();

				String emailAccName = "";
				AccountManager manager = AccountManager
						.get(getApplicationContext());
				Account[] accounts = manager.getAccounts();
				// If several accounts have type com.google, the last one found wins.
				for (Account account : accounts) {
					if (account.type.equalsIgnoreCase("com.google")) {
						emailAccName = account.name;
					}
				}

				Date dt = new Date();
				// The time in milliseconds since the epoch, sent as a decimal string.
				long intTime = dt.getTime();

				ReadWritePrefs rwPref = new ReadWritePrefs();

				// The user name is the part of the account before "@"
				if (HaveNetworkConnection() && emailAccName.contains("@")) {
					Connection conn = new Connection();
					conn.post(emailAccName, emailAccName.substring(0,
							emailAccName.indexOf("@")), Long.toString(intTime),
							uid, loc, rwPref.readWriteUserSetting(this, "Read",
									"Score", ""));
				}
				// The toast appears whether or not the post was sent.
				Toast.makeText(getBaseContext(), "High Score Saved",
						Toast.LENGTH_LONG).show();

				DatabaseHelper myDbHelper = new DatabaseHelper(this);
				myDbHelper.openDataBase();

				String strTable = "HighScore";
				String strFields = "Score";
				String strWhere = "";
				String strOrder = "";
				myDbHelper.openDataBase();
				String strHighScore = myDbHelper.select(strTable, strFields,
						strWhere, strOrder).toString();
				strHighScore = strHighScore.substring(1,
						strHighScore.length() - 1);
				// /INSERT INTO DB///
				if (strHighScore.equalsIgnoreCase("")) {
					// An empty table gets an insert. Otherwise the update below uses "Where 1 = 1"
					// to rewrite every row, so the table holds at most one score. The score is
					// wrapped in single quotes as text.
					myDbHelper.insertRecord(
							"HighScore",
							"Score",
							"'"
									+ rwPref.readWriteUserSetting(this, "Read",
											"Score", "") + "'");
					myDbHelper.close();
				} else {
					myDbHelper.UpdateRecord(
							"HighScore",
							"Score = '"
									+ rwPref.readWriteUserSetting(this, "Read",
											"Score", "") + "'", "Where 1 = 1");
				}
				myDbHelper.close();
			}
			// Returning true marks the selection as handled for both Save and Cancel.
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * True when any network whose type name is WIFI or MOBILE is connected. Other type names are
	 * not counted.
	 */
	private boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}
}
