/*
 * Follows a score from LeaderBoard's save, through a score server run as a separate process, to
 * the rows of the High Scores screen. Scores are posted either through Connection directly or
 * through the save menu. The screen is built afterwards, so its onCreate reads the list back. Each
 * test starts its own server, and QuizTestSupport stops it after the test and clears the property
 * that points at it.
 */
package com.zendenia.hknlightchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** High scores: LeaderBoard's post, the score server stand-in and the High Scores screen. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest extends QuizTestSupport {

	private void post(String name, String score) {
		// Posts with the same device id and country that phone() sets, and with an email made from
		// the name.
		new Connection().post(name + "@example.com", name, "1700000000000", "355000000000001", "us", score);
	}

	private View row(HighScore screen, int position) {
		ListView list = screen.getListView();
		// Builds the row view through the adapter, as the list would for that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row) {
		// A row's background is identified by the drawable resource it was created from.
		return shadowOf(row.findViewById(R.id.lst).getBackground()).getCreatedFromResId();
	}

	@Test
	public void leaderBoardSavePostsTheScoreToTheServer() throws Exception {
		// Online with a Google account, the save posts 640 under the part of the account before
		// the @, and it comes back as the first row.
		startScoreServer();
		phone(true, "player@example.com");
		set("Score", "640");
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class).setup().get();
		board.findViewById(R.id.imgScore).performClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);

		View first = row(Robolectric.buildActivity(HighScore.class).setup().get(), 0);
		assertEquals("1.", field(first, R.id.lblNum));
		assertEquals("player", field(first, R.id.lblName));
		assertEquals("640 Points", field(first, R.id.lblScore));
	}

	@Test
	public void highScoresListTheServersEntriesOnTopMiddleAndBottomRows() throws Exception {
		startScoreServer();
		post("ann", "300");
		post("bob", "500");
		post("cy", "100");
		HighScore screen = Robolectric.buildActivity(HighScore.class).setup().get();
		// Posted at 300, 500 and 100, the scores come back highest first as bob, ann, cy, with the
		// top, middle and bottom backgrounds in that order.
		assertEquals(3, screen.getListView().getAdapter().getCount());
		String[] names = {"bob", "ann", "cy"};
		int[] backgrounds = {R.drawable.grid_top, R.drawable.grid_middle, R.drawable.grid_bottom};
		for (int i = 0; i < 3; i++) {
			assertEquals((i + 1) + ".", field(row(screen, i), R.id.lblNum));
			assertEquals(names[i], field(row(screen, i), R.id.lblName));
			assertEquals(backgrounds[i], background(row(screen, i)));
		}
	}

	@Test
	public void aSingleRowGetsTheTopBackgroundAndAnEmptyNameKeepsItsSlot() throws Exception {
		startScoreServer();
		// An empty name leaves an empty field between the score and the location. String.split
		// keeps empty strings in the middle, so the row's five fields stay aligned.
		post("", "250");
		HighScore screen = Robolectric.buildActivity(HighScore.class).setup().get();
		assertEquals(1, screen.getListView().getAdapter().getCount());
		View only = row(screen, 0);
		// A list of one row uses the top background.
		assertEquals(R.drawable.grid_top, background(only));
		assertEquals("", field(only, R.id.lblName));
		assertEquals("250 Points", field(only, R.id.lblScore));
	}

	@Test
	public void anUnreachableServerGivesAnEmptyList() throws Exception {
		// freePort closes its socket before returning, so nothing listens on that port and the
		// connection fails. HighScore keeps only whole five-field rows, so the list is empty.
		System.setProperty("scores.server", "http://127.0.0.1:" + freePort());
		HighScore screen = Robolectric.buildActivity(HighScore.class).setup().get();
		assertEquals(0, screen.getListView().getAdapter().getCount());
	}

	@Test
	public void theScoreServerListsStoredScoresHighestFirstUpToTheLimit() throws Exception {
		startScoreServer();
		post("ann", "20");
		post("bob", "90");
		post("cy", "55");
		// With limit=2 only the two highest of the three posted scores come back, ranked from 1,
		// so ann's 20 is left out.
		try (InputStream in = new URL(System.getProperty("scores.server") + "/inquisitor/highScores.ashx?quiz=37&limit=2").openStream()) {
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(xml, xml.matches(".*<rank>1</rank><score>90</score><name>bob</name>.*<rank>2</rank><score>55</score><name>cy</name>.*"));
			assertTrue(xml, !xml.contains("ann"));
		}
	}
}
