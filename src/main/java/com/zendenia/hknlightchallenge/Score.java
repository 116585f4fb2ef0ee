/*
 * Plain holder for one leaderboard row, with all six fields kept as text and set one by one after
 * the empty constructor; ScoreAdapter reads position, rank, name and score from it.
 */
package com.zendenia.hknlightchallenge;

public class Score {

	/**
	 * Row position as text; ScoreAdapter treats 0 as the first row and compares the rest with the
	 * last item's value.
	 */
	private String mPos;
	private String mRank;
	private String mScore;
	private String mName;
	private String mLocation;
	private String mDate;
	
	public String getPos() {
		return mPos;
	}
	public void setPos(String strPos) {
		this.mPos = strPos;
	}	
	public String getRank() {
		return mRank;
	}
	public void setRank(String strRank) {
		this.mRank = strRank;
	}	
	public String getScore() {
		return mScore;
	}
	public void setScore(String strScore) {
		this.mScore = strScore;
	}	
	public String getName() {
		return mName;
	}
	public void setName(String strName) {
		this.mName = strName;
	}	
	public String getLocation() {
		return mLocation;
	}
	public void setLocation(String strLocation) {
		this.mLocation = strLocation;
	}	
	public String getDate() {
		return mDate;
	}
	public void setDate(String strDate) {
		this.mDate = strDate;
	}
	
	//initialize an empty class
	public Score() {
		
	}
	
}
