// Stand-in, under the name the code calls, for the support library's notification builder. It
// builds a real android.app.Notification through the framework's Notification.Builder, on API 26
// and up in a notification channel of its own, so that the notification posts.
package android.support.v4.app.v;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class c {
	static final String CHANNEL_ID = "messages";
	private final Notification.Builder builder;

	public c(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
	}

	/** Small icon. */
	public c a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** Title. */
	public c a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** Text. */
	public c b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public c a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public c a(Uri sound) {
		builder.setSound(sound);
		return this;
	}

	public c a(PendingIntent contentIntent) {
		builder.setContentIntent(contentIntent);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
