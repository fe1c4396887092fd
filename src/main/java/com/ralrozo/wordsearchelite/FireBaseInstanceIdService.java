package com.ralrozo.wordsearchelite;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstanceIdService extends FirebaseInstanceIdService
{
	
	/**
	 * Called when the InstanceID token is refreshed.
	 */
	@Override
	public void onTokenRefresh()
	{
		// The refreshed token is logged and passed to sendRegistrationToServer, which leaves it
		// unused.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
		
		sendRegistrationToServer(refreshedToken);
	}
	
	/**
	 * Hook for handing on the new token; currently does nothing.
	 * 
	 * @param token
	 *            The new token.
	 */
	private void sendRegistrationToServer(String token)
	{
	}
}
