// Stand-in data class of the social sign-in layer (see RateHelper): a request that a friend sent,
// a gift (type 1) or an ask for lives (type 2).
package com.ralrozo.an.social;

public class FriendRequest {
	public String senderId;
	public String senderName;
	public String message;
	public int type;
	public boolean selected;
	/** When a list last drew this request. */
	public long lastSeen;
}
