// Stand-in data class of the social sign-in layer (see RateHelper): a row of the friends' score strip.
package com.ralrozo.an.social;

import android.graphics.Bitmap;

public class LeaderboardEntry {
	public String name;
	public Bitmap avatar;
	public long score;
}
