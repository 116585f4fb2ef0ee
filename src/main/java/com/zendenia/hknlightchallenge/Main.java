/*
 * The main menu. Each time it is created, it writes SFX "True" to preferences, and its sound
 * button then flips that flag and writes it back. Play resets the per-game preferences and opens
 * Instructions, while the other two buttons open the high score and achievement screens. onPause
 * finishes the activity, so returning to the menu creates a new instance and sound is turned back
 * on.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Main extends Activity {
	MediaPlayer mp;
	/**
	 * Starts as "True" to match the preference written in onCreate. It decides whether click
	 * sounds play here.
	 */
	private String imgSFXFlag = "True";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ImageView imgSFX = (ImageView) findViewById(R.id.imgSound);
		ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);
		ImageView imgHigh = (ImageView) findViewById(R.id.imgHigh);
		ImageView imgAchievements = (ImageView) findViewById(R.id.imgAchievement);

		ReadWritePrefs rwPref = new ReadWritePrefs();

		// Overwrites any earlier sound choice each time the menu is created.
		rwPref.readWriteUserSetting(this, "Write", "SFX", "True");

		// SFX ON/OFF Button
		imgSFX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the flag and the button image together, so the image always matches the
				// stored setting.
				if (imgSFXFlag.equalsIgnoreCase("False")) {
					imgSFX.setImageResource(R.drawable.sfx_on);
					imgSFXFlag = "True";
				} else {
					imgSFX.setImageResource(R.drawable.sfx_off);
					imgSFXFlag = "False";
				}

				ReadWritePrefs rwPref = new ReadWritePrefs();
				// LeaderBoard reads this value back as its SFX setting.
				rwPref.readWriteUserSetting(Main.this, "Write", "SFX",
						imgSFXFlag);
			}
		});

		imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imgSFXFlag.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}

				// Clears the previous game's state before Instructions starts. Score starts at "0",
				// since calculateScore parses it as an integer when the first round ends.
				ReadWritePrefs rwPref = new ReadWritePrefs();
				rwPref.readWriteUserSetting(Main.this, "Write", "Score", "0");
				rwPref.readWriteUserSetting(Main.this, "Write", "FinalScore",
						"");
				rwPref.readWriteUserSetting(Main.this, "Write", "Bank", "");
				rwPref.readWriteUserSetting(Main.this, "Write", "Round", "");
				rwPref.readWriteUserSetting(Main.this, "Write", "NewGame",
						"True");

				Intent intent = new Intent(Main.this, Instructions.class);
				startActivity(intent);
			}
		});

		// HighScore
		imgHigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imgSFXFlag.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				Intent iScore = new Intent(Main.this, HighScore.class);
				startActivity(iScore);
			}
		});

		imgAchievements.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imgSFXFlag.equalsIgnoreCase("True")) {
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.buttonclick);
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
				Intent iAchieve = new Intent(Main.this, AchievementList.class);
				startActivity(iAchieve);
			}
		});

	}

	/**
	 * Leaving the menu destroys it. Other screens reach the menu again by starting a new Main, as
	 * LeaderBoard's home button does.
	 */
	protected void onPause() {
		finish();
		super.onPause();
	}
}
