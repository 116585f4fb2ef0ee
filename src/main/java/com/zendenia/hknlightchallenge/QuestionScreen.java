/*
 * Runs one round of a timed yes/no quiz. A background thread counts each question down over seven
 * ticks and posts clock updates, question loads and screen blanking to the main thread through a
 * Handler, while tap handlers score the player's answer. Questions come from the TrueFalse table:
 * loadScreen picks one and marks it attempted, and a correct answer marks it answered. Score,
 * streaks, round number and the sound setting persist through ReadWritePrefs, so the next screen
 * or a resumed round can pick them up. String flags such as strInPause, strPauseFlag,
 * strStopThread and strSpinner carry the hand-offs between answering, pausing, loading and
 * stopping across the two threads.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the screen and the Runnable given to the countdown thread, so run() and the UI
 * callbacks share every field below.
 */
public class QuestionScreen extends Activity implements Runnable{
	//Generic vars
	private int iTick = 7;
	/**
	 * Correct answer for the question on screen, "Yes" or "No". loadScreen sets it from the Answer
	 * column, and fireYes and fireNo compare against it.
	 */
	private String strYesNo = "";
	private String strCurrentQuestionID = "";
	private int iScore = 0;
	/**
	 * Question within the round, 0 before the first load. loadScreen raises it to 1..7, and
	 * calculateScore ends the round when it is 7.
	 */
	private int iQNumber = 0;
	/**
	 * Rounds 1 to 5 select the point table in calculateScore; round 6 makes loadScreen close out
	 * the game.
	 */
	private int iRound = 1;
	/**
	 * Countdown position used by Ticks. -1 means not started, and Ticks turns it into 7. Values 7
	 * down to 0 are clock ticks, 8 ends the loop, and any other value below 0 or above 7 takes the
	 * pause branch. The stop paths set it to 9.
	 */
	private int iCount = -1;
	private String strFlag = "False";
	private String strFreeze = "False";
	/**
	 * Set to "True" by an answer handler. Ticks reads it on its next pass, forces the pause branch
	 * and clears it.
	 */
	private String strPauseFlag = "False";
	
	//Achievement vars
	private int iYesMan = 0;
	/**
	 * Each achievement flag below stays "" until its condition is met and then holds "WON" for the
	 * rest of the screen. calculateSessionAchievements reads them at round end.
	 */
	private String strYesManWon = "";
	/**
	 * Consecutive correct "No" answers. A wrong answer or a correct Yes resets it; a timeout
	 * leaves it as it is.
	 */
	private int iNoItAll = 0;
	private String strNoItAllWon = "";
	/**
	 * Correct answers in a row across Yes and No. Wrong answers and timeouts reset it, and it is
	 * restored from prefs on resume.
	 */
	private int iCorrectStreak = 0;
	/**
	 * Wrong answers and timeouts in a row. A correct answer after four or more of them wins Death
	 * Dodger.
	 */
	private int iWrongStreak = 0;
	/**
	 * "True" from the moment an answer or pause is taken until loadScreen shows the next question.
	 * fireYes and fireNo score nothing while it is "True".
	 */
	private String strInPause = "";
	private String strDeathDodger = "";
	private String strRedHot = "";
	private String strCrazy8 = "";
	
	private String imgSFXFlag = "True";
	ArrayList<String> strAllQuestionAnswers = new ArrayList<String>();
	ArrayList<Integer> strAllQuestionTime = new ArrayList<Integer>();
	/**
	 * Names of achievements newly won on this screen. calculateSessionAchievements appends to it,
	 * and the round-6 branch of loadScreen writes it to SessionAchievements.
	 */
	ArrayList achievements = new ArrayList();
	Handler mHandler = null;
	
	/**
	 * Latest one-shot sound. Each player is released by its own completion listener, so
	 * reassigning this field does not cut off an earlier sound.
	 */
	MediaPlayer mp;
	
	//Threading
	Thread thread = null;
	/**
	 * "True" while the window lacks focus. Ticks sleeps in one-second steps until it turns
	 * "False".
	 */
	private String strSpinner = "False";
	/**
	 * Set when the round or game ends; Ticks breaks out of its loop on its next pass.
	 */
	private String strStopThread = "False";
	
