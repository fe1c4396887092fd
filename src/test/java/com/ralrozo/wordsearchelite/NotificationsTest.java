/*
 * Drives each entry point as the system would, then reads the outcome through Robolectric shadows:
 * the notifications posted to the notification manager, the alarms the alarm manager holds, and
 * the next activity an activity started. Both notification tests end in assertOpensTheGame, so a
 * notification counts only if tapping it leads into WordSearchActivity.
 */
package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the system starts: the push service, the reminder alarms and their receiver, the deep link. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	private static void assertOpensTheGame(Notification note) {
		// The shadow returns the intent the notification's PendingIntent was built from, so its
		// target can be checked without sending it.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(WordSearchActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void aPushWithANotificationBodyPostsItAndADataOnlyOneNothing() {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		Bundle push = new Bundle();
		push.putString("level", "3");
		service.onMessageReceived(new RemoteMessage(push));
		// With only a data key the message has no notification part, and nothing is posted.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// The same bundle gains the gcm.n keys, which the Firebase library reads as a notification
		// part with this body, so the second call must post one.
		push.putString("gcm.n.e", "1");
		push.putString("gcm.n.body", "New words are waiting");
		service.onMessageReceived(new RemoteMessage(push));
		Notification note = shadowOf(notifications).getNotification(0);
		assertEquals("New words are waiting", note.extras.getString(Notification.EXTRA_TEXT));
		assertOpensTheGame(note);
	}

	@Test
	public void eachReminderAlarmPostsTheQuestsLeft() throws Exception {
		com.ralrozo.an.config.Config.loadPreferences(context);
		assertEquals(25, com.ralrozo.an.config.Config.achievements.length);
		// Three of the 25 unlocked leaves 25 - 3 = 22, the count that each reminder's text below
		// must show.
		for (int i = 0; i < 3; i++)
			com.ralrozo.an.config.Config.achievements[i].unlocked = true;
		GameSurfaceView.scheduleReminders(context);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(3, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			// Clearing first makes notification 0 the one this alarm posted, not the previous
			// alarm's.
			notifications.cancelAll();
			alarm.operation.send();
			// Idling the main looper delivers the broadcast; the loop then waits up to 100 × 10 ms
			// = 1 s for a notification that is not yet posted.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++)
				Thread.sleep(10);
			Notification note = shadowOf(notifications).getNotification(0);
			assertEquals("22 quests more to complete!", note.extras.getString(Notification.EXTRA_TEXT));
			assertOpensTheGame(note);
		}
	}

	@Test
	public void aDeepLinkOpensTheGameAndFinishes() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wordsearch/play"));
		ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
		// The launched game is read from the activity's shadow, and isFinishing shows the activity
		// closed itself after forwarding.
		assertEquals(WordSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
