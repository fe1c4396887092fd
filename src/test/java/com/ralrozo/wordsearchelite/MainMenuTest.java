/*
 * Drives the main menu through GameDriver and checks what its buttons open: the level board, the
 * language switch, the quit and exit prompts, sign-in with its friends notice, and the friends
 * inbox with its gifts and avatars. Each test runs between two sign-outs, since RateHelper keeps
 * the player and its lists in statics that would otherwise carry into the next test. Positions are
 * layout units; a panel that slides in needs about 800 ms before its buttons take touches.
 */
package com.ralrozo.wordsearchelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.config.DataManager;
import com.ralrozo.an.config.MainView;
import com.ralrozo.an.social.FriendRequest;
import com.ralrozo.an.social.FriendUser;
import com.ralrozo.an.social.RateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu and its screens, driven through the game's start (GameDriver), each test signed out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class MainMenuTest {

	private final GameDriver game = new GameDriver();

	@Before
	public void start() throws Exception {
		GameDriver.signOut();
		game.start();
	}

	@After
	public void signOut() throws Exception {
		GameDriver.signOut();
	}

	@Test
	public void playOpensTheLevelBoard() throws Exception {
		game.tap(160, 184);
		game.until(() -> MainView.getScreenState() == 1);
		// texts holds the strings the last frame drew, so these prove the board was on screen.
		assertTrue(game.texts.contains("Choose a pack"));
		assertTrue(game.texts.contains("Animals"));
	}

	@Test
	public void theSpanishFlagSwitchesTextsAndPacksAndEnglishSwitchesBack() throws Exception {
		game.tap(190, 118);
		// The flag tap switches the language over later frames, so the test waits for it instead
		// of checking at once.
		game.until(() -> com.ralrozo.an.config.Config.currentLanguage.equals("ES"));
		assertTrue(game.texts.contains("Spanish/Español"));
		assertEquals("¿Quieres salir del juego?", com.ralrozo.an.config.Config.quitText);
		assertEquals("Animales", com.ralrozo.an.config.Config.packs[0].packName);
		assertEquals("animales", com.ralrozo.an.config.Config.packs[0].fileName);
		assertEquals(3, com.ralrozo.an.config.Config.packs[0].levels.length); // packfiles/LANGES_P1_L0..2
		game.tap(130, 118);
		game.until(() -> com.ralrozo.an.config.Config.currentLanguage.equals("EN"));
		assertEquals("Do you want to quit the game?", com.ralrozo.an.config.Config.quitText);
		assertEquals("Animals", com.ralrozo.an.config.Config.packs[0].packName);
	}

	@Test
	public void quitThenNoKeepsTheGameAndQuitThenYesFinishesIt() throws Exception {
		game.tap(235, 312);
		// The first tap only raises the prompt; its buttons answer after the slide-in, hence the
		// sleep and one frame.
		assertTrue(QuitDialog.quitConfirmed);
		Thread.sleep(800); // the panel slides in before its buttons take touches
		game.frame();
		game.tap(242, 297);
		game.until(() -> !QuitDialog.quitConfirmed);
		assertFalse(game.activity.isFinishing());
		assertEquals(0, MainView.getScreenState());

		game.tap(235, 312);
		Thread.sleep(800);
		game.frame();
		game.tap(78, 297);
		game.until(game.activity::isFinishing);
	}

	@Test
	public void backOnTheMenuShowsTheExitPromptWhoseNoHidesItAndYesFinishes() throws Exception {
		game.activity.onBackPressed();
		game.frame();
		assertTrue(MenuScreen.menuVisible);
		assertTrue(game.texts.contains("Do you want to exit?"));
		// No on the exit prompt hides the menu at once; after a second Back, Yes at x 48 finishes
		// the activity.
		game.tap(273, 271);
		assertFalse(MenuScreen.menuVisible);
		game.activity.onBackPressed();
		game.tap(48, 271);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void signingInShowsTheFriendsWhoAcceptedTillClosed() throws Exception {
		FriendUser ann = new FriendUser();
		ann.id = "f1";
		ann.name = "Ann";
		RateHelper.getBonusFriends().add(ann);
		RateHelper.getAcceptedIds().add("f1");
		// Connect signs in; with Ann both a bonus friend and an accepted id, the notice names her.
		game.tap(85, 312);
		assertTrue(game.texts.contains("Ann accepted your request."));
		// Tapping near the top right closes the notice, and the next frame no longer draws it.
		game.tap(290, 80);
		assertFalse(game.texts.contains("Ann accepted your request."));
	}

	/** Signed in through Connect (10 lives), the Friends prompt grants the permission and Friends opens the inbox. */
	private void openInbox() throws Exception {
		// The same spot at 85,312 is tapped three times: signing in, then opening the friends
		// prompt, then, once the permission is granted, the inbox at screen state 12.
		game.tap(85, 312);
		assertTrue(RateHelper.isLoggedIn());
		assertEquals(10, DataManager.lives);
		game.tap(85, 312);
		assertTrue(MainView.isFriendsPromptShown());
		Thread.sleep(800);
		game.frame();
		game.tap(160, 240);
		game.until(() -> !MainView.isFriendsPromptShown());
		game.tap(85, 312);
		game.until(() -> MainView.getScreenState() == 12);
	}

	@Test
	public void acceptingTwoGiftsAddsTheirLives() throws Exception {
		for (int i = 0; i < 2; i++) {
			FriendRequest gift = new FriendRequest();
			gift.senderId = "f" + i;
			gift.senderName = "Friend " + i;
			gift.message = "5 Lives";
			// Each gift is type 1 with a "5 Lives" message; two of them add ten lives to the ten
			// that sign-in gives.
			gift.type = 1;
			RateHelper.getRequests().add(gift);
		}
		openInbox();
		assertTrue(game.texts.contains("Messages"));
		game.tap(80, 442); // mark all
		game.tap(240, 442); // accept
		// Accepting returns to the level board and empties the request list.
		game.until(() -> MainView.getScreenState() == 1);
		assertTrue(RateHelper.getRequests().isEmpty());
		assertEquals(10 + 2 * 5, DataManager.lives);
	}

	@Test
	public void theInboxAndTheAskScreenAtRestAskForTheAvatarsTheyLack() throws Exception {
		FriendRequest gift = new FriendRequest();
		gift.senderId = "s1";
		gift.senderName = "Sam";
		gift.message = "5 Lives";
		gift.type = 1;
		RateHelper.getRequests().add(gift);
		FriendUser ann = new FriendUser();
		ann.id = "f1";
		ann.name = "Ann";
		RateHelper.getBonusFriends().add(ann);
		openInbox();
		assertTrue(RateHelper.avatarsAsked.contains("s1"));
		MainView.changeScreen(14); // as the after-level menu's ask button does
		game.until(() -> MainView.getScreenState() == 14);
		// Cleared so that only the ask screen's own request for Ann's avatar can satisfy the check
		// below.
		RateHelper.avatarsAsked.clear(); // the main menu's friends strip asked for Ann's
		game.frame();
		assertTrue(RateHelper.avatarsAsked.contains("f1"));
	}

	@Test
	public void theInboxWithoutRequestsShowsItsEmptyText() throws Exception {
		openInbox();
		assertTrue(game.texts.contains("No new Messages.."));
		assertTrue(game.texts.contains("Invite your friends"));
	}
}