	/**
	 * Countdown sound player, kept apart from mp so that answers, the sound toggle and focus
	 * changes can stop, pause or resume it.
	 */
	MediaPlayer timer  = null;
	/**
	 * "True" only when a focus loss paused the timer, so that regaining focus resumes it. Ticks
	 * clears it at each tick 7.
	 */
	String strTimerFlag = "False";
	int iTimer = 0;
	/**
	 * In-memory copy of the SFX pref. A focus loss can set it to "False" without touching the
	 * pref.
	 */
	String strSFXOn = "False";
	
	
    /**
     * Builds the screen, restores a resumed round's stats, wires the buttons and then starts the
     * countdown thread. startQuestion comes last, so the thread starts only after the listeners
     * and restored fields are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.questions);
        
        
        
        //Lock to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Change font family
		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Futura_Medium.ttf");
		TextView lblQuestion = (TextView) findViewById(R.id.lblQuestion);
		lblQuestion.setTextSize(22);
		lblQuestion.setTypeface(face);
        
        ImageView imgYes = (ImageView) findViewById(R.id.imgYes);
    	ImageView imgNo = (ImageView) findViewById(R.id.imgNo);  	
    	
    	//Check for new game
    	ReadWritePrefs rwPref = new ReadWritePrefs();
  		// The NewGame pref chooses between a fresh start, using the field defaults, and a resumed
  		// round loaded from prefs.
  		String strNewGame = rwPref.readWriteUserSetting(this, "Read", "NewGame", "");
  		strSFXOn = rwPref.readWriteUserSetting(this, "Read", "SFX","");
  		
  		
    	if (strNewGame.equalsIgnoreCase("True")) {
    		//new game, clear the flag
     		rwPref.readWriteUserSetting(this, "Write", "NewGame", "False");
    	}
    	else {
    		//resuming a game, load all stats from prefs file
    		String strScore = rwPref.readWriteUserSetting(this, "Read", "Score", "");
    		String strNoItAll = rwPref.readWriteUserSetting(this, "Read", "NoItAll", "");
    		String strWrongStreak = rwPref.readWriteUserSetting(this, "Read", "WrongStreak", "");
    		String strCorrectStreak = rwPref.readWriteUserSetting(this, "Read", "CorrectStreak", "");
    		String strRound = rwPref.readWriteUserSetting(this, "Read", "Round", "");
    		
    		// A blank stored value becomes "0" so parseInt does not throw. A blank Round therefore
    		// yields round 0, for which calculateScore awards no points.
    		if (strScore.equalsIgnoreCase(""))
    			strScore = "0";
    		if (strNoItAll.equalsIgnoreCase(""))
    			strNoItAll = "0";
    		if (strWrongStreak.equalsIgnoreCase(""))
    			strWrongStreak = "0";
    		if (strCorrectStreak.equalsIgnoreCase(""))
    			strCorrectStreak = "0";
    		if (strRound.equalsIgnoreCase(""))
    			strRound = "0";
    		
    		iScore = Integer.parseInt(strScore);
    		iNoItAll = Integer.parseInt(strNoItAll);
    		iWrongStreak = Integer.parseInt(strWrongStreak);
    		iCorrectStreak = Integer.parseInt(strCorrectStreak);
    		iRound = Integer.parseInt(strRound);
    		    		
    		TextView lblScore1 = (TextView) findViewById(R.id.lblScore1);
    		TextView lblScore2 = (TextView) findViewById(R.id.lblScore2);
    		TextView lblScore3 = (TextView) findViewById(R.id.lblScore3);
    		TextView lblScore4 = (TextView) findViewById(R.id.lblScore4);
    		
    	    displayScore();
    	}
    	
    	// The text labels and the images both route to fireYes or fireNo, so either tap target
    	// answers.
    	TextView lblYes = (TextView) findViewById(R.id.lblYes);
    	lblYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fireYes();
            }
        });
    	
    	TextView lblNo = (TextView) findViewById(R.id.lblNo);
    	lblNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fireNo();
            }
        });
    	
    	imgYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fireYes();
            }
        });
    	
    	imgNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	fireNo();
            }
        });
    	
    	ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
    	final ImageView imgSound = (ImageView) findViewById(R.id.imgSound);
    	
    	imgHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (strSFXOn.equalsIgnoreCase("True")){
            		mp = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);
            		mp.setOnCompletionListener(MediaPlayer::release);
            		mp.start();
            	}
      			AlertDialog dialog = new  AlertDialog.Builder(QuestionScreen.this).create();
      			
      			dialog.setTitle("Quit");
      			dialog.setMessage("Are you sure you want to quit?");
	      				
	      			  
	      			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Quit", new DialogInterface.OnClickListener() {
	
	      				  public void onClick(DialogInterface dialog, int which) {
	      					Intent i;					        	
	         				i = new Intent(QuestionScreen.this, Main.class);
	    	        		startActivity(i);
	      				  }
	      			   });
	      			  
	      			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		      				 
	      				  public void onClick(DialogInterface dialog, int which) {
	      					dialog.dismiss();
	      				  }
	      			   });
	      			  
	      			dialog.show();
            }
        });
    	
    	imgSound.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
	    			// Turning sound on restarts an existing timer player, and turning it off
	    			// pauses it. The new state is saved under SFX, which onWindowFocusChanged
	    			// rereads.
	    			if (strSFXOn != null) {
	    				if (strSFXOn.equalsIgnoreCase("False")) {
	    					imgSound.setImageResource(R.drawable.sfx_on_ingame);
	    					strSFXOn = "True";
	    					if (timer != null) {
	    						timer.start();
	    					}
	    				}
	    				else {
	    					imgSound.setImageResource(R.drawable.sfx_off_ingame);
	    					strSFXOn = "False";
	    					if (timer != null) {
	    						timer.pause();
	    					}
	    				}
	    					
	    				ReadWritePrefs rwPref = new ReadWritePrefs();
	    				rwPref.readWriteUserSetting(QuestionScreen.this , "Write", "SFX", strSFXOn);	
	    			}
	    		}
	    	}); 
    	
    	startQuestion();    	  	
    }
    
    /**
     * Handles a Yes tap. fireNo mirrors it with the roles swapped and the No It All counter in
     * place of Yes Man.
     */
    public void fireYes(){
    	// Stops the countdown sound as soon as any answer is tapped. The `&` evaluates both of the
    	// first two tests, while `&&` calls isPlaying only when the timer is not null.
    	if (strSFXOn.equalsIgnoreCase("True") & (timer != null) && (timer.isPlaying())){
        	timer.stop();
        }
    	ImageView imgYes = (ImageView) findViewById(R.id.imgYes);
    	ImageView imgNo = (ImageView) findViewById(R.id.imgNo);
    	ImageView imgPlayer = (ImageView) findViewById(R.id.imgPlayer);
    	
    	// Only the images are disabled; the text labels stay enabled, so strInPause is what stops
    	// a second answer through them.
    	imgYes.setEnabled(false);
    	imgNo.setEnabled(false);
    	
    	// Only the first answer per question is scored, because strInPause stays "True" until
    	// loadScreen clears it.
    	if (getInPause().equalsIgnoreCase("False")) {
    		setInPause("True");
    		
    		if (getYesNo().equalsIgnoreCase("Yes")) {
    			imgYes.setImageResource(R.drawable.yes_correct);
    			
    			if (strSFXOn.equalsIgnoreCase("True")){
    				mp = MediaPlayer.create(getApplicationContext(), R.raw.correct);
    				mp.setOnCompletionListener(MediaPlayer::release);
    				mp.start();
    			}
    			
    			// Example: with iYesMan at 4, this tap makes it 5 and Yes Man is won.
    			setYesMan(iYesMan + 1);
    			if (iYesMan >=5)
    				setYesManAchievement("WON");
    			setNoItAll(0);
    			// Death Dodger is checked before the wrong streak is cleared: four or more misses
    			// in a row followed by this correct answer wins it.
    			if (iWrongStreak >=4)
    				setDeathDodgerAchievement("WON");
    			setWrongStreak(0);
    			// Red Hot and Crazy 8 test for equality, so each is set as the run passes exactly
    			// 5 or 8. Example: iCorrectStreak 7 becomes 8 and Crazy 8 is set.
    			setCorrectStreak(iCorrectStreak + 1);
    			if (iCorrectStreak == 5)
    				setRedHotAchievement("WON");
    			if (iCorrectStreak == 8)
    				setCrazy8Achievement("WON");
    			loadScore("Correct");
    			calculateScore("Correct");
    			
    			// Only correct answers mark a row Answered = 1. A missed or timed-out question
    			// stays in the Answered = 0 pool that loadScreen draws from.
    			DatabaseHelper myDbHelper = new DatabaseHelper(this);
				myDbHelper.openDataBase();
				myDbHelper.UpdateRecord("TrueFalse", "Answered = 1, DateLastAsked = current_timestamp, Correct = 1", "Where id='" + getCurrentQuestionID() + "'");
				myDbHelper.UpdateRecord("TrueFalseCategories", "Answered = 1, Correct = 1, CorrectThisRound = 1", "Where TrueFalseID='" + getCurrentQuestionID() + "'");
				myDbHelper.close();
    		}
			else {
				imgYes.setImageResource(R.drawable.yes_wrong);
				
				if (strSFXOn.equalsIgnoreCase("True")){
    				mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
    				mp.setOnCompletionListener(MediaPlayer::release);
    				mp.start();
    			}
				
    			setYesMan(0);						
    			setNoItAll(0);
    			setWrongStreak(iWrongStreak + 1);					
				setCorrectStreak(0);  			     			   			
				loadScore("Wrong");
				calculateScore("Wrong");
    		}
			
			// Tells Ticks to leave the countdown and run the pause that shows this result before
			// the next question.
			strPauseFlag = "True";    		
    	}
    }
    
