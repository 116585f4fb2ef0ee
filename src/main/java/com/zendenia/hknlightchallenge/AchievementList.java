/*
 * Shows a portrait, untitled screen listing achievements from the local database and a completion
 * summary. onCreate sets up the layout, makes the done image close the screen and styles the
 * heading. It then calls loadAchievements, which writes names and descriptions into fixed label
 * slots from rows where Active = 1, and loadScore, which counts rows where PROGRESS = 1 and shows
 * that count with 25 points each. Each loader opens its own DatabaseHelper and closes it after its
 * one select, so the two share no connection or state.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementList extends Activity {
	@SuppressWarnings("unused")
	private ArrayList<Achievement> m_Achievements = null;

	@Override  
	public void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);   
	    // The no-title feature is requested before setContentView because Android rejects window
	    // feature requests once content has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    setContentView(R.layout.achievementlist);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    // Tapping the done image calls finish, which closes this activity.
	    ImageView imgDone = (ImageView) findViewById(R.id.imgDone);
		imgDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
		    	finish();
            }
        });
		
		Typeface fontFutura = Typeface.createFromAsset(getAssets(), "fonts/Futura_Medium.ttf");
		TextView lblAchieve = (TextView)findViewById(R.id.lblAchievements);
		lblAchieve.setTextSize(24);
        lblAchieve.setTextColor(Color.YELLOW);
        lblAchieve.setTypeface(fontFutura, Typeface.BOLD);
		
		loadAchievements();
		loadScore();
    }

	/**
	 * Fills the summary label, relying on select returning exactly one element holding the count.
	 * List.toString gives "[3]", the brackets are cut off to leave "3", and 3 * 25 gives 75, so
	 * the label reads " 3 of 38 Achievements (75 points) ". With several elements, commas would
	 * stay in the text and Integer.parseInt would throw NumberFormatException.
	 */
	private void loadScore() {
		// @SCORE and @POINTS are placeholders replaced below; 38 is fixed text that matches the
		// size of the label arrays in loadAchievements.
		String strScore = " @SCORE of 38 Achievements (@POINTS points) ";
		Typeface fontFutura = Typeface.createFromAsset(getAssets(), "fonts/Futura_Medium.ttf");
		TextView lblScore = (TextView)findViewById(R.id.lblNumber);

		// find score
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		myDbHelper.openDataBase();
		
	    String strTable = "Achievement";
	    String strFields = "COUNT(ID) AS COUNT";
	    String strWhere = "PROGRESS = 1";
	    String strOrder = "";
	    
	    List<String> scoreList = new ArrayList<String>();
	    scoreList = myDbHelper.select(strTable, strFields, strWhere, strOrder);
	    
	    String strResults = scoreList.toString();
	    // Drops the "[" and "]" that ArrayList.toString puts around the elements.
	    strResults = strResults.substring(1,strResults.length()-1);

        // Each completed achievement counts 25 points, the same figure shown beside every entry in
        // loadAchievements.
        int iPoints = (Integer.parseInt(strResults.toString().trim()) * 25);
        strScore = strScore.replace("@SCORE", strResults.toString().trim());
        strScore = strScore.replace("@POINTS", Integer.toString(iPoints));
        
	    myDbHelper.close();

		lblScore.setText(strScore);
		lblScore.setTextSize(16);
		lblScore.setTextColor(Color.YELLOW);
		lblScore.setTypeface(fontFutura, Typeface.BOLD);		
	}

	/**
	 * Each element of the select result is appended with a "~ " separator and the string is then
	 * split on it, so RESULTS is one flat array that the loop reads four entries at a time. A
	 * field that itself contains "~ " would split into extra entries and shift every later
	 * achievement.
	 */
	private void loadAchievements() {
	    DatabaseHelper myDbHelper = new DatabaseHelper(this);
		myDbHelper.openDataBase();
		
	    String strTable = "Achievement";
	    String strFields = "Name, Description, Progress, Image";
	    String strWhere = "Active = 1";
	    String strOrder = "";
	    String strResults = "";
	    
	    List<String> achievementList = new ArrayList<String>();
	    achievementList = myDbHelper.select(strTable,strFields,strWhere,strOrder);

	    for(Iterator itr = achievementList.iterator();itr.hasNext();) {
		    strResults = strResults + itr.next().toString() + "~ ";
 	   }

	    myDbHelper.close();
	    
	    // String.split drops trailing empty strings, so the final "~ " adds no empty entry: "A~ B~
	    // " becomes ["A", "B"]. An empty result gives a one-element array holding "".
	    String[] RESULTS = strResults.split("~ ");
	    
	    int iAchievementImage[] = {R.id.imgQuestionMark01,R.id.imgQuestionMark02,R.id.imgQuestionMark03,R.id.imgQuestionMark04,R.id.imgQuestionMark05 
    			,R.id.imgQuestionMark06,R.id.imgQuestionMark07,R.id.imgQuestionMark08,R.id.imgQuestionMark09,R.id.imgQuestionMark10
    			,R.id.imgQuestionMark11,R.id.imgQuestionMark12,R.id.imgQuestionMark13,R.id.imgQuestionMark14,R.id.imgQuestionMark15
    			,R.id.imgQuestionMark16,R.id.imgQuestionMark17,R.id.imgQuestionMark18,R.id.imgQuestionMark19,R.id.imgQuestionMark20
    			,R.id.imgQuestionMark21,R.id.imgQuestionMark22,R.id.imgQuestionMark23,R.id.imgQuestionMark24,R.id.imgQuestionMark25
    			,R.id.imgQuestionMark26,R.id.imgQuestionMark27,R.id.imgQuestionMark28,R.id.imgQuestionMark29,R.id.imgQuestionMark30
    			,R.id.imgQuestionMark31,R.id.imgQuestionMark32,R.id.imgQuestionMark33,R.id.imgQuestionMark34,R.id.imgQuestionMark35
    			,R.id.imgQuestionMark36,R.id.imgQuestionMark37,R.id.imgQuestionMark38};

	    int iAchievementImageCap[] = {R.id.imgAchievementCap01,R.id.imgAchievementCap02,R.id.imgAchievementCap03,R.id.imgAchievementCap04,R.id.imgAchievementCap05 
    			,R.id.imgAchievementCap06,R.id.imgAchievementCap07,R.id.imgAchievementCap08,R.id.imgAchievementCap09,R.id.imgAchievementCap10
    			,R.id.imgAchievementCap11,R.id.imgAchievementCap12,R.id.imgAchievementCap13,R.id.imgAchievementCap14,R.id.imgAchievementCap15
    			,R.id.imgAchievementCap16,R.id.imgAchievementCap17,R.id.imgAchievementCap18,R.id.imgAchievementCap19,R.id.imgAchievementCap20
    			,R.id.imgAchievementCap21,R.id.imgAchievementCap22,R.id.imgAchievementCap23,R.id.imgAchievementCap24,R.id.imgAchievementCap25
    			,R.id.imgAchievementCap26,R.id.imgAchievementCap27,R.id.imgAchievementCap28,R.id.imgAchievementCap29,R.id.imgAchievementCap30
    			,R.id.imgAchievementCap31,R.id.imgAchievementCap32,R.id.imgAchievementCap33,R.id.imgAchievementCap34,R.id.imgAchievementCap35
    			,R.id.imgAchievementCap36,R.id.imgAchievementCap37,R.id.imgAchievementCap38};
	    
    	// Index x of iHEADER, iBODY and iPOINTS holds the views numbered x + 1. Each array has 38
    	// slots, so a 39th achievement would push x past the end and throw
    	// ArrayIndexOutOfBoundsException.
    	int iHEADER[] = new int[38];
    	iHEADER[0] = R.id.lblHeader01;iHEADER[1] = R.id.lblHeader02;iHEADER[2] = R.id.lblHeader03;iHEADER[3] = R.id.lblHeader04;iHEADER[4] = R.id.lblHeader05;
    	iHEADER[5] = R.id.lblHeader06;iHEADER[6] = R.id.lblHeader07;iHEADER[7] = R.id.lblHeader08;iHEADER[8] = R.id.lblHeader09;iHEADER[9] = R.id.lblHeader10;
    	iHEADER[10] = R.id.lblHeader11;iHEADER[11] = R.id.lblHeader12;iHEADER[12] = R.id.lblHeader13;iHEADER[13] = R.id.lblHeader14;iHEADER[14] = R.id.lblHeader15;
    	iHEADER[15] = R.id.lblHeader16;iHEADER[16] = R.id.lblHeader17;iHEADER[17] = R.id.lblHeader18;iHEADER[18] = R.id.lblHeader19;iHEADER[19] = R.id.lblHeader20;
    	iHEADER[20] = R.id.lblHeader21;iHEADER[21] = R.id.lblHeader22;iHEADER[22] = R.id.lblHeader23;iHEADER[23] = R.id.lblHeader24;iHEADER[24] = R.id.lblHeader25;
    	iHEADER[25] = R.id.lblHeader26;iHEADER[26] = R.id.lblHeader27;iHEADER[27] = R.id.lblHeader28;iHEADER[28] = R.id.lblHeader29;iHEADER[29] = R.id.lblHeader30;
    	iHEADER[30] = R.id.lblHeader31;iHEADER[31] = R.id.lblHeader32;iHEADER[32] = R.id.lblHeader33;iHEADER[33] = R.id.lblHeader34;iHEADER[34] = R.id.lblHeader35;
    	iHEADER[35] = R.id.lblHeader36;iHEADER[36] = R.id.lblHeader37;iHEADER[37] = R.id.lblHeader38;
    	
    	int iBODY[] = new int[38];
    	iBODY[0] = R.id.lblBody01;iBODY[1] = R.id.lblBody02;iBODY[2] = R.id.lblBody03;iBODY[3] = R.id.lblBody04;iBODY[4] = R.id.lblBody05;
    	iBODY[5] = R.id.lblBody06;iBODY[6] = R.id.lblBody07;iBODY[7] = R.id.lblBody08;iBODY[8] = R.id.lblBody09;iBODY[9] = R.id.lblBody10;
    	iBODY[10] = R.id.lblBody11;iBODY[11] = R.id.lblBody12;iBODY[12] = R.id.lblBody13;iBODY[13] = R.id.lblBody14;iBODY[14] = R.id.lblBody15;
    	iBODY[15] = R.id.lblBody16;iBODY[16] = R.id.lblBody17;iBODY[17] = R.id.lblBody18;iBODY[18] = R.id.lblBody19;iBODY[19] = R.id.lblBody20;
    	iBODY[20] = R.id.lblBody21;iBODY[21] = R.id.lblBody22;iBODY[22] = R.id.lblBody23;iBODY[23] = R.id.lblBody24;iBODY[24] = R.id.lblBody25;
    	iBODY[25] = R.id.lblBody26;iBODY[26] = R.id.lblBody27;iBODY[27] = R.id.lblBody28;iBODY[28] = R.id.lblBody29;iBODY[29] = R.id.lblBody30;
    	iBODY[30] = R.id.lblBody31;iBODY[31] = R.id.lblBody32;iBODY[32] = R.id.lblBody33;iBODY[33] = R.id.lblBody34;iBODY[34] = R.id.lblBody35;
    	iBODY[35] = R.id.lblBody36;iBODY[36] = R.id.lblBody37;iBODY[37] = R.id.lblBody38;
    	
    	int iPOINTS[] = new int[38];
    	iPOINTS[0] = R.id.lblPts01;iPOINTS[1] = R.id.lblPts02;iPOINTS[2] = R.id.lblPts03;iPOINTS[3] = R.id.lblPts04;iPOINTS[4] = R.id.lblPts05;
    	iPOINTS[5] = R.id.lblPts06;iPOINTS[6] = R.id.lblPts07;iPOINTS[7] = R.id.lblPts08;iPOINTS[8] = R.id.lblPts09;iPOINTS[9] = R.id.lblPts10;
    	iPOINTS[10] = R.id.lblPts11;iPOINTS[11] = R.id.lblPts12;iPOINTS[12] = R.id.lblPts13;iPOINTS[13] = R.id.lblPts14;iPOINTS[14] = R.id.lblPts15;
    	iPOINTS[15] = R.id.lblPts16;iPOINTS[16] = R.id.lblPts17;iPOINTS[17] = R.id.lblPts18;iPOINTS[18] = R.id.lblPts19;iPOINTS[19] = R.id.lblPts20;
    	iPOINTS[20] = R.id.lblPts21;iPOINTS[21] = R.id.lblPts22;iPOINTS[22] = R.id.lblPts23;iPOINTS[23] = R.id.lblPts24;iPOINTS[24] = R.id.lblPts25;
    	iPOINTS[25] = R.id.lblPts26;iPOINTS[26] = R.id.lblPts27;iPOINTS[27] = R.id.lblPts28;iPOINTS[28] = R.id.lblPts29;iPOINTS[29] = R.id.lblPts30;
    	iPOINTS[30] = R.id.lblPts31;iPOINTS[31] = R.id.lblPts32;iPOINTS[32] = R.id.lblPts33;iPOINTS[33] = R.id.lblPts34;iPOINTS[34] = R.id.lblPts35;
    	iPOINTS[35] = R.id.lblPts36;iPOINTS[36] = R.id.lblPts37;iPOINTS[37] = R.id.lblPts38;
    	
		Typeface fontFutura = Typeface.createFromAsset(getAssets(), "fonts/Futura_Medium.ttf");
    	
    	// each achievement takes four result fields: name, description, progress, image
    	int x=0;
	    // i indexes the current achievement's name in RESULTS and x its label slot; the loop ends
	    // only when i reaches -1. The body reads RESULTS[i + 1], so RESULTS needs at least two
	    // entries, meaning at least one active row.
	    for(int i=0;i != -1;i++) {
	    	((TextView)findViewById(iHEADER[x])).setText(RESULTS[i].toString().trim()); //name
	    	((TextView)findViewById(iHEADER[x])).setTextSize(18);
	    	((TextView)findViewById(iHEADER[x])).setTextColor(Color.WHITE);
	    	((TextView)findViewById(iHEADER[x])).setTypeface(fontFutura, Typeface.BOLD);

	    	((TextView)findViewById(iPOINTS[x])).setText("25 points");
	    	((TextView)findViewById(iPOINTS[x])).setTextSize(18);
	    	((TextView)findViewById(iPOINTS[x])).setTextColor(Color.YELLOW);
	    	((TextView)findViewById(iPOINTS[x])).setTypeface(fontFutura, Typeface.BOLD);
	    	
	    	((TextView)findViewById(iBODY[x])).setText(RESULTS[i+1].toString().trim()); //description
	    	((TextView)findViewById(iBODY[x])).setTextSize(14);
	    	((TextView)findViewById(iBODY[x])).setTextColor(Color.DKGRAY);
	    	((TextView)findViewById(iBODY[x])).setTypeface(fontFutura);
	    	
	    	// Together with the loop's own i++ this moves i forward by four, to the next name.
	    	i=i+3;
	    	x++;
	    	// When no further achievement follows, i becomes -2 so the loop's i++ gives -1 and
	    	// ends it. With eight entries: i = 0 becomes 3, then 4; i = 4 becomes 7, which is >=
	    	// 7, so -2, then -1, after filling slots 0 and 1.
	    	if (i >= RESULTS.length-1) i=-2;
	    }
   }
	
	/**
	 * Returns false for every key, back included, without calling super.onKeyDown, so the base
	 * Activity's key handling is not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //handles back button
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return false;
	        }
	    return false;
	    }
}
