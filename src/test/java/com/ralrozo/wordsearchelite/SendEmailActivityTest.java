/*
 * Builds SendEmailActivity with a stars extra and checks the mail it prepares. The subject's
 * wording is checked for one star and for more. Send must refuse an empty message with a toast,
 * and otherwise start a chooser that wraps an ACTION_SEND intent.
 */
package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendEmailActivityTest {

	private SendEmailActivity start(String stars) {
		// Each call builds a new activity, so every check reads a freshly set-up screen.
		Intent intent = new Intent().putExtra("stars", stars);
		return Robolectric.buildActivity(SendEmailActivity.class, intent).setup().get();
	}

	@Test
	public void subjectTakesSingularOnlyForOneStar() {
		String app = start("1").getString(R.string.app_name);
		assertEquals(app + ": Rated 1 Star",
				((EditText) start("1").findViewById(R.id.editTextSubject)).getText().toString());
		assertEquals(app + ": Rated 3 Stars",
				((EditText) start("3").findViewById(R.id.editTextSubject)).getText().toString());
	}

	@Test
	public void sendWithoutMessageToastsAndWithMessageOpensChooser() {
		SendEmailActivity activity = start("2");
		activity.findViewById(R.id.buttonSend).performClick();
		assertEquals("Please provide your feedback", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.editTextTo)).setText("me@example.org");
		((EditText) activity.findViewById(R.id.editTextMessage)).setText("Nice game");
		activity.findViewById(R.id.buttonSend).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as its EXTRA_INTENT. The address arrives as a
		// one-element array, because EXTRA_EMAIL takes an array.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "me@example.org" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject for 2 stars takes the plural form, as in the test above.
		assertEquals(activity.getString(R.string.app_name) + ": Rated 2 Stars", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nice game", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