    public void fireNo(){
    	if (strSFXOn.equalsIgnoreCase("True") & (timer != null) && (timer.isPlaying())){
        	timer.stop();  		
    	}
    	ImageView imgYes = (ImageView) findViewById(R.id.imgYes);
    	ImageView imgNo = (ImageView) findViewById(R.id.imgNo); 
    	ImageView imgPlayer = (ImageView) findViewById(R.id.imgPlayer);
    	
    	imgYes.setEnabled(false);
    	imgNo.setEnabled(false);  	    	
    		
    	if (getInPause().equalsIgnoreCase("False")) {
    		setInPause("True");
    		
    		if (getYesNo().equalsIgnoreCase("No")) {				
				imgNo.setImageResource(R.drawable.no_correct);
				
				if (strSFXOn.equalsIgnoreCase("True")){
    				mp = MediaPlayer.create(getApplicationContext(), R.raw.correct);
    				mp.setOnCompletionListener(MediaPlayer::release);
    				mp.start();
    			}
				
				setYesMan(0);						
    			// A correct No extends No It All and resets Yes Man. Example: iNoItAll 4 becomes
    			// 5, which sets its flag.
    			setNoItAll(iNoItAll + 1);
    			if (iNoItAll >=5)
    				setNoItAllAchievement("WON");
    			if (iWrongStreak >=4)
    				setDeathDodgerAchievement("WON");
    			setWrongStreak(0);
    			setCorrectStreak(iCorrectStreak + 1);
    			if (iCorrectStreak == 5)
    				setRedHotAchievement("WON");
    			if (iCorrectStreak == 8)
    				setCrazy8Achievement("WON");
    			loadScore("Correct");
    			calculateScore("Correct");
    			
    			DatabaseHelper myDbHelper = new DatabaseHelper(this);
				myDbHelper.openDataBase();
				myDbHelper.UpdateRecord("TrueFalse", "Answered = 1, DateLastAsked = current_timestamp, Correct = 1", "Where id='" + getCurrentQuestionID() + "'");
				myDbHelper.UpdateRecord("TrueFalseCategories", "Answered = 1, Correct = 1, CorrectThisRound = 1", "Where TrueFalseID='" + getCurrentQuestionID() + "'");
				myDbHelper.close();
    		}
    		else {    			
				imgNo.setImageResource(R.drawable.no_wrong);
				
				if (strSFXOn.equalsIgnoreCase("True")){
    				mp = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
    				mp.setOnCompletionListener(MediaPlayer::release);
    				mp.start();
    			}
				
				setYesMan(0);						
    			setNoItAll(0);
    			setWrongStreak(iWrongStreak + 1);					
				setCorrectStreak(0);  					     			   			
				loadScore("Wrong");
				calculateScore("Wrong");
    		}
			
			strPauseFlag = "True";    		
    	}      	         
    }
    
