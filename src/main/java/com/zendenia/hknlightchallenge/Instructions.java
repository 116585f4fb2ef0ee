/*
 * Shows the instructions layout; tapping the Play image starts QuestionScreen, and since this
 * screen never finishes itself, pressing Back from the first round comes back here.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shown before a new game; its Play button starts the first round.
 */
public class Instructions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);

		ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Instructions.this, QuestionScreen.class);
				startActivity(intent);
			}
		});
	}
}
