// Stand-in data class of the social sign-in layer (see RateHelper): a friend.
package com.ralrozo.an.social;

public class FriendUser {
	public String id;
	public String name;
	public long score;
	public boolean selected;
	/** When a list last drew this friend. */
	public long lastSeen;
}