    /**
     * Starts a thread on this Runnable. run() waits two seconds and then enters Ticks, which
     * drives every later question.
     */
    private void startQuestion(){
    	
    	 //Start the countdown thread if not already running
    	if(thread == null)
    	{
    		Thread thread = new Thread(this);
    		thread.start();
    	} 
    }

    
    
    private void loadScore(String strAnswer) {

			
	}

		/**
		 * Runs on the main thread during the pause. It hides the clock and question, sets the
		 * clock back to its 7 image and restores the plain Yes/No images for the next question.
		 */
		private void blankScreen(){
			ImageView imgClock = (ImageView) findViewById(R.id.imgClock);
			imgClock.setVisibility(View.INVISIBLE);
			imgClock.setImageResource(R.drawable.clock_7);
			
			TextView lblQuestions = (TextView) findViewById(R.id.lblQuestion);
			lblQuestions.setVisibility(View.INVISIBLE);
			
			ImageView imgYes = (ImageView) findViewById(R.id.imgYes);
			imgYes.setImageResource(R.drawable.yes);
			
			ImageView imgNo = (ImageView) findViewById(R.id.imgNo);
			imgNo.setImageResource(R.drawable.no);
			
			ImageView imgPlayer = (ImageView) findViewById(R.id.imgPlayer);
			
		}
		
		/**
		 * Runs on the main thread, posted at the start of each Ticks call. It either closes out
		 * the game when iRound is 6 or loads the next question, marks it attempted, resets the
		 * count and re-enables the buttons.
		 */
		private void loadScreen() {
			ImageView imgClock = (ImageView) findViewById(R.id.imgClock);
			imgClock.setVisibility(View.VISIBLE);
			
			TextView lblQuestions = (TextView) findViewById(R.id.lblQuestion);
			lblQuestions.setVisibility(View.VISIBLE);
			// Clearing strInPause here is what lets fireYes and fireNo accept the next answer.
			setInPause("False");
			
			if (iRound == 6) {  //Round 6 reserved for leaderboard entry
				//Check round achievements
				calculateGameOverAchievements();		
						
				//Round is over so create a record in achievements table
				DatabaseHelper myDbHelper = new DatabaseHelper(QuestionScreen.this);
				myDbHelper.openDataBase();
				// Writes one SessionAchievements row per collected name, with its ID looked up by
				// name.
				for (int iCounter=0;iCounter < achievements.size();iCounter++){
					String strID = getAchievementID(achievements.get(iCounter).toString());
					
					myDbHelper.insertRecord("SessionAchievements", "Round,AchievementID,AchievementDesc", "'" + Integer.toString(iRound) + "', " + "'" + strID + "', " + "'" + achievements.get(iCounter) + "'");				
				}
				myDbHelper.close();    
				
				//Save session details
				ReadWritePrefs rwPref = new ReadWritePrefs();
				// Saves the stats with Round stored as 7, then iCount 9 and strStopThread end the
				// Ticks loop before the screen closes.
				rwPref.readWriteUserSetting(this, "Write", "Score", Integer.toString(iScore));
				rwPref.readWriteUserSetting(this, "Write", "NoItAll", Integer.toString(iNoItAll));
				rwPref.readWriteUserSetting(this, "Write", "WrongStreak", Integer.toString(iWrongStreak));
				rwPref.readWriteUserSetting(this, "Write", "CorrectStreak", Integer.toString(iCorrectStreak));

				rwPref.readWriteUserSetting(this, "Write", "Round", Integer.toString(iRound + 1));

				iCount = 9;
	    		strStopThread = "True";	
				rwPref.readWriteUserSetting(getApplicationContext(), "Write", "Score", Integer.toString(iScore));
	    		rwPref.readWriteUserSetting(this, "Write", "FinalScore", Integer.toString(iScore));
	    		
	    		//Game is over so close this screen
				finish();
	
				
				rwPref.readWriteUserSetting(this, "Write", "FinalScore", Integer.toString(iScore));	
				
			}
			else {
			
				TextView lblQuestion = (TextView) findViewById(R.id.lblQuestion);
				
				// Once every question has been answered correctly, the updates below pass an empty
				// where clause to set every row back to unanswered and undated, so the select that
				// follows has rows to pick from.
				if (getQuestionsLeft().equalsIgnoreCase("0")) {
					//Questions are over, so need to reset all questions back to unanswered
					DatabaseHelper myDbHelper = new DatabaseHelper(this);
					myDbHelper.openDataBase();
					myDbHelper.UpdateRecord("TrueFalse", "Answered=0,DateLastAsked=null", "");
					myDbHelper.UpdateRecord("TrueFalseCategories", "Answered=0", "");
					myDbHelper.close();
					
				}

				//Check if question number is = to 8 skip
				if (iQNumber + 1 == 8) {
					//Round is finished. 	
					
					setQuestionNumber(0);
					// When the question number would reach 8, it returns to 0 and the round
					// advances; no question is loaded in this pass.
					setRoundNumber(iRound+1);					
				}
				else {
					// Example: iQNumber 3 becomes 4, and the fourth question of the round is
					// fetched below.
					setQuestionNumber(iQNumber + 1);
				
					
					String strTable = "TrueFalse";
					String strFields = "id,Question,Answer";
					String strWhere = "Answered = 0";
					
					// Orders least recently asked first. SQLite sorts NULLs first in ascending
					// order, so never-asked rows come before dated ones; random() breaks ties and
					// limit 1 keeps one row.
					String strOrder = "DateLastAsked asc, random() limit 1"; 			
					
					DatabaseHelper myDbHelper = new DatabaseHelper(this);
					myDbHelper.openDataBase();
					List<String> question = myDbHelper.select(strTable, strFields, strWhere, strOrder);				
	
					// select returns the chosen row's columns as a flat list in field order: id,
					// Question, Answer.
					String strID = question.get(0);
					String strQuestion = question.get(1);
					String strAnswer = question.get(2);
						
		
					//Store current question id for registering answer
					setCurrentQuestionID(strID);
					
					if (strSFXOn.equalsIgnoreCase("True")){
						mp = MediaPlayer.create(getApplicationContext(), R.raw.questionappear);
						mp.setOnCompletionListener(MediaPlayer::release);
						mp.start();
					}
					
					lblQuestion.setText(strQuestion);
					lblQuestion.setVisibility(View.VISIBLE);
					
					// An Answer of "1" maps to "Yes"; any other value maps to "No".
					if (strAnswer.equalsIgnoreCase("1"))
						strAnswer = "Yes";
					else
						strAnswer = "No";
					
					setYesNo(strAnswer);    		

					//Mark question as attempted
					myDbHelper.UpdateRecord("TrueFalse", "DateLastAsked = current_timestamp,Attempted = 1", "Where id='" + strID + "'");
					myDbHelper.UpdateRecord("TrueFalseCategories", "Attempted = 1", "Where TrueFalseID='" + strID + "'");
					myDbHelper.close();
	
					//If count is not -1 then reset to 8
					if (iCount != -1)
						iCount = 8;
					
					ImageView imgYes = (ImageView) findViewById(R.id.imgYes);
					ImageView imgNo = (ImageView) findViewById(R.id.imgNo);
					imgYes.setEnabled(true);
					imgNo.setEnabled(true);		
				}			
			}			
		}
		
