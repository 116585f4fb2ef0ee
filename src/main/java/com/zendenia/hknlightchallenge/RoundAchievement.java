/*
 * Shows the between-rounds screen. It loads every row of the Achievement table into Achievement
 * objects and fills a Gallery with one icon per entry of the saved AchieveList setting. It also
 * sets the round banner, a random feedback image and the saved score. Tapping an icon maps its
 * gallery position through AchieveList to a 1-based index into the loaded achievements and shows
 * that entry in a dialog. Play and home start another screen and finish this one, while bank asks
 * first and then writes Bank as Closed, which hides the button whenever this screen is built
 * again.
 */
package com.zendenia.hknlightchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RoundAchievement extends Activity {
	/**
	 * Holds the most recently created click sound; each click replaces it, and each player's
	 * completion listener releases that player itself.
	 */
	MediaPlayer mp;
	private int[] myImageIds = new int[38];
	
	/**
	 * Kept in the order select returned the rows, because popAchievement indexes it with an id
	 * minus one, so that order must line up with the ids stored in AchieveList.
	 */
	private ArrayList<Achievement> m_Achievements = null;
	protected static final int CONTEXT_CLICK = 1;
	
	/**
	 * Read once in onCreate and compared case-insensitively with True by every click handler when
	 * it runs.
	 */
	String strSFXOn = "False";
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.roundover);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The database is open only while the achievement rows are read and is closed before any
        // view is wired.
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        
        //Open the database
        myDbHelper.openDataBase();
        
        String strTable = "Achievement";
        String strFields = "Name, Description, Id, Image";
        String strWhere = "";
        String strOrder = "";
        String strResults = "";
        
        //Loop through the records and join them into one "~ " separated string
        for(Iterator itr = myDbHelper.select(strTable,strFields,strWhere,strOrder).iterator(); itr.hasNext();){
	          // Each row's text is followed by the separator, so the joined string ends with one;
	          // split drops that trailing empty entry.
	          strResults = strResults + itr.next().toString() + "~ ";
        	}
        String[] RESULTS = strResults.split("~ ");
        
        m_Achievements = new ArrayList<Achievement>();
               
        //Loop through the Results array and set the data fields
        Achievement achieve;
        // Each pass reads four fields in Name, Description, Id, Image order, so RESULTS must hold
        // whole groups of four; an empty table leaves one empty entry, and reading index 1 then
        // throws.
        for (int i = 0; i != -1; i++) {
          achieve = new Achievement();
	            
	          achieve.setName(RESULTS[i].toString().trim());
            achieve.setDescription(RESULTS[i+1].toString().trim());
	          achieve.setID(RESULTS[i+2].toString().trim());
	          achieve.setImage(RESULTS[i+3].toString().trim());
	          
	          m_Achievements.add(achieve);       
	          	          
	          // Together with the loop's own increment this advances i by four, to the first field
	          // of the next group.
	          i = i + 3;
	          // Setting i to -2 lets the increment bring it to -1, which ends the for condition.
	          // Example with 8 fields: i is 0 and reads 0 to 3, becomes 3 and then 4; it reads 4
	          // to 7, becomes 7, and 7 is at least 7, so the loop stops.
	          if (i >= RESULTS.length - 1) {
	            i = -2;
	          }
        }
        
        //get the current round
        ReadWritePrefs rwPref = new ReadWritePrefs();
        strSFXOn = rwPref.readWriteUserSetting(this, "Read", "SFX", "");
        Integer.toString(Integer.parseInt(rwPref.readWriteUserSetting(this, "Read", "Round", "")) - 1);
        
	      myDbHelper.close();                  
        
        ImageAdapter myImageAdapter = new ImageAdapter(this);
        Gallery gallery = (Gallery) findViewById(R.id.Gallery);
        gallery.setAdapter(myImageAdapter);
        gallery.setVisibility(View.VISIBLE);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		if (strSFXOn.equalsIgnoreCase("True")){
            		//Play SFX
            		mp = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);
	            		mp.setOnCompletionListener(MediaPlayer::release);
	            		mp.start();
        		}
        		
            //when an achievement is selected the pop dialog shows
            popAchievement(position);
        	}         
        });
		        
    	//play button starts the next round
  	    ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);
  	    imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		if (strSFXOn.equalsIgnoreCase("True")){
	        		//Play SFX
	        		mp = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);
	        		mp.setOnCompletionListener(MediaPlayer::release);
	        		mp.start();
	    		}
				Intent iPlay = new Intent(RoundAchievement.this, QuestionScreen.class);
				startActivity(iPlay);
				finish();
			}     
  	    });
  	    
      //get save bank settings
        
        String strBank = rwPref.readWriteUserSetting(getApplicationContext(), "Read","Bank","");
        //show the imgbank button if the bank is open
        ImageView imgBank = (ImageView) findViewById(R.id.imgBank);
        // Any value other than Closed, including an empty one, shows the bank button.
        if(strBank.equalsIgnoreCase("Closed")) {
        	imgBank.setVisibility(View.INVISIBLE);
        } else {
        	imgBank.setVisibility(View.VISIBLE);
        }
        
      //bank button asks to bank the score
  	    
  	    imgBank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		if (strSFXOn.equalsIgnoreCase("True")){
	        		//Play SFX
	        		mp = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);
	        		mp.setOnCompletionListener(MediaPlayer::release);
	        		mp.start();
	    		}
				saveBank();
			}     
  	    });
  	
    		//home button returns to the main screen
  	    ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
  	    imgHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		if (strSFXOn.equalsIgnoreCase("True")){
	        		//Play SFX
	        		mp = MediaPlayer.create(getApplicationContext(), R.raw.buttonclick);
	        		mp.setOnCompletionListener(MediaPlayer::release);
	        		mp.start();
	    		}
				Intent iHome = new Intent(RoundAchievement.this, Main.class);
				startActivity(iHome);
				finish();
			}     
		});
	        
  	    ImageView imgRound = (ImageView) findViewById(R.id.imgRound);
  	  
        //get the current round data
        String strDisplayRound = rwPref.readWriteUserSetting(this, "Read", "Round","");
        
        //Display 1 of 5 Random Postive/Negative Feedback Prompts
        Random rand = new Random();
	    	// nextInt(5) gives 0 to 4, so randomNum runs from 1 to 5 and the minus one below turns
	    	// it back into an array index from 0 to 4.
	    	int randomNum = rand.nextInt(5) + 1;
				   
	    	ImageView imgPrompt = (ImageView) findViewById(R.id.imgPrompt);
	    	
	    	int[] iPOSFEEDBACK = new int[5];
	    	iPOSFEEDBACK[0] = R.drawable.positive_1;
	    	iPOSFEEDBACK[1] = R.drawable.positive_2;
	    	iPOSFEEDBACK[2] = R.drawable.positive_3;
	    	iPOSFEEDBACK[3] = R.drawable.positive_4;
	    	iPOSFEEDBACK[4] = R.drawable.positive_5;
	    	
	    	int[] iNEGFEEDBACK = new int[5];
	    	iNEGFEEDBACK[0] = R.drawable.negative_1;
	    	iNEGFEEDBACK[1] = R.drawable.negative_2;
	    	iNEGFEEDBACK[2] = R.drawable.negative_3;
	    	iNEGFEEDBACK[3] = R.drawable.negative_4;
	    	iNEGFEEDBACK[4] = R.drawable.negative_5;
	    	
	    	String strPositive = rwPref.readWriteUserSetting(this, "Read", "Positive", "");
	    	// Only Yes, in any letter case, picks the positive set; any other value, including an
	    	// empty one, shows a negative prompt.
	    	if (strPositive.equalsIgnoreCase("Yes")){
	    		imgPrompt.setImageResource(iPOSFEEDBACK[randomNum - 1]);
	    	} else {
	    		imgPrompt.setImageResource(iNEGFEEDBACK[randomNum - 1]);
	    }
        
        // Round must hold an integer or parseInt throws. Round 2 also hides the bank button
        // whatever Bank says, and a round outside 2 to 5 leaves the banner image unchanged.
        switch (Integer.parseInt(strDisplayRound.toString())) {
	        case 2:
	        	imgRound.setImageResource(R.drawable.round_2);
	        	imgBank.setVisibility(View.INVISIBLE);
	        	break;
	        case 3:
	        	imgRound.setImageResource(R.drawable.round_3);
	        	break;
	        case 4:
	        	imgRound.setImageResource(R.drawable.round_4);
	        	break;
	        case 5:
	        	imgRound.setImageResource(R.drawable.round_5);
	        	break;	        		    
        }
      //get save score settings
        
        rwPref.readWriteUserSetting(this, "Read", "Score","");
        TextView view= (TextView) findViewById(R.id.lblScore);
        displayScore();
        
    }	
	
	/**
	 * Picks one of four score labels by the digit count of the saved Score, shows it and hides the
	 * rest, then writes the same text into all four. Example: 250 has three digits, so only
	 * lblScore3 stays visible. Five or more digits hit the default, which changes no visibility,
	 * and a minus sign counts as a character, so -5 uses lblScore2. Score must parse as an int.
	 */
	private void displayScore() {
		ReadWritePrefs rwPref = new ReadWritePrefs();
    	int iScore = Integer.parseInt(rwPref.readWriteUserSetting(this, "Read", "Score",""));
    	
    	TextView lblScore1 = (TextView) findViewById(R.id.lblScore1);
    	TextView lblScore2 = (TextView) findViewById(R.id.lblScore2);
    	TextView lblScore3 = (TextView) findViewById(R.id.lblScore3);
    	TextView lblScore4 = (TextView) findViewById(R.id.lblScore4);
    	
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
	        default:
	        	break;	
    	}
		
    	lblScore1.setText(Integer.toString(iScore));
    	lblScore2.setText(Integer.toString(iScore));
    	lblScore3.setText(Integer.toString(iScore));
    	lblScore4.setText(Integer.toString(iScore));
		
	}

	/**
	 * Nothing is written until the positive button runs bankUsersScore; Cancel leaves both the
	 * setting and the button as they were.
	 */
	public void saveBank(){
    //ask the user to confirm banking their score
	 AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Bank This Score");
		dialog.setMessage("Once this score is banked you can not drop below it for the rest of the game.\n\nYou can only use the Points Bank once per game.");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Bank it", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bankUsersScore();
		    }});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
			  //Close Dialog and do nothing
		    }});
		dialog.show();
    } 
	
  /**
   * Writing Closed makes the check in onCreate hide the button whenever this screen is built
   * again, and hiding it here covers the screen already showing.
   */
  private void bankUsersScore() {
  	ReadWritePrefs rwPref = new ReadWritePrefs();
    rwPref.readWriteUserSetting(getApplicationContext(), "Write", "Bank", "Closed");
    ImageView imgBank = (ImageView) findViewById(R.id.imgBank);
    imgBank.setVisibility(View.INVISIBLE);
  }
  
  /** Achievment **/
  public void popAchievement(int position) {
  	// AchieveList is split on commas, and the entry at the tapped position loses its quotes and
  	// spaces. Its number is then used as a 1-based index. Example: the value '3', '7' with
  	// position 1 gives ' 7', then 7, then m_Achievements.get(6). The position must be below the
  	// entry count, which the adapter builds from the same setting.
  	ReadWritePrefs rwPref = new ReadWritePrefs();
  	String strAchieveList = rwPref.readWriteUserSetting(this, "Read", "AchieveList", "").toString();
  	String[] AchieveList = strAchieveList.split(",");
  	int iAchieve = Integer.parseInt(AchieveList[position].replace("'", "").trim());
      //look up the selected achievement
      Achievement ach = m_Achievements.get(iAchieve - 1);
      
      //pop the dialog
      AlertDialog dialog = new AlertDialog.Builder(this).create();
      dialog.setTitle(ach.getName().toString());
      dialog.setMessage(ach.getDescription().toString());
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          getApplicationContext();
        }});
      dialog.show();
  }
  /** END Achievment **/
  
	public class ImageAdapter extends BaseAdapter {
		/**
		 * getPosition reads list at this index, which stays 0 here, so getView asks for the same
		 * entry on every call.
		 */
		int i = 0;
		
		/**
		 * Achievement ids as text from AchieveList, quotes included; their count is the gallery's
		 * item count.
		 */
		List<String> list = new ArrayList<String>();
	  /**
	   * Every entry is the same drawable, so any index getPosition yields shows the same icon; an
	   * id of 38 or more lies outside the array.
	   */
	  private int[] myImageIds = {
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
		R.drawable.achievement_cap, R.drawable.achievement_cap
	  };
	  private Context myContext;
	
	  public ImageAdapter(Context c) {
	    myContext = c;
	    ReadWritePrefs rwPref = new ReadWritePrefs();
	    String strAchieveList = rwPref.readWriteUserSetting(myContext, "Read", "AchieveList", "");
	  	
	  	//add Achievement Id's to the list
	    if (!strAchieveList.equalsIgnoreCase("")){
	    	// Splits on a comma followed by a space, while popAchievement splits on the comma
	    	// alone and trims each part.
	    	String[] RESULTS= strAchieveList.split(", ");
	          // Adds every element in order: for the value '3', '7', i is 0 and adds '3', then i
	          // is 1 and adds '7'. Since 1 is at least 1, i is set to -2 and the increment makes
	          // it -1, which ends the loop.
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
	
	  /**
	   * Returns the position itself rather than a stored object, as getItemId does.
	   */
	  public Object getItem(int position) {
	    return position;
	  }
	
	  public long getItemId(int position) {
	    return position;
	  }
	
	  public View getView(int position, View convertView, ViewGroup parent) {      
	      ImageView imageView = new ImageView(myContext);    
	      // The drawable index comes from getPosition, which parses list entry i with its quotes
	      // stripped, not from the position argument; a new view is built on each call and
	      // convertView is not reused.
	      imageView.setImageResource(myImageIds[getPosition()]);
	      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	      imageView.setPadding(20, 0, 20, 0);
	      // The view is 170 pixels wide and 140 high, with 20 pixels of padding on each side.
	      imageView.setLayoutParams(new Gallery.LayoutParams(170, 140));      
	      return imageView;
	  }
	
	  public void setPosition(String strPos) {
	  }
	  public int getPosition() {
	      return Integer.parseInt(list.get(i).replace("'", "").trim());
	  }

	  /**
	   * Each step away from the centre halves the scale: offset 0 gives 1, offset 1 gives 0.5,
	   * offset -2 gives 0.25; since the quotient is always positive, the max with 0 never changes
	   * it.
	   */
	  public float getScale(boolean focused, int offset) {
	      /* Formula: 1 / (2 ^ |offset|) */
	      return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
	  }
	}
  
}
