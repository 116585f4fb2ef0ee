package com.zendenia.hknlightchallenge;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Lists the score server's high scores. Connection.connect gives their fields joined by ", ",
 * five to a score: rank, score, name, location and date.
 */
public class HighScore extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);

		Connection conn = new Connection();
		String[] RESULTS = conn.connect().split(", ");

		// Only whole rows are shown, so "" or "Connection Failed" gives an empty list.
		ArrayList<Score> scores = new ArrayList<Score>();
		for (int i = 0; i + 4 < RESULTS.length; i = i + 5) {
			Score score = new Score();
			score.setPos(Integer.toString(i / 5));
			score.setRank(RESULTS[i].trim());
			score.setScore(RESULTS[i + 1].trim());
			score.setName(RESULTS[i + 2].trim());
			score.setLocation(RESULTS[i + 3].trim());
			score.setDate(RESULTS[i + 4].trim());
			scores.add(score);
		}
		setListAdapter(new ScoreAdapter(this, R.layout.scorelistrow, scores));
	}
}