		/**
		 * Counts rows still marked Answered = 0 and returns the count as text, which is why the
		 * caller compares it with "0".
		 */
		private String getQuestionsLeft() {
			String strTable = "TrueFalse";
			String strFields = "Count(ID)";
			String strWhere = "Answered = 0";
			String strOrder = "";
						
			DatabaseHelper myDbHelper = new DatabaseHelper(this);
			myDbHelper.openDataBase();
			List<String> question = myDbHelper.select(strTable, strFields, strWhere, strOrder);				
			myDbHelper.close();    	
			
			String strQuestionsLeft = question.get(0);
			
			return strQuestionsLeft;
		}
		
		
		/**
		 * Every key press bypasses Activity's own onKeyDown and is reported as not handled.
		 */
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {	
			return false;
		}
		
		
		

	    /**
	     * Applies the round's points for a "Correct", "Wrong" or "TIMEOUT" result and keeps the
	     * score at or above a closed bank. It refreshes the labels and, on the seventh question,
	     * saves the session and opens the next screen.
	     */
	    private void calculateScore(String strAnswer) {
	    	
	    	//Calculate current score based on correct answer or no answer
	    	int iCorrect = 0;
	    	int iWrong = 0;
	    	int iTimeout = 0;
	    	
	    	ReadWritePrefs rwPref = new ReadWritePrefs();
	    	String strBankOpen = rwPref.readWriteUserSetting(this, "Read", "Bank", "");
	    	String strBankScore = rwPref.readWriteUserSetting(this, "Read", "BankScore", "");
	    	
	    	ImageView imgClock = (ImageView) findViewById(R.id.imgClock);
	    	   
	    	// Points by round as correct/wrong/timeout: round 1 gives +10/0/0, round 2 +20/0/0,
	    	// round 3 +50/-30/0, round 4 +100/-50/-30 and round 5 +200/-100/-100. Any other round
	    	// leaves all three at 0.
	    	if (iRound == 1) {
	    		iCorrect = 10;
	    		iWrong = 0;
	    		iTimeout = 0;
	    	}
	    	
	    	if (iRound == 2) {
	    		iCorrect = 20;
	    		iWrong = 0;
	    		iTimeout = 0;
	    	}
	    	
	       	if (iRound == 3) {
	    		iCorrect = 50;
	    		iWrong = -30;
	    		iTimeout = 0;
	    	}
	       	
	       	if (iRound == 4) {
	    		iCorrect = 100;
	    		iWrong = -50;
	    		iTimeout = -30;
	    	}
	       	
	       	if (iRound == 5) {
	    		iCorrect = 200;
	    		iWrong = -100;
	    		iTimeout = -100;
	    	}
	    	
	    	if (strAnswer.equalsIgnoreCase("CORRECT")) {
	    		
	    		setScore(iScore + iCorrect);

	    	}
	    	
	    	if (strAnswer.equalsIgnoreCase("WRONG")) {
	    		setScore(iScore + iWrong);
	    	}
	    	
	    	if (strAnswer.equalsIgnoreCase("TIMEOUT")) {
	    		setScore(iScore + iTimeout);    		
	    	}
	    	
	    	TextView lblScore = (TextView) findViewById(R.id.lblScore);
	    	
	    	//If now score is less than bankscore then replace
	    	if (strBankOpen.equalsIgnoreCase("Closed")) {
	    		// With the bank "Closed", BankScore acts as a floor, and a blank BankScore counts
	    		// as 0. Example: with BankScore 150, a round-4 wrong answer at 160 gives 110,
	    		// which is lifted back to 150.
	    		if (strBankScore.equalsIgnoreCase(""))
	    			strBankScore = "0";
	    		
	    		if (iScore < Integer.parseInt(strBankScore)) {
	    			iScore = Integer.parseInt(strBankScore);	    			
	    		}
	    	}
	    	
	    	displayScore();
	    	
	    	if (getQuestionNumber() == 7) {
	    		
	    		//Set Positive flag to display something positive on round results
	    		int iTotal = iScore - Integer.parseInt(rwPref.readWriteUserSetting(this, "Read", "Score", ""));	    		
	    		// iTotal is this round's gain over the Score saved at round start. Example: saved
	    		// 120 and now 160 gives 40, so Positive becomes "Yes"; a gain of 30 or less gives
	    		// "No".
	    		if (iTotal<=30)
	    			rwPref.readWriteUserSetting(this, "Write", "Positive", "No");
	    		else
	    			rwPref.readWriteUserSetting(this, "Write", "Positive", "Yes");
	    			    		
	    		//Save session details    	  
	    		rwPref.readWriteUserSetting(this, "Write", "Score", Integer.toString(iScore));
	    		rwPref.readWriteUserSetting(this, "Write", "NoItAll", Integer.toString(iNoItAll));
	    		rwPref.readWriteUserSetting(this, "Write", "WrongStreak", Integer.toString(iWrongStreak));
	    		rwPref.readWriteUserSetting(this, "Write", "CorrectStreak", Integer.toString(iCorrectStreak));
	    		// Round is stored one ahead, so the next screen created with NewGame "False"
	    		// starts the following round.
	    		rwPref.readWriteUserSetting(this, "Write", "Round", Integer.toString(iRound + 1));
	    		
	    		calculateSessionAchievements();
	    		Intent i;
	    		// After round 5 the leaderboard opens; earlier rounds open the round results
	    		// screen.
	    		if (iRound == 5) {
	    			i = new Intent(this, LeaderBoard.class);
	    			startActivity(i);
	    		}
	    		else {
	    			i = new Intent(this, RoundAchievement.class);
	    			startActivity(i);
	    		}
	    		
	    		// Ends Ticks the same way as the game-over branch of loadScreen.
	    		iCount = 9;
	    		strStopThread = "True";
	    		
	    		// When the bank is not "Closed", the round-end score becomes the new BankScore,
	    		// which serves as the floor once the bank is closed.
	    		if (!strBankOpen.equalsIgnoreCase("Closed"))
	    			rwPref.readWriteUserSetting(getApplicationContext(), "Write", "BankScore", Integer.toString(iScore));
	    	}	  
	    }	    
	    /**
	     * Shows one of four score labels, picked by the character count of the score, and writes
	     * the score into all four. Example: 250 has three characters, so lblScore3 shows. A minus
	     * sign counts, so -30 also uses lblScore3. Five or more characters match no case and leave
	     * visibility as it was.
	     */
	    private void displayScore() {
	    	TextView lblScore1 = (TextView) findViewById(R.id.lblScore1);
	    	TextView lblScore2 = (TextView) findViewById(R.id.lblScore2);
	    	TextView lblScore3 = (TextView) findViewById(R.id.lblScore3);
	    	TextView lblScore4 = (TextView) findViewById(R.id.lblScore4);
	    	
	    	//Show the score label matching the number of digits: units, tens, hundreds, thousands
	    	switch (Integer.toString(iScore).trim().length()) {
	    	
	    	case 1:
	    		lblScore1.setVisibility(View.VISIBLE);
	    		lblScore2.setVisibility(View.INVISIBLE);
	    		lblScore3.setVisibility(View.INVISIBLE);
	    		lblScore4.setVisibility(View.INVISIBLE);
	    		break;
	    	case 2:
	    		lblScore1.setVisibility(View.INVISIBLE);
	    		lblScore2.setVisibility(View.VISIBLE);
	    		lblScore3.setVisibility(View.INVISIBLE);
	    		lblScore4.setVisibility(View.INVISIBLE);
	    		break;
	    	case 3:
	    		lblScore1.setVisibility(View.INVISIBLE);
	    		lblScore2.setVisibility(View.INVISIBLE);
	    		lblScore3.setVisibility(View.VISIBLE);
	    		lblScore4.setVisibility(View.INVISIBLE);
	    		break;
	    	case 4:
	    		lblScore1.setVisibility(View.INVISIBLE);
	    		lblScore2.setVisibility(View.INVISIBLE);
	    		lblScore3.setVisibility(View.INVISIBLE);
	    		lblScore4.setVisibility(View.VISIBLE);
	    		break;
	    	}

	    	lblScore1.setText(Integer.toString(iScore));
	    	lblScore2.setText(Integer.toString(iScore));
	    	lblScore3.setText(Integer.toString(iScore));
	    	lblScore4.setText(Integer.toString(iScore));
	    }
	    
