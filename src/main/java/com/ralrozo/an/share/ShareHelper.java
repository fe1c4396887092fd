/*
 * Launches a share of the app's Play Store link through a channel picked by a numeric type code,
 * and can record each share with a ShareTracker. The constructor stores the subject and text,
 * reads the activity label into the static appName, and creates the shared static tracker only
 * when tracking is on. share then builds an intent for the chosen channel, starts it, and calls
 * tracker.markShared. That call moves the type from available to triggered only when the type's
 * saved status is available.
 */
package com.ralrozo.an.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ralrozo.an.util.AppInitializer;
import com.ralrozo.an.social.RateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareHelper
{
	public boolean	skipSetup					= false;
	
	/**
	 * Static, so one listener, tracker, tracking flag and app link are shared by every instance,
	 * and each constructor call overwrites the flag and the link.
	 */
	public static ShareListener			listener;
	
	private String						subject, shareText;
	public static boolean				trackingEnabled;
	public static String				appName, appLink;
	private String						emailBody;
	
	public static ShareTracker	tracker;
	
	public ShareHelper(Activity activity, String subject, String shareText, String appLink, boolean tracking, boolean SkipInitialization)
	{
		
		this.subject = subject;
		// The trailing newline is part of every message built from shareText. In the tweet it is
		// encoded as %0A.
		this.shareText = shareText + "\n";
		this.appLink = appLink;
		trackingEnabled = tracking;
		skipSetup = SkipInitialization;
		
		try
		{
			PackageManager pm = activity.getPackageManager();
			ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), 0);
			// If the label lookup fails, appName keeps whatever value a previous instance set.
			appName = ai.loadLabel(pm).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if (!skipSetup)
			AppInitializer.init(activity);
		
		// When tracking is off, tracker is not replaced. share calls markShared only when
		// trackingEnabled is true.
		if (trackingEnabled) tracker = new ShareTracker(activity);
	}
	
	/*
	 * Interface for reporting the shared amount back to the application
	 */
	public interface ShareListener
	{
		public void onShared(int amount);
	}
	
	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Type codes: 0 SMS, 1 rating mail, 2 Twitter, 3 WhatsApp, 4 tracking only, 5 e-mail, 6
	 * generic chooser. A code outside these does nothing. Type 6 is never tracked, and types 0 and
	 * 1 are tracked without checking connectivity.
	 */
	public void share(Context mContext, String recipient, byte Type, String Subject)
	{
		
		String url = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
		// Rating by e-mail
		if (Type == 1)
		{
			RateHelper.sendRateMail(recipient, Subject);
			
			if (trackingEnabled) tracker.markShared(mContext, Type);
		}
		// Twitter
		if (Type == 2)
		{
			// Only the text is encoded. The store URL is appended as is, so its query part sits
			// inside the tweet URL.
			String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", encodeUrl(this.shareText), url);
			
			Uri uri = Uri.parse(tweetUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			// Narrow down to official Twitter app, if available:
			List<ResolveInfo> matches = mContext.getPackageManager().queryIntentActivities(intent, 0);
			// Every installed handler whose package starts with com.twitter is checked, and the
			// last match in the list is the package used. With no match, the intent stays open to
			// any browser.
			for (ResolveInfo info : matches)
			{
				if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))
				{
					intent.setPackage(info.activityInfo.packageName);
				}
			}
			
			mContext.startActivity(intent);
			
			// Connectivity is checked after the activity starts and regardless of trackingEnabled,
			// so the toast also appears when tracking is off.
			if (isOnline(mContext))
			{ if (trackingEnabled) tracker.markShared(mContext, Type); }
			
			else
				Toast.makeText(mContext, "No Internet Connection...", Toast.LENGTH_SHORT).show();
			
		}
		
		// WhatsApp
		if (Type == 3)
		{
			PackageManager pm = mContext.getPackageManager();
			try
			{
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				
				// Throws NameNotFoundException when WhatsApp is absent, which skips straight to
				// the toast without starting anything.
				pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
				// Check if package exists or not. If not then code
				// in catch block will be called
				
				waIntent.setPackage("com.whatsapp");
				
				waIntent.putExtra(Intent.EXTRA_TEXT, shareText + "  " + url);
				mContext.startActivity(Intent.createChooser(waIntent, "Share with"));
				
				if (trackingEnabled)
				{
					if (isOnline(mContext))
					{
						tracker.markShared(mContext, Type);
					}
					
					else
						Toast.makeText(mContext, "No Internet Connection...", Toast.LENGTH_SHORT).show();
				}
				
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		// Generic text share
		if (Type == 6)
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "   " + url);
			mContext.startActivity(Intent.createChooser(sendIntent, "Share With"));
		}
		
		// E-mail share
		if (Type == 5)
		{
			
			emailBody = shareText;
			// Removes the lowercase-t phrase so the body does not repeat it. A bold version with a
			// capital T is added below the text.
			emailBody = emailBody.replace("Get it FREE by tapping below link...", "");
			// Storing parts of email in different variables to apply some
			// tweak
			String strPart1, strPart2, strPart3;
			
			// For shareText "Try it\n", the HTML becomes "<p>Hi,<br><p>Try it\n<br><br><p><b>Get
			// it FREE…</b><br><a href=…>…</a>". Html.fromHtml turns it into styled text.
			strPart2 = "<br><p>" + emailBody;
			
			strPart1 = "Hi,";
			
			strPart3 = "<br><a href=\"" + url + "\">" + url + "</a>";
			
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// The mailto: scheme with no address limits resolution to e-mail apps.
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + strPart1 + strPart2 + "<br><br><p><b>Get it FREE by Tapping below link...</b>" + strPart3));
			
			// A null result means no e-mail app can take the intent, so starting it is skipped.
			if (intent.resolveActivity(mContext.getPackageManager()) != null)
			{
				mContext.startActivity(intent);
				
				if (trackingEnabled)
				{
					if (isOnline(mContext))
					{
						tracker.markShared(mContext, Type);
					}
					
					else
						Toast.makeText(mContext, "No Internet Connection...", Toast.LENGTH_SHORT).show();
				}
				
			}
			else
			{
				Toast.makeText(mContext, "e-Mail Apps not Installed", Toast.LENGTH_SHORT).show();
			}
		}
		
		// SMS share
		if (Type == 0)
		{
			// This ensures only SMS apps respond
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:"));
			intent.putExtra("sms_body", " " + shareText + " " + url);
			
			if (intent.resolveActivity(mContext.getPackageManager()) != null)
			{
				mContext.startActivity(intent);
				if (trackingEnabled) tracker.markShared(mContext, Type);
			}
			else
			{
				Toast.makeText(mContext, "Messaging Apps not Installed", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Custom share, only tracked
		if (Type == 4)
		{
			if (trackingEnabled)
			{
				if (isOnline(mContext))
				{
					tracker.markShared(mContext, Type);
				}
				
				else
					Toast.makeText(mContext, "No Internet Connection...", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	private static String encodeUrl(String url)
	{
		try
		{
			// Form encoding turns spaces into '+' and the newline into %0A, so "Hi there\n"
			// becomes "Hi+there%0A".
			return URLEncoder.encode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.wtf("IGT_SHARE", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + url);
		}
	}
}
