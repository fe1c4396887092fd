/*
 * Keeps per-item in-app counts and purchase flags in the private "Power_Pref" shared preferences,
 * writing each integer as text in a base-29 digit scheme. setPackageName, which the Context
 * constructor calls, must run before any other method, because it opens the preferences and the
 * shared editor. Counts are stored under "pwrrem" plus the item id and flags under "pwrpur" plus
 * the id; a missing entry reads back as -1. addInappItem stages default counts in the editor, and
 * commitAllInAppItems saves them in one commit.
 */
package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

public class IGT_InappItems {
	Context context;
	SharedPreferences powerPrefrences;
	SharedPreferences.Editor powerEditor;
	protected boolean bWriting = false;
	String PackageName = "";
	/**
	 * Index i stands for digit value i. Encoding uses indexes 0 to 29, so no character past 't' is
	 * written.
	 */
	String key = "0123456789abcdefghijklmnopqrstuvwxyz";
	private boolean bisSetDefaultValue = false;
	
	public IGT_InappItems(){
		
	}
	
	public IGT_InappItems(Context con){
		setPackageName(con);
	}
	public void setPackageName(Context con)
	{
		PackageName = con.getPackageName();
		context = con;
		powerPrefrences = context.getSharedPreferences("Power_Pref", Context.MODE_PRIVATE);
		powerEditor = powerPrefrences.edit();
		bisSetDefaultValue = false; 
	}
	
	/**
	 * Writes the least significant base-29 digit first, with a leading "-" for negatives. For 100,
	 * 100%29=13 gives 'd' and the quotient 3 follows, so the result is "d3"; 0 gives "0".
	 */
	private String customIntEncoding(int integer) {
    	String encodedInteger = "";
    	if(integer < 0) {
        	integer = Math.abs(integer);
        	encodedInteger = "-";
        }
    	
        if(integer >= 0) {
            do {
            	int rem = integer%29;
            	integer/=29;
                char c = key.charAt(rem);
                encodedInteger +=c;
            } while (integer > 29);
        	if(integer > 0) {
        		char c = key.charAt(integer);
            	encodedInteger +=c;
        	}
        }
        return encodedInteger;
    }
    
    /**
     * Reverses customIntEncoding by weighing character i by 29 to the power i, so "d3" gives 13 +
     * 3*29 = 100.
     */
    private int customIntDecoding(String intString) {
    	int returnInt = 0;
    	boolean negative = false;
    	if(intString.startsWith("-")){
        	intString = intString.substring(1);
        	negative = true;
        }
        for (int i = 0 ;i< intString.length(); i++){
        	
        	if (!Character.isDigit(intString.charAt(i))){
        		char c = intString.charAt(i);
        		// Maps a letter to its alphabet index: 'a' is 10 and 't' is 29.
        		int c1 = ((int)c)-97+10;
        		
        		returnInt +=((double)c1)*Math.pow(29, i);
        	} else {
        		int intCharector = Integer.parseInt("" + intString.charAt(i));
        		returnInt +=( ((double)intCharector)*Math.pow(29, i));
        	}
        }	
        if(negative){
    		returnInt = -returnInt;
    	}
        return returnInt;
    }
    
	/**
	 * Returns -1 when no count is stored, otherwise the decoded count.
	 */
	public int getRemainingInAppCount(int inAppItemId) {
		String toDecodeIntToPreference = powerPrefrences.getString("pwrrem"+inAppItemId, "Null");
	    if (toDecodeIntToPreference.equalsIgnoreCase("Null")){
	    	return -1;
	    }
	    int remainingPower = customIntDecoding(toDecodeIntToPreference);
		return remainingPower;
	}
	
	private void setRemainingPowerCount(int inAppItemId, int count) {
		String toEncodePreferenceToInt = customIntEncoding(count);
		powerEditor.putString("pwrrem"+inAppItemId,toEncodePreferenceToInt);
		powerEditor.commit();
	}
	
	protected int getisPowerPurchased(int inAppItemId) {
		String toDecodeIntToPreference = powerPrefrences.getString("pwrpur"+inAppItemId, "Null");

		 if (toDecodeIntToPreference.equalsIgnoreCase("Null")){
		    return -1;
		 }
		 int hasPurchased = customIntDecoding(toDecodeIntToPreference);
		 return hasPurchased;
	}
	
	protected void setisPowerPurchased(int inAppItemId, int count) {
		String toEncodePreferenceToInt = customIntEncoding(count);
		powerEditor.putString("pwrpur"+inAppItemId,toEncodePreferenceToInt);
		powerEditor.commit();
	}
	
	/**
	 * Increase the purchased item count by countToBeIncreased;
	 * 
	 * @param inAppItemId
	 */
	public void addInAppItemCount(int inAppItemId,int countToBeIncreased){
		// The stored value is added in before writing. With no entry, the -1 from
		// getRemainingInAppCount enters the sum, so adding 5 stores 4.
		countToBeIncreased += getRemainingInAppCount(inAppItemId);
		setRemainingPowerCount(inAppItemId, countToBeIncreased);
	}
	
	/**
	 * Stages defaultValue only for an item with no count yet, so existing counts stay as they are;
	 * nothing is saved until commitAllInAppItems.
	 */
	public void addInappItem(int itemID,int defaultValue) {
		String toDecodeIntToPreference = powerPrefrences.getString("pwrrem"+itemID, "Null");
	    if (toDecodeIntToPreference.equalsIgnoreCase("Null")){
	    	String toEncodePreferenceToInt = customIntEncoding(defaultValue);
			powerEditor.putString("pwrrem"+itemID,toEncodePreferenceToInt);
			bisSetDefaultValue = true;
	    }
	}
	/**
	 * Commits only if addInappItem has staged a default since the last setPackageName.
	 */
	public void commitAllInAppItems(){
		if (bisSetDefaultValue){
			powerEditor.commit();	
		}
	}
}