	    private void calculateDBAchievements() {
	    	
		}

		/**
		 * Called at each round end from calculateScore. The won table pairs each achievement name
		 * with its flag.
		 */
		private void calculateSessionAchievements() {
			// An achievement won this round is recorded once: its Progress becomes 1 and its ID
			// joins AchieveList, which the galleries read.
			String[][] won = {{"Yes Man", getYesManAchievement()}, {"No It All", getNoItAllAchievement()},
					{"Death Dodger", getDeathDodgerAchievement()}, {"Red Hot", getRedHotAchievement()},
					{"Crazy 8", getCrazy8Achievement()}};
			ReadWritePrefs rwPref = new ReadWritePrefs();
			DatabaseHelper myDbHelper = new DatabaseHelper(this);
			myDbHelper.openDataBase();
			for (String[] achievement : won) {
				// The Progress check stops an achievement already recorded from being added or
				// appended again. Example: an AchieveList of "3" plus ID 5 becomes "3, 5".
				if (achievement[1].equalsIgnoreCase("WON")
						&& myDbHelper.select("Achievement", "Progress", "Name = ?", "", achievement[0]).get(0).equals("0")) {
					achievements.add(achievement[0]);
					myDbHelper.UpdateRecord("Achievement", "Progress = 1", "Where Name = ?", achievement[0]);
					String strAchieveList = rwPref.readWriteUserSetting(this, "Read", "AchieveList", "");
					if (!strAchieveList.equalsIgnoreCase(""))
						strAchieveList = strAchieveList + ", ";
					rwPref.readWriteUserSetting(this, "Write", "AchieveList", strAchieveList + getAchievementID(achievement[0]));
				}
			}
			myDbHelper.close();
		}
		
