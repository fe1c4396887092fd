// Stand-in for the social sign-in layer (sign-in, friends, gifts, lives, scores, rating and
// sharing) that the game reaches as RateHelper. No social service can be reached here: login signs
// a local player in, who stays signed in on later runs; the friends, requests and accepted lists live in memory, empty unless a caller
// fills them, and the send, ask and accept calls act on them. There is no picture service: it keeps
// which avatars were asked for, none comes back and the callers draw their default one. The network check, the HTTP request,
// the store, mail and share intents are real, made with the activity that AppInitializer.init keeps.
package com.ralrozo.an.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.ralrozo.an.util.AppInitializer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RateHelper {
	private static final String TAG = "RateHelper";

	public interface LoginCallback {
		void onComplete();
	}

	public interface InviteCallback {
		void onComplete();
	}

	public interface FriendsCallback {
		void onComplete();
	}

	public interface PermissionCallback {
		void onSuccess();

		void onError();

		void onCancel();
	}

	private static final List<FriendUser> friends = new ArrayList<FriendUser>();
	private static final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	private static final List<String> acceptedIds = new ArrayList<String>();
	private static final Set<String> permissions = new HashSet<String>();
	/** The signed-in local player, null until login. */
	private static FriendUser player;
	private static boolean acceptedDialogShown;
	private static LoginCallback loginCallback;
	private static InviteCallback inviteCallback;

	private static Context context() {
		return AppInitializer.context;
	}

	/** The SDK is ready once AppInitializer.init has run. */
	public static boolean isReady() {
		return context() != null;
	}

	/** Signed in in this run, or in an earlier one on this device: the session is kept. */
	public static boolean isLoggedIn() {
		if (player == null && wasConnected())
			signIn();
		return player != null;
	}

	private static void signIn() {
		player = new FriendUser();
		player.id = "me";
		player.name = "Me";
	}

	/** Whether the player signed in on this device before, in this run or an earlier one. */
	public static boolean wasConnected() {
		return context() != null && context().getSharedPreferences(TAG, 0).getBoolean("connected", false);
	}

	public static void login() {
		signIn();
		if (context() != null)
			context().getSharedPreferences(TAG, 0).edit().putBoolean("connected", true).apply();
		// the service tells at sign-in which friends accepted the player's requests
		acceptedDialogShown = !acceptedIds.isEmpty();
		if (loginCallback != null)
			loginCallback.onComplete();
	}

	public static void setLoginCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	public static void setInviteCallback(InviteCallback callback) {
		inviteCallback = callback;
	}

	public static boolean hasPermission(String permission) {
		return isLoggedIn() && permissions.contains(permission);
	}

	/** Asks the signed-in player for a permission, which the local player grants. */
	public static void requestPermission(String permission, int type, PermissionCallback callback) {
		if (!isLoggedIn()) {
			callback.onError();
			return;
		}
		permissions.add(permission);
		callback.onSuccess();
	}

	public static void markMenuVisited(boolean visited) {
	}

	public static void markSendVisited(boolean visited) {
	}

	/** Nothing to poll: the lists in memory are always current. */
	public static void update() {
	}

	public static void refresh() {
	}

	/** There is no avatar cache to trim. */
	public static void trimCache() {
	}

	public static List<FriendUser> getBonusFriends() {
		return friends;
	}

	/** The ids of the friends who play the game, which are all the friends known here. */
	public static List<String> getPlayingFriendIds() {
		List<String> ids = new ArrayList<String>();
		for (FriendUser friend : friends)
			ids.add(friend.id);
		return ids;
	}

	public static FriendUser getFriend(String id) {
		for (FriendUser friend : friends)
			if (friend.id.equals(id))
				return friend;
		return null;
	}

	public static List<FriendRequest> getRequests() {
		return requests;
	}

	public static List<String> getAcceptedIds() {
		return acceptedIds;
	}

	public static boolean isAcceptedDialogShown() {
		return acceptedDialogShown;
	}

	public static void setAcceptedDialogShown(boolean shown) {
		acceptedDialogShown = shown;
	}

	public static Bitmap getBonusAvatar(String id) {
		return null;
	}

	/** The ids whose avatars were asked for. */
	public static final Set<String> avatarsAsked = new HashSet<String>();

	public static void requestAvatar(String id) {
		avatarsAsked.add(id);
	}

	public static void loadFriends(FriendsCallback callback) {
		callback.onComplete();
	}

	/** Invites the friends; the invite is done when there was at least one to invite. */
	public static void inviteFriends(FriendsCallback callback) {
		if (!friends.isEmpty())
			callback.onComplete();
	}

	/** Answers the friends' asks for lives with count lives each: the asks are done with. */
	public static void sendLives(List<FriendRequest> asks, String tag, String item, String message, int count) {
		requests.removeAll(asks);
		requestSent(asks.size(), item, message);
	}

	public static void sendLivesUntagged(List<FriendRequest> asks, String item, String message, int count) {
		sendLives(asks, null, item, message, count);
	}

	/** Accepts the friends' gifts: they leave the requests, and each one completes as a request. */
	public static void acceptGifts(List<FriendRequest> gifts) {
		requests.removeAll(gifts);
		for (int i = 0; i < gifts.size(); i++)
			requestSent(1, null, "gift accepted");
	}

	public static void sendGifts(List<FriendUser> to, String tag, String item, String message, int count) {
		requestSent(to.size(), item, message);
	}

	public static void sendGiftsUntagged(List<FriendUser> to, String item, String message, int count) {
		sendGifts(to, null, item, message, count);
	}

	public static void askForLives(List<FriendUser> to, String tag, String item, String message, int count) {
		requestSent(to.size(), item, message);
	}

	public static void askForLivesUntagged(List<FriendUser> to, String item, String message, int count) {
		askForLives(to, null, item, message, count);
	}

	/** A request that reached a friend completes, and the invite callback runs. */
	private static void requestSent(int friendCount, String item, String message) {
		Log.i(TAG, "request to " + friendCount + " friends: " + message);
		if (friendCount > 0 && inviteCallback != null)
			inviteCallback.onComplete();
	}

	/** Unselects every friend and request. */
	public static void clearPending() {
		for (FriendUser friend : friends)
			friend.selected = false;
		for (FriendRequest request : requests)
			request.selected = false;
	}

	public static void submitScore(long score) {
		if (player != null)
			player.score = score;
	}

	public static boolean isOnline() {
		if (context() == null)
			return false;
		NetworkInfo info = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GETs url with value appended, on a thread of its own, and logs the answer's status. */
	public static void sendRequest(final String url, final String value, boolean flag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(value, "UTF-8")).openConnection();
					Log.i(TAG, url + value + ": " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.w(TAG, url + value + " failed", e);
				}
			}
		}).start();
	}

	public static void share(String url, String hashtag) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, hashtag + " " + url);
		start(Intent.createChooser(intent, "Share with"));
	}

	public static void showRatePrompt() {
		if (context() != null)
			start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName())));
	}

	public static void sendRateMail(String recipient, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		start(intent);
	}

	private static void start(Intent intent) {
		if (context() == null)
			return;
		try {
			context().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "nothing handles " + intent, e);
		}
	}

	/** Density-independent pixels to pixels. */
	public static float scale(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static String truncate(String text, int length) {
		return text.length() <= length ? text : text.substring(0, length);
	}
}
