package com.ralrozo.an.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-Type share state for Types 0-5, stored in SharedPreferences under "SharePrefKey" + Type +
 * suffix. Status: 1 available, 2 triggered, 3 finished.
 */
public class ShareTracker
{
	private final String	prefsName			= "IGT_NAME_SHARE";
	
	private int				defaultMode			= 1;
	/**
	 * Indexed by Type, so a Type outside 0-5 throws ArrayIndexOutOfBoundsException.
	 */
	public ShareRecord[]	records				= new ShareRecord[6];
	
	ShareTracker(Context context)
	{
		/*
		 * Prepare default values
		 */
		for (byte i = 0; i <= 5; i++)
		{
			records[i] = new ShareRecord();
			// All amounts start at 0, so finishShare reports 0 and saves 0 unless these are set
			// elsewhere.
			records[i].defaultRemaining = records[i].cooldownMinutes = records[i].usedCount = 0;
			// Finished
			records[i].status = 3;
			records[i].remaining = 0;
			records[i].lastTime = System.currentTimeMillis();
			records[i].pending = false;
		}
		// A restart finds the saved statuses, so a share triggered before it can still finish.
		reloadRecords(context);
	}
	
	private void saveRemaining(Context mContext, byte Type, int amount)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPrefs.edit();
		// For Type 2 the key is "SharePrefKey2remval".
		ed.putInt("SharePrefKey" + Type + "remval", amount);
		// commit writes synchronously, so an immediate load sees the new value.
		ed.commit();
	}
	
	public void saveStatus(Context mContext, byte Type, byte status)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPrefs.edit();
		ed.putInt("SharePrefKey" + Type + "status", status);
		ed.commit();
	}
	
	private void saveLastTime(Context mContext, byte Type, long time)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPrefs.edit();
		ed.putLong("SharePrefKey" + Type + "LTime", time);
		ed.commit();
	}
	
	private int loadRemaining(Context mContext, byte Type, int defaultValue)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPrefs.getInt("SharePrefKey" + Type + "remval", defaultValue);
	}
	
	private byte loadStatus(Context mContext, byte Type, byte defaultValue)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Stored as an int and narrowed back to byte.
		return (byte) sharedPrefs.getInt("SharePrefKey" + Type + "status", defaultValue);
	}
	
	private long loadLastTime(Context mContext, byte Type, long defaultValue)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPrefs.getLong("SharePrefKey" + Type + "LTime", defaultValue);
	}
	
	/*
	 * Call this on resuming Share Activity after sharing has been done. Sets
	 * status as Finished if it was triggered, used for Share Listener
	 */
	public void finishShare(Context mContext, byte Type)
	{
		// Triggered
		if (records[Type].status == 2)
		{
			// Status changed from Triggered to finished
			records[Type].status = 3;
			saveStatus(mContext, Type, (byte) 3);
			
			// Report to Share Listener the amount shared
			if (ShareHelper.listener != null) ShareHelper.listener.onShared(records[Type].usedCount);
			
			// shared amount subtracted from remaining limit
			int newLimit = records[Type].remaining - records[Type].usedCount;
			
			// Take care of limit drop below 0 value
			newLimit = (newLimit <= 0) ? 0 : newLimit;
			
			// Remaining 5 with 3 used saves 2; remaining 2 with 3 used saves 0, never negative.
			saveRemaining(mContext, Type, newLimit);
		}
	}
	
	/*
	 * Called on Successfully Sharing Action. Mark Shared Done.
	 */
	public void markShared(Context mContext, byte Type)
	{
		// Check if only Available state
		if (loadStatus(mContext, Type, (byte) 1) == 1)
		{
			// Set status as Triggered and save
			saveStatus(mContext, Type, (byte) 2);
			
			// Sets Last Time to the time of Sharing
			saveLastTime(mContext, Type, System.currentTimeMillis());
			
			// Reload all records from the saved values
			reloadRecords(mContext);
		}
	}
	
	// Syncs each record with the saved values
	private void reloadRecords(Context mContext)
	{
		// A Type never shared gets lastTime = now minus its cooldown, e.g. 30 minutes gives now -
		// 1,800,000 ms. cooldownMinutes must stay at or below 35,791, or the int product
		// overflows.
		for (byte i = 0; i <= 5; i++)
		{
			// Load the remaining that was saved from last time
			records[i].remaining = loadRemaining(mContext, i, records[i].defaultRemaining);
			
			// Load the last status recorded for this Type
			records[i].status = loadStatus(mContext, i, (byte) 1);
			
			// Loads the last Time before this Share
			records[i].lastTime = loadLastTime(mContext, i, System.currentTimeMillis() - records[i].cooldownMinutes * 60 * 1000);
		}
	}
	
	/**
	 * Inner class, so every record belongs to a tracker instance.
	 */
	public class ShareRecord
	{
		// Time since which it was last shared
		public long		lastTime;
		
		public boolean	pending;
		
		// Cooldown in minutes, used for the default last time
		public int		cooldownMinutes;
		
		// Status of that particular Type
		public byte		status;
		
		// Remaining amount
		public int		remaining;
		
		// default amount it is Initialized at
		public int		defaultRemaining;
		
		// Amount reported when a share is finished
		public int		usedCount;
	}
	
}