		private void calculateGameOverAchievements() {
			
		}
		
		/**
		 * Returns the ID stored for the given name, or an empty string when no row matches.
		 */
		private String getAchievementID(String strAchievement) {
			String strID = "";
			DatabaseHelper myDbHelper = new DatabaseHelper(this);
			myDbHelper.openDataBase();
			List<String> id = myDbHelper.select("Achievement", "ID", "Name = ?", "", strAchievement);
			myDbHelper.close();
			if (id.size() > 0)
				strID = id.get(0);

			return strID;
		}
		
		private void loadBottleImage(String strCategoryID) {
            
		}
		
		/**
		 * Runs on the main thread once for each tick that Ticks posts, showing the clock image for
		 * iTick.
		 */
		final Runnable mUpdateResults = new Runnable() {
	        public void run() {
	            ImageView imgClock = (ImageView) findViewById(R.id.imgClock);
	    		
	    		switch (iTick){
	    		case 0: 
	    			imgClock.setImageResource(R.drawable.clock_0);
	    			
	    			ImageView imgYes = (ImageView) findViewById(R.id.imgYes);			
	    			ImageView imgNo = (ImageView) findViewById(R.id.imgNo);
	    										
	    			// Both buttons still enabled means nothing was answered, so tick 0 counts as a
	    			// timeout. The streaks update as for a wrong answer, Yes Man and No It All are
	    			// left alone, and the round's timeout points apply. The pause follows because
	    			// Ticks then decrements the count to -1.
	    			if(imgYes.isEnabled()&imgNo.isEnabled()){		
	    				
	    				if (strSFXOn.equalsIgnoreCase("True")){
	    					mp = MediaPlayer.create(getApplicationContext(), R.raw.timeout);
	    					mp.setOnCompletionListener(MediaPlayer::release);
	    					mp.start();
	    				}
	    					
	    				imgYes.setEnabled(false);
	    				imgNo.setEnabled(false); 
	    							
	    				setWrongStreak(iWrongStreak + 1);					
	    				setCorrectStreak(0);							

	    				calculateScore("TIMEOUT");
			        }
	    			
	    			break;
	    		case 1:
	    			imgClock.setImageResource(R.drawable.clock_1);
	    			break;
	    		case 2: 
	    			imgClock.setImageResource(R.drawable.clock_2);
	    			break;
	    		case 3: 
	    			imgClock.setImageResource(R.drawable.clock_3);
	    			break;
	    		case 4: 
	    			imgClock.setImageResource(R.drawable.clock_4);
	    			break;
	    		case 5: 
	    			imgClock.setImageResource(R.drawable.clock_5);
	    			break;
	    		case 6:
	    			imgClock.setImageResource(R.drawable.clock_6);
	    			break;
	    		case 7: 
	    			imgClock.setImageResource(R.drawable.clock_7);
	    			// iTimer flips on each tick-7 update. A visit that finds it 0 only sets it to
	    			// 1. The next visit finds 1, shows the clock, replaces any earlier timer
	    			// player with one playing the countdown sound when sound is on, and sets it
	    			// back to 0.
	    			if (iTimer == 1) {
	    				imgClock.setVisibility(View.VISIBLE);
	    				
	    				if (strSFXOn.equalsIgnoreCase("True")){   			
	    					if (timer != null)
	    						timer.release();
	    					timer  = MediaPlayer.create(getApplicationContext(), R.raw.timer);
	    					timer.start();
	    				}
	    				
	    				
			    		iTimer = 0;
	    			}
	    			else
	    				iTimer = 1;
	    			break;
	    		}		
	        }
	    };
	    
	  //Posts UI updates from the countdown thread to the main thread
	  private Handler handler = new Handler(){
	    // Only Runnables are posted to this handler in the code here, so there are no messages to
	    // handle.
	    public void handleMessage(Message msg) {
	    }
	  };
	    
	  final Runnable mLoadScreen = new Runnable() {	     
		
		public void run() {
				loadScreen();			
	        }
	    };
	    
	    
	    final Runnable mBlankScreen = new Runnable() {	 
			
			public void run() {
					blankScreen();			
		        }
		    };
		  
		final Runnable mLoadQuestion = new Runnable() {	     
			
		public void run() {
		}
		};
		    
