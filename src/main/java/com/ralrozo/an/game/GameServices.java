package com.ralrozo.an.game;

import com.ralrozo.an.share.ShareHelper;

/**
 * Holds the game's services that dialogs reach statically: the ShareHelper that the share dialog
 * shares through, which the activity sets when it starts.
 */
public class GameServices {
	public static ShareHelper shareHandler;
}
