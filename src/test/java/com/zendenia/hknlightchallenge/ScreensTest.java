/*
 * Covers the screens outside a game: the splash timer, the age gate's 21-year rule and its
 * remember option, the main menu, the instructions, the achievement list and the send screen. Each
 * screen is built on its own with Robolectric. The screen it starts is checked through the started
 * intent, sometimes by class name alone. Settings are written first to steer the screens, and the
 * main looper's clock is advanced by hand where the splash waits.
 */
package com.zendenia.hknlightchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.DatePicker;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens before and beside a game: splash, age gate, main menu, instructions, achievements. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends QuizTestSupport {

	private String splashOpens(boolean touch) {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		if (touch) {
			// A single ACTION_DOWN is enough to leave at once.
			splash.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		} else {
			// Nothing may start at 2900 ms; the next 100 ms reaches the 3000 ms mark, when the
			// splash must move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
			assertNull(shadowOf(splash).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(splash.isFinishing());
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// The intent is resolved through the package manager, so an intent given by action rather
		// than by class still yields the screen's class name.
		return splash.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void splashOpensAgeGateAfterThreeSecondsOrAtATouch() {
		assertEquals(AgeGate.class.getName(), splashOpens(false));
		assertEquals(AgeGate.class.getName(), splashOpens(true));

		SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Leaving by Back must cancel the pending switch, so nothing starts even after 3 s.
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	/** Enters a date of birth the given number of years and days before today. */
	private AgeGate enter(int yearsAgo, int daysAgo, boolean remember) {
		AgeGate gate = Robolectric.buildActivity(AgeGate.class).setup().get();
		Calendar dob = Calendar.getInstance();
		// Years come off first, then days. A negative daysAgo moves the date later, so enter(21,
		// -1) is someone who turns 21 tomorrow.
		dob.add(Calendar.YEAR, -yearsAgo);
		dob.add(Calendar.DAY_OF_MONTH, -daysAgo);
		((DatePicker) gate.findViewById(R.id.pickDate)).updateDate(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		((CheckBox) gate.findViewById(R.id.checkbox)).setChecked(remember);
		gate.findViewById(R.id.btnenter).performClick();
		return gate;
	}

	@Test
	public void ageGateLetsAdultsInAndShowsMinorsTheSorryImage() {
		AgeGate adult = Robolectric.buildActivity(AgeGate.class).setup().get();
		((DatePicker) adult.findViewById(R.id.pickDate)).updateDate(1980, 5, 15);
		adult.findViewById(R.id.btnenter).performClick();
		next(adult, Main.class);
		// After the gate is passed, the quiz database file is in place.
		assertTrue(app.getDatabasePath("quiz.db").exists());

		// Exactly 18 is under the limit: the sorry image shows and nothing starts.
		AgeGate minor = enter(18, 0, false);
		assertTrue(shown(minor, R.id.imgSorry));
		assertNull(shadowOf(minor).getNextStartedActivity());
	}

	@Test
	public void theGateOpensOnTheTwentyFirstBirthdayNotTheDayBefore() {
		AgeGate dayBefore = enter(21, -1, false);
		assertTrue(shown(dayBefore, R.id.imgSorry));
		assertNull(shadowOf(dayBefore).getNextStartedActivity());

		// Exactly 21 years to the day is let through to Main.
		AgeGate birthday = enter(21, 0, false);
		assertFalse(shown(birthday, R.id.imgSorry));
		next(birthday, Main.class);
	}

	@Test
	public void rememberMeFillsInTheDateAndLetsTheNextStartSkipTheGate() {
		// With remember checked, passing the gate stores RememberPassed as True.
		next(enter(30, 0, true), Main.class);
		assertEquals("True", setting("RememberPassed"));

		AgeGate again = Robolectric.buildActivity(AgeGate.class).setup().get();
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -30);
		// The reopened gate shows the saved birth date, checked by year and day, and the box stays
		// checked.
		assertEquals(dob.get(Calendar.YEAR), ((DatePicker) again.findViewById(R.id.pickDate)).getYear());
		assertEquals(dob.get(Calendar.DAY_OF_MONTH), ((DatePicker) again.findViewById(R.id.pickDate)).getDayOfMonth());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());

		// Once the date is remembered, the splash skips the gate and opens Main.
		assertEquals(Main.class.getName(), splashOpens(false));
	}

	@Test
	public void creatingTheDatabaseAgainKeepsTheStoredHighScore() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		// The row at 450 must survive a second createDataBase, because the file already exists.
		db.insertRecord("HighScore", "Score", "'450'");
		db.close();
		new DatabaseHelper(app).createDataBase();
		assertEquals("[450]", query("HighScore", "Score", "").toString());
	}

	@Test
	public void mainMenuButtonsDoTheirJobs() {
		set("Score", "300");
		set("Bank", "Closed");
		set("Round", "6");
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		// Each press flips SFX and its image, off and then on again.
		main.findViewById(R.id.imgSound).performClick();
		assertEquals("False", setting("SFX"));
		assertEquals(R.drawable.sfx_off, image(main, R.id.imgSound));
		main.findViewById(R.id.imgSound).performClick();
		assertEquals("True", setting("SFX"));
		assertEquals(R.drawable.sfx_on, image(main, R.id.imgSound));

		main.findViewById(R.id.imgPlay).performClick();
		// Play clears the last game: Score goes back to 0, Bank and Round read back empty, and
		// NewGame is True.
		assertEquals("0", setting("Score"));
		assertEquals("", setting("Bank"));
		assertEquals("", setting("Round"));
		assertEquals("True", setting("NewGame"));
		next(main, Instructions.class);

		main.findViewById(R.id.imgHigh).performClick();
		// High Scores is checked by class name only, since building it would call
		// Connection.connect in its onCreate.
		assertEquals(HighScore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.imgAchievement).performClick();
		next(main, AchievementList.class);
	}

	@Test
	public void instructionsPlayOpensTheQuestionScreen() {
		Instructions instructions = Robolectric.buildActivity(Instructions.class).setup().get();
		instructions.findViewById(R.id.imgPlay).performClick();
		assertEquals(QuestionScreen.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void achievementListShowsEachAchievementAndTheCount() {
		AchievementList list = Robolectric.buildActivity(AchievementList.class).setup().get();
		// A fresh database has none of the 38 won.
		assertEquals("0 of 38 Achievements (0 points)", text(list, R.id.lblNumber).trim());
		String[] names = {"Yes Man", "No It All", "Death Dodger", "Red Hot", "Crazy 8"};
		int[] headers = {R.id.lblHeader01, R.id.lblHeader02, R.id.lblHeader03, R.id.lblHeader04, R.id.lblHeader05};
		for (int i = 0; i < names.length; i++) assertEquals(names[i], text(list, headers[i]));
		// The descriptions and points shown beside the headers are checked for the first and fifth
		// achievements.
		assertEquals("Give 5 correct Yes answers in a row", text(list, R.id.lblBody01));
		assertEquals("25 points", text(list, R.id.lblPts05));

		// Done finishes the list rather than starting another screen.
		list.findViewById(R.id.imgDone).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void sendHighScoreOpens() {
		// Online with an account but no line number, the send screen must open without finishing
		// itself.
		phone(true, "player@example.com");
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
		SendHighScore screen = Robolectric.buildActivity(SendHighScore.class).setup().get();
		assertFalse(screen.isFinishing());
	}
}
