/*
 * Collects strings into one ", "-separated text, and holds a separate int. Each setExtractedString
 * call adds one entry, with empty input stored as a single space, and toString returns the joined
 * text.
 */
package com.zendenia.hknlightchallenge;

public class ParsedDataSet 
{	
	
	private String extractedString="";
	private int extractedInt=0;
	
	public String getExtractedString()
	{
		return this.extractedString;		
	}
	/**
	 * Example: adding "a", then "", then "b" gives "a", then "a,  ", then "a,  , b".
	 */
	public void setExtractedString(String addString)
	{
		if(addString.toString().length()==0)
		{
			addString=" ";
		}
		// A separator is added only after the first entry, so the text never starts with ", ".
		if(extractedString.toString().length()>0)
		{
			this.extractedString = this.extractedString + ", ";			
		}
			this.extractedString = this.extractedString + addString;
	}
	
	public int getExtractedInt()
	{
		return this.extractedInt;		
	}
	public void setExtractedInt(int extractedInt)
	{
		this.extractedInt=extractedInt;		
	}

	public String toString(){
		return extractedString;
	}
}
