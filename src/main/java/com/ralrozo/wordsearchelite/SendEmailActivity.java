/*
 * Shows a feedback form whose subject is prefilled with the star rating from the "stars" extra. On
 * send, it hands the fields to an e-mail app through a chooser.
 */
package com.ralrozo.wordsearchelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SendEmailActivity extends Activity
{
	
	EditText toField, subjectField, messageField;
	Button sendButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String stars = intent.getStringExtra("stars");
		
		setContentView(R.layout.email_layout);
		
		String appName = getResources().getString(R.string.app_name);
		String subjectStars = null;
		
		// Picks the singular form only for exactly "1", so "1" gives "App: Rated 1 Star" and "4"
		// gives "App: Rated 4 Stars".
		if (stars.contentEquals("1"))
		{
			subjectStars = appName + ": Rated " + stars + " Star";
		}
		else
		{
			subjectStars = appName + ": Rated " + stars + " Stars";
		}
		
		sendButton = (Button) findViewById(R.id.buttonSend);
		toField = (EditText) findViewById(R.id.editTextTo);
		subjectField = (EditText) findViewById(R.id.editTextSubject);
		messageField = (EditText) findViewById(R.id.editTextMessage);
		
		subjectField.setText(subjectStars);
		
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Get the edit text fields contents
				String to = toField.getText().toString();
				String subject = subjectField.getText().toString();
				String message = messageField.getText().toString();
				
				// configure the intent
				Intent i = new Intent(Intent.ACTION_SEND);
				
				// EXTRA_EMAIL takes an array of addresses. The single To field becomes a
				// one-element array.
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				
				i.putExtra(Intent.EXTRA_TEXT, message);
				// The message/rfc822 type narrows the chooser to apps that handle e-mail.
				i.setType("message/rfc822");
				
				// Only the message body is required. An empty To or Subject field is still sent.
				if (message.isEmpty())
				{
					Toast.makeText(getBaseContext(), "Please provide your feedback", Toast.LENGTH_SHORT).show();
				}
				else
				{
					startActivity(Intent.createChooser(i, "Choose an Email client :"));
				}
			}
		});
	}
	
}
