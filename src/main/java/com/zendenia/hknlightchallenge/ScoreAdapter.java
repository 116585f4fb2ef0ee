/*
 * Draws leaderboard rows from a list of Score objects, reusing a recycled row when one is passed
 * in and inflating scorelistrow otherwise. The row background depends on the position text:
 * position 0 gets a top image, a position equal to the last item's gets a bottom image, and the
 * rest get a middle one. Each call restyles the three labels with the font loaded once in the
 * constructor, then fills in rank, name and score.
 */
package com.zendenia.hknlightchallenge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ScoreAdapter extends ArrayAdapter<Score> {
	
	private Typeface face = null;

	private ArrayList<Score> items;
	
	public ScoreAdapter(Context context, int textViewResourceId, ArrayList<Score> items) {
		super(context, textViewResourceId, items);
		// Kept so getView can read both the current row and the last row.
		this.items = items;
		face = Typeface.createFromAsset(context.getAssets(), "fonts/Futura_Medium.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi =
					 (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.scorelistrow, null);	
				}
				
				Score score = items.get(position);
				// Position 0 is tested first, so in a one-row list, where the only row is also the
				// last, that row gets the top image.
				Score lastScore = items.get(items.size()-1);
					 // first
			        if (score.getPos().toString().trim().equalsIgnoreCase("0")) {
			        	RelativeLayout ly = (RelativeLayout)v.findViewById(R.id.lst);
						ly.setBackgroundResource(R.drawable.grid_top);
			        // last
			        } else if (score.getPos().toString().trim().equalsIgnoreCase(lastScore.getPos().toString().trim())) {
			        	RelativeLayout ly = (RelativeLayout)v.findViewById(R.id.lst);
						ly.setBackgroundResource(R.drawable.grid_bottom);
			        
			        // middle
			        } else {
			        	RelativeLayout ly = (RelativeLayout)v.findViewById(R.id.lst);
						ly.setBackgroundResource(R.drawable.grid_middle);
			        }
			        
						// Style is set again on every call because a recycled row may come from
						// any position.
						TextView lblNum = (TextView) v.findViewById(R.id.lblNum);
						lblNum.setTextSize(20);
						lblNum.setTextColor(Color.YELLOW); 
						lblNum.setTypeface(face, Typeface.BOLD);
						
						TextView lblName = (TextView) v.findViewById(R.id.lblName);
						lblName.setTextSize(18);
						lblName.setTextColor(Color.YELLOW); 
						lblName.setTypeface(face, Typeface.BOLD);
						
						TextView lblScore = (TextView) v.findViewById(R.id.lblScore);
						lblScore.setTextSize(18);
						lblScore.setTextColor(Color.YELLOW); 
						lblScore.setTypeface(face, Typeface.BOLD);
						
						// Example: rank 3 and score 1200 show as 3. and 1200 Points.
						lblNum.setText(score.getRank() + ".");
						lblName.setText(score.getName());						
						lblScore.setText(score.getScore() + " Points");
						
					return v;
	}
}
