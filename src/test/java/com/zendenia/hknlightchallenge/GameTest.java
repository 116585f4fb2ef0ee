/*
 * Drives whole games through the real activities under Robolectric. Rounds and scores are fed in
 * through the shared preferences, and each answer is chosen by looking its question up in the
 * database. The question screen runs on a real-time clock, so the QuizTestSupport helpers keep the
 * main looper running while real time passes. Each test that leaves a QuestionScreen running ends
 * with holdClock so that the screen's pending work does not spill over. The expected numbers pin
 * the scoring table for each round, the bank floor, the positive or negative prompt and which
 * achievements are stored.
 */
package com.zendenia.hknlightchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Gallery;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playing a game: the rounds, the screen between rounds, the game-over screen and achievements. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends QuizTestSupport {

	/** A game resumed at the given round and score, as RoundAchievement's Play starts it. */
	private QuestionScreen resume(int round, int score) {
		set("NewGame", "False");
		set("Round", Integer.toString(round));
		set("Score", Integer.toString(score));
		// NewGame "False" makes the screen take up the stored Round and Score instead of starting
		// over, so a test can begin at any round with any score.
		return Robolectric.buildActivity(QuestionScreen.class).setup().get();
	}

	/** Plays a whole round with the given answers (true right, false wrong). */
	private void play(QuestionScreen q, boolean... right) throws InterruptedException {
		// Answers go in order, one per question, so seven values cover a full round.
		for (boolean r : right) answer(q, r);
	}

	@Test
	public void aRoundAsksSevenQuestionsFromTheDatabaseThenOpensRoundAchievement() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.imgPlay).performClick();
		Instructions instructions = next(main, Instructions.class);
		instructions.findViewById(R.id.imgPlay).performClick();
		QuestionScreen q = next(instructions, QuestionScreen.class);

		// Each right answer in round one adds 10, so after the i-th answer the shown score is 10
		// times i, and every question shown must match exactly one TrueFalse row.
		for (int i = 1; i <= 7; i++) {
			answer(q, true);
			assertEquals(1, query("TrueFalse", "id", "Question = ?", text(q, R.id.lblQuestion)).size());
			assertEquals(Integer.toString(10 * i), shownScore(q));
		}
		RoundAchievement over = next(q, RoundAchievement.class);
		// Seven right answers end the round with 70 stored and the stored Round already moved on
		// to 2.
		assertEquals("70", setting("Score"));
		assertEquals("2", setting("Round"));
		assertEquals("70", shownScore(over));
		assertTrue(Arrays.asList(R.drawable.positive_1, R.drawable.positive_2, R.drawable.positive_3, R.drawable.positive_4, R.drawable.positive_5)
				.contains(image(over, R.id.imgPrompt)));

		over.findViewById(R.id.imgPlay).performClick();
		QuestionScreen round2 = next(over, QuestionScreen.class);
		answer(round2, true);
		// A right answer in round two is worth 20, taking 70 to 90; the label is polled with
		// waitFor rather than checked straight away.
		waitFor(() -> "90".equals(shownScore(round2)), 5);
		holdClock(round2);
	}

	@Test
	public void eachRoundScoresByItsTable() throws Exception {
		// Each row holds a round, its gain for a right answer and its loss for a wrong one. In
		// round 1 that is +10 and 0. In round 3 it is +50 then -30, taking 1000 to 1050 to 1020.
		// In round 5 it is +200 then -100.
		int[][] rounds = {{1, 10, 0}, {3, 50, -30}, {5, 200, -100}};
		for (int[] r : rounds) {
			QuestionScreen q = resume(r[0], 1000);
			answer(q, true);
			waitFor(() -> Integer.toString(1000 + r[1]).equals(shownScore(q)), 5);
			answer(q, false);
			waitFor(() -> Integer.toString(1000 + r[1] + r[2]).equals(shownScore(q)), 5);
			holdClock(q);
		}
		// Letting the clock run out in round 4 costs 30, taking 1000 to 970.
		QuestionScreen timeout = resume(4, 1000);
		answer(timeout, null);
		waitFor(() -> "970".equals(shownScore(timeout)), 5);
		holdClock(timeout);
	}

	@Test
	public void aClosedBankHoldsTheBankedScoreAsAFloor() throws Exception {
		set("Bank", "Closed");
		set("BankScore", "120");
		// A wrong answer in round 3 would take 100 to 70, but with the bank closed at 120 the
		// score is held at 120.
		QuestionScreen q = resume(3, 100);
		answer(q, false);
		waitFor(() -> "120".equals(shownScore(q)), 5);
		holdClock(q);
	}

	@Test
	public void homeAsksBeforeQuittingToMainAndTheSoundButtonFlipsSfx() throws Exception {
		set("SFX", "True");
		QuestionScreen q = resume(2, 40);
		q.findViewById(R.id.imgSound).performClick();
		assertEquals("False", setting("SFX"));
		assertEquals(R.drawable.sfx_off_ingame, image(q, R.id.imgSound));
		q.findViewById(R.id.imgSound).performClick();
		assertEquals("True", setting("SFX"));

		q.findViewById(R.id.imgHome).performClick();
		// The home button ends the sound player, which its shadow reports as END, before the quit
		// dialog is even answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(q.mp).getState());
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(q, Main.class);
		holdClock(q);
	}

	@Test
	public void aGainOfThirtyOrLessGivesANegativePrompt() throws Exception {
		set("AchieveList", "");
		QuestionScreen q = resume(1, 0);
		// Three right answers at 10 each and four wrong at 0 gain exactly 30, the largest gain
		// that still gives the negative prompt.
		play(q, true, false, true, false, true, false, false);
		RoundAchievement over = next(q, RoundAchievement.class);
		assertEquals("30", setting("Score"));
		assertEquals("No", setting("Positive"));
		assertTrue(Arrays.asList(R.drawable.negative_1, R.drawable.negative_2, R.drawable.negative_3, R.drawable.negative_4, R.drawable.negative_5)
				.contains(image(over, R.id.imgPrompt)));
	}

	@Test
	public void theSeventhQuestionOfRoundFiveOpensLeaderBoard() throws Exception {
		QuestionScreen q = resume(5, 800);
		// Six wrong answers at -100 take 800 to 200, and the closing right answer adds 200, so 400
		// reaches LeaderBoard after round 5's seventh question.
		play(q, false, false, false, false, false, false, true);
		LeaderBoard board = next(q, LeaderBoard.class);
		assertEquals("400", setting("Score"));
		assertEquals("400", text(board, R.id.lblScore));
	}

	@Test
	public void roundAchievementShowsTheRoundAndBanksTheScore() {
		set("Round", "3");
		set("Score", "250");
		set("Positive", "Yes");
		RoundAchievement over = Robolectric.buildActivity(RoundAchievement.class).setup().get();
		assertEquals("250", shownScore(over));
		assertEquals(R.drawable.round_3, image(over, R.id.imgRound));
		assertTrue(Arrays.asList(R.drawable.positive_1, R.drawable.positive_2, R.drawable.positive_3, R.drawable.positive_4, R.drawable.positive_5)
				.contains(image(over, R.id.imgPrompt)));

		// At round 3 with the bank still open the bank button shows; confirming its dialog stores
		// Bank as Closed and hides the button.
		assertTrue(shown(over, R.id.imgBank));
		over.findViewById(R.id.imgBank).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Closed", setting("Bank"));
		assertFalse(shown(over, R.id.imgBank));

		over.findViewById(R.id.imgHome).performClick();
		next(over, Main.class);
		// The started intent is checked by class name only, without building the next screen.
		over.findViewById(R.id.imgPlay).performClick();
		assertEquals(QuestionScreen.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBankIsHiddenAfterRoundOneAndOnceClosed() {
		set("Round", "2");
		set("Score", "70");
		// Round 2 means only round one has been played, so there is nothing to bank yet; at round
		// 4 a closed bank hides the button as well.
		assertFalse(shown(Robolectric.buildActivity(RoundAchievement.class).setup().get(), R.id.imgBank));
		set("Round", "4");
		set("Bank", "Closed");
		assertFalse(shown(Robolectric.buildActivity(RoundAchievement.class).setup().get(), R.id.imgBank));
	}

	@Test
	public void theGalleriesShowEachEarnedAchievementAndItsDetails() {
		set("Round", "3");
		set("Score", "250");
		set("AchieveList", "'1', '4'");
		// Both screens read AchieveList, written here with quoted ids, and show one gallery item
		// per id; clicking the item at position 1 opens a dialog titled with that achievement's
		// name.
		for (Activity screen : new Activity[] {Robolectric.buildActivity(RoundAchievement.class).setup().get(),
				Robolectric.buildActivity(LeaderBoard.class).setup().get()}) {
			Gallery gallery = (Gallery) screen.findViewById(R.id.Gallery);
			assertTrue(shown(screen, R.id.Gallery));
			assertEquals(2, gallery.getCount());
			gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
			assertEquals("Red Hot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	/**
	 * Opens the score menu and picks its first entry, the one that saves the score.
	 */
	private void save(LeaderBoard board) {
		board.findViewById(R.id.imgScore).performClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
	}

	@Test
	public void leaderBoardSavesTheScoreAsTheLocalHighScore() {
		// The phone is offline, with no account and no line number, so the save is checked only
		// against the local HighScore table.
		phone(false, null);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
		set("Score", "650");
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
		assertEquals("650", text(board, R.id.lblScore));
		assertTrue(shown(board, R.id.imgScore));
		save(board);
		assertEquals("[650]", query("HighScore", "Score", "").toString());
		assertFalse(shown(board, R.id.imgScore));

		set("Score", "700");
		save(Robolectric.buildActivity(LeaderBoard.class).setup().get());
		// The second save replaces the stored row rather than adding another, so the table still
		// holds a single score.
		assertEquals("[700]", query("HighScore", "Score", "").toString());
	}

	@Test
	public void theSaveButtonHidesWhenTheStoredHighScoreIsHigher() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		db.insertRecord("HighScore", "Score", "'900'");
		db.close();
		set("Score", "899");
		// With 900 stored, a score of 899 hides the save button and 900 shows it, so a tie still
		// counts as a new high score.
		assertFalse(shown(Robolectric.buildActivity(LeaderBoard.class).setup().get(), R.id.imgScore));
		set("Score", "900");
		assertTrue(shown(Robolectric.buildActivity(LeaderBoard.class).setup().get(), R.id.imgScore));
	}

	/** A new game whose questions are all Yes questions. */
	private QuestionScreen newGameOfYesQuestions() {
		// Marking every No question as answered leaves only Yes questions to be asked.
		update("TrueFalse", "Answered = 1", "Where Answer = 0");
		set("NewGame", "True");
		set("Score", "0");
		return Robolectric.buildActivity(QuestionScreen.class).setup().get();
	}

	@Test
	public void fiveRightYesAnswersWinYesManAndRedHotAtTheRoundsEnd() throws Exception {
		QuestionScreen q = newGameOfYesQuestions();
		// Five right Yes answers in a row win Yes Man and Red Hot, so AchieveList holds ids 1 and
		// 4 and the list screen counts two achievements worth 50 points together.
		play(q, true, true, true, true, true, false, false);
		next(q, RoundAchievement.class);
		assertEquals("1, 4", setting("AchieveList"));
		AchievementList list = Robolectric.buildActivity(AchievementList.class).setup().get();
		assertEquals("2 of 38 Achievements (50 points)", text(list, R.id.lblNumber).trim());
	}

	@Test
	public void anAchievementIsCountedOnceHoweverOftenItIsWon() throws Exception {
		// Yes Man is already marked won and listed, yet after it is won again, both AchieveList
		// and the count of won rows hold it only once.
		update("Achievement", "Progress = 1", "Where Name = 'Yes Man'");
		set("AchieveList", "1");
		QuestionScreen q = newGameOfYesQuestions();
		play(q, true, true, true, true, true, false, false);
		next(q, RoundAchievement.class);
		assertEquals("1, 4", setting("AchieveList"));
		assertEquals("[2]", query("Achievement", "COUNT(ID)", "Progress = 1").toString());
	}
}
