package com.ralrozo.wordsearchelite;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Only messages carrying a notification payload are shown; data-only messages are just logged.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	
	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage
	 *            Object representing the message received from Firebase Cloud
	 *            Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
		
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null)
		{
			Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
			showNotification(remoteMessage.getNotification().getBody());
		}
	}
	
	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 * @param messageBody
	 *            FCM message body received.
	 */
	private void showNotification(String messageBody)
	{
		Intent intent = new Intent(this, WordSearchActivity.class);
		// CLEAR_TOP reuses an existing WordSearchActivity and closes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*
																		 * Request code
																		 */, intent, PendingIntent.FLAG_ONE_SHOT);
		
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "messages").setSmallIcon(R.drawable.notify_logo4_64x64)
				.setContentTitle("WordSearchElite").setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);
		
		NotificationManager notificationManager =
		(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification posts only in a channel.
		if (Build.VERSION.SDK_INT >= 26)
			notificationManager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		
		// The fixed id 0 makes each new message replace the previous one instead of stacking;
		// IGT_BroadCastReceiver uses the same id.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
}
