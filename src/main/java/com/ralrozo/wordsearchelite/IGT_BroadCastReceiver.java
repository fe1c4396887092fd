/*
 * Shows a reminder notification with the remaining quest count when the broadcast arrives. goAsync
 * keeps the broadcast alive while a background thread builds and posts the notification, and
 * result.finish ends it.
 */
package com.ralrozo.wordsearchelite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public class IGT_BroadCastReceiver extends BroadcastReceiver
{
	public void onReceive(final Context context, final Intent intent)
	{
		final PendingResult result = goAsync();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				// When the extra is missing, the count defaults to 0 and the text reads "0 quests
				// more to complete!".
				int remainquest = intent.getIntExtra("COMPELETED_QUEST", 0);
				
				System.out.println("remainig quests " + remainquest);
				
				NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder notifBuilder = new Notification.Builder(context);
				// From API 26 a notification posts only in a channel.
				if (Build.VERSION.SDK_INT >= 26)
				{
					// Creating a channel that already exists under the same id adds no second
					// channel.
					notifier.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
					notifBuilder.setChannelId("reminders");
				}
				
				notifBuilder.setTicker("WordSearchElite");
				
				// The large icon is set only on API levels below 21.
				if (Build.VERSION.SDK_INT < 21)
				{
					notifBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wordsearch_icon));
				}
				
				PendingIntent contentIntent = null;
				Intent intent1 = new Intent(context, WordSearchActivity.class);
				// Tapping the notification opens WordSearchActivity. Request code 0 and flags 0
				// mean the same PendingIntent is reused each time.
				contentIntent = PendingIntent.getActivity(context, 0, intent1, 0);
				
				intent.getBooleanExtra("random", true);
				
				notifBuilder.setContentTitle("** Word Search Elite **");
				String msg = remainquest + " quests more to complete!";
				notifBuilder.setContentText(msg);
				
				notifBuilder.setDefaults(Notification.DEFAULT_SOUND);
				notifBuilder.setAutoCancel(true);
				// The light blinks 1500 ms on and 1500 ms off.
				notifBuilder.setLights(1, 1500, 1500);
				
				notifBuilder.setSmallIcon(R.drawable.notify_logo4_64x64);
				
				notifBuilder.setContentIntent(contentIntent);
				
				Notification note = notifBuilder.build();
				note.flags |= Notification.FLAG_SHOW_LIGHTS;
				
				// The fixed id 0 makes each reminder replace the previous one.
				notifier.notify(0, note);
				
				// Must run last. The receiver stays alive until finish is called.
				result.finish();
			}
		});
		thread.start();
	}
}