	  /**
	   * Runs on the background thread for one question. It posts loadScreen, then counts iCount
	   * down from 7 with one clock update a second. After an answer or timeout it pauses, blanks
	   * the screen and recurses for the next question.
	   */
	  private void Ticks() {	    					
			handler.post(mLoadScreen);	//Initial load of game screen graphics
			
			//Count down from 7 ticks
			if (iCount == -1)
				iCount = 7;
			
			// Exits when iCount is exactly 8. The stop paths set 9, which the decrement below
			// turns into 8 if the strStopThread check has not already broken out.
			while (iCount != 8){
				if (strStopThread.equalsIgnoreCase("True"))
		    		break;
				
				//Wait while the window has lost focus
				while (strSpinner.equalsIgnoreCase("True")) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				
			    try {
			    	// Copies iCount into iTick for mUpdateResults; values outside 0..7 leave iTick
			    	// unchanged.
			    	switch (iCount){
			    	case 0: 
			    		iTick = 0;	    		
			    		break;
			    	case 1: 
			    		iTick = 1;			    		
			    		break;
			    	case 2: 
			    		iTick = 2;	    		
			    		break;
			    	case 3: 
			    		iTick = 3;	    		
			    		break;
			    	case 4: 
			    		iTick = 4;	    		
			    		break;
			    	case 5: 
			    		iTick = 5;	    		
			    		break;
			    	case 6: 
			    		iTick = 6;	    		
			    		break;
			    	case 7:
			    		iTick = 7;	 
			    		strTimerFlag = "False";
			    		break;
			    	}			    	
			    	
					// An answer replaces the count with -2 so the branch below pauses at once.
					if (strPauseFlag.equalsIgnoreCase("True")) {
						iCount = -2;					
					}
					
					// Reached after an answer (count -2) or after tick 0 has been decremented to
					// -1. It shows the result for two seconds, blanks the screen, waits two more
					// seconds and moves to the next question.
					if (iCount < 0 || iCount > 7) {
						
						setInPause("True");
						
						//Will be pausing, reset this flag
						strPauseFlag = "False";													
						Thread.sleep(2000);
						handler.post(mBlankScreen);
						Thread.sleep(2000);
						// With iCount at 8, the nested Ticks posts loadScreen and skips its own
						// loop. Back here, the decrement turns 8 into 7, and loadScreen also sets
						// any count other than -1 back to 8, so the countdown restarts at tick 7.
						iCount = 8;
						Ticks();						
					}

					else {
						//Will be displaying game screen							
						handler.post(mUpdateResults);
						Thread.sleep(1000);
					}
			    } catch (InterruptedException e) {
			    e.printStackTrace();
				}	    
			    
				iCount--;
			}		   
		  }
		
		private String getInPause() {
			return strInPause;
		}
		
		private void setInPause(String strPause) {
			strInPause = strPause;
		}
		
		private String getYesNo() {
			return strYesNo;
		}
		
		private void setYesNo(String strAnswer) {
			strYesNo = strAnswer;
		}
		
		private String getCurrentQuestionID() {
			return strCurrentQuestionID;
		}
		
		private void setCurrentQuestionID(String strQuestionID) {
			strCurrentQuestionID = strQuestionID;
		}
		
		private int getScore() {
			return iScore;
		}
		
		private void setQuestionNumber(int iQuestionNumber) {
			iQNumber = iQuestionNumber;
		}
		
		private int getQuestionNumber() {
			return iQNumber;
		}
		
		private void setRoundNumber(int iRoundNumber) {
			iRound = iRoundNumber;
		}
		
		private int getRoundNumber() {
			return iRound;
		}

		private void setScore(int iAnswerScore) {
			iScore = iAnswerScore;
		}
		
		//*************        Achievements       **************
		
		private int getYesMan() {
			return iYesMan;
		}

		private void setYesMan(int iYesManStreak) {
			iYesMan = iYesManStreak;
		}
		
		private String getYesManAchievement() {
			return strYesManWon;
		}
		
		private void setYesManAchievement(String strYesMan) {
			strYesManWon = strYesMan;
		}
		
		private int getNoItAll() {
			return iNoItAll;
		}

		private void setNoItAll(int iNoItAllStreak) {
			iNoItAll = iNoItAllStreak;
		}
		
		private String getNoItAllAchievement() {
			return strNoItAllWon;
		}
		
		private void setNoItAllAchievement(String strNoItAll) {
			strNoItAllWon = strNoItAll;
		}
		
		private void setWrongStreak(int iWrong) {
			iWrongStreak = iWrong;
		}
		
		private String getDeathDodgerAchievement() {
			return strDeathDodger;
		}
		
		private void setDeathDodgerAchievement(String strDeathDodgerAchievement) {
			strDeathDodger = strDeathDodgerAchievement;
		}
		
		private void setCorrectStreak(int iCorrect) {
			iCorrectStreak = iCorrect;
		}
		
		private String getRedHotAchievement() {
			return strRedHot;
		}
		
		private void setRedHotAchievement(String strRedHotAchievement) {
			strRedHot = strRedHotAchievement;
		}
		
		private String getCrazy8Achievement() {
			return strCrazy8;
		}
		
		private void setCrazy8Achievement(String strCrazy8Achievement) {
			strCrazy8 = strCrazy8Achievement;
		}
		
		/**
		 * Thread body: waits two seconds before the first question is loaded, then Ticks runs
		 * until the game stops.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(2000);
				Ticks();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
					
		}
		
		/**
		 * Holds the countdown while the window is unfocused and mutes a playing timer, then
		 * restores both when focus returns.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus)
		{
			if (hasWindowFocus == false)
			{
				strSpinner = "True";
				
				// When the timer is playing, pausing it sets strTimerFlag so the return can resume
				// it. It also sets strSFXOn to "False" in memory only, so no other sound plays
				// meanwhile.
				if (strSFXOn.equalsIgnoreCase("True"))  {
					if ((timer != null) && (timer.isPlaying())){
						timer.pause();
						strTimerFlag = "True";
						strSFXOn = "False";
					}
				}
			}
			if (hasWindowFocus == true)
			{
				//Check preference and if true set SFXOn
				ReadWritePrefs rwPref = new ReadWritePrefs();
				
				// Sound comes back only if the saved SFX pref is "True"; the timer resumes only if
				// the focus loss paused it.
				if (rwPref.readWriteUserSetting(this, "Read", "SFX","").equalsIgnoreCase("True")){
					strSFXOn = "True";
					if ((strTimerFlag.equalsIgnoreCase("True")) && (timer != null)) {
						timer.start();
					}
				}
				// strSpinner is released last, so Ticks continues only after the sound state is
				// restored.
				strSpinner = "False";
			}
		}
}
