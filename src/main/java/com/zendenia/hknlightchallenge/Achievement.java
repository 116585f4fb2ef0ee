/*
 * Holds one achievement's name, description, ID and image as plain strings behind getter and
 * setter pairs; nothing checks or converts the values, so each stays null until set.
 */
package com.zendenia.hknlightchallenge;

public class Achievement {
	private String mName;
	private String mDescription;
	private String mID;
	private String mImage;
	
	public String getName() { return this.mName; }
	public void setName(String strName) { this.mName = strName; }
	public String getDescription() { return this.mDescription; }
	public void setDescription(String strDescription) { this.mDescription = strDescription; }
	public String getID() { return this.mID; }
	public void setID(String strID) { this.mID = strID; }
	public String getImage() { return this.mImage; }
	public void setImage(String strImage) { this.mImage = strImage; }
	
}
