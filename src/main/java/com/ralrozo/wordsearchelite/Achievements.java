/*
 * Awards the game's 25 achievements after a level by testing each condition against progress
 * stored in Config, the grid-size setting, the countdown timer and the difficulty preferences.
 * checkAchievements walks the ids in order. For each condition that holds on an id still locked,
 * it sends the id through postAchievement, marks it awarded in Config, stages sharing text in
 * PuzzleView.editor and shows a notification. The editor is committed once at the end, so one pass
 * may grant several achievements but leaves a single set of staged sharing fields. showTotals
 * separately shows the running totals as notifications.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import com.ralrozo.an.config.Config;
import com.ralrozo.an.config.Notifications;
import com.ralrozo.an.game.SettingsMenu;
import com.ralrozo.an.social.RateHelper;

/**
 * All members are static, so callers use the class directly and share achievementPosted.
 */
public class Achievements {

	/**
	 * Achievement's List
	 * The ID numbering starts with zero (0-24).
	 * 
	 * No.	ID
	 * 1	0	2 Stars achieved on a level
	 * 2	1	3 Stars achieved on a level
	 * 3	2	10 x 12 Board completed
	 * 4	3	14 x 16 Board completed
	 * 5	4	Finished level within 200 secs
	 * 6	5	Finished level within 150 secs
	 * 7	6	Finished level within 100 secs
	 * 8	7	Got score of at least 250000 in a level
	 * 9	8	Got score of at least 300000 in a level
	 * 10	9	Got score of at least 400000 in a level
	 * 11	10	Got five levels with 3 stars
	 * 12	11	Got ten levels with 3 stars
	 * 13	12	Got 25 levels with 3 stars
	 * 14	13	Completed 10 levels in any category
	 * 15	14	Completed 25 levels in any category
	 * 16	15	Completed 50 levels in any category
	 * 17	16	Finished a Category with "Medium" difficulty
	 * 18	17	Finished a Category with "Hard" difficulty
	 * 19	18	Finished a Category with "Expert" difficulty
	 * 20	19	Got 50 levels with 3 stars (for all categories)
	 * 21	20	Got 100 levels with 3 stars (for all categories)
	 * 22	21	Completed 100 levels (for all categories)
	 * 23	22	Completed 200 levels (for all categories)
	 * 24	23	Completed 500 levels (for all categories)
	 * 25	24	Completed 1000 levels (for all categories)
	 */
	
	public static boolean achievementPosted = false;
	
	/**
	 * Must run after the finished level's stars and score are stored in Config, while the timer
	 * and grid-size setting still describe that level, since many tests read the current pack and
	 * level. Each block runs only when isUnlocked reports the id still locked. Several can fire in
	 * one call: a level finished in 90 seconds meets ids 4, 5 and 6 together.
	 */
	public static void checkAchievements(Context context ) {

		
		// Ids 0 and 1 only post, record and notify; they stage no sharing text.
		if( Achievements.hasTwoStars() && !Achievements.isUnlocked(0) ){
			Achievements.postAchievement(0);
			Config.setAwarded(0,true);
			Notifications.getInstance().show(context.getString( R.string.ws_2_Stars ),false,100);
		}
		if( Achievements.hasThreeStars() && !Achievements.isUnlocked(1) ){
			Achievements.postAchievement(1);
			Config.setAwarded(1,true);
			Notifications.getInstance().show( context.getString( R.string.ws_3_Stars ),false,100);
		}	
		// From here on, each award writes the same publish keys, so when several fire in one pass
		// the story and description of the highest id granted are the ones left to commit. Type 1
		// is written each time.
		if( Achievements.hasBoard10x12() && !Achievements.isUnlocked(2) ){
			Achievements.postAchievement(2);
			Config.setAwarded(2,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[2] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[2] );
			PuzzleView.editor.putString("igt_fbpublish_caption", Config.fbCaption);
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_10x12_Board ),false,100);
		}	
		
		// Unlike id 2, no caption is written here; the single write after the last block covers
		// it.
		if( Achievements.hasBoard14x16() && !Achievements.isUnlocked(3) ){
			Achievements.postAchievement(3);
			Config.setAwarded(3,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[3] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[3] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_14x16_Board ),false,100);
		}

		// Time thresholds are inclusive and nested, so a fast finish can unlock ids 4, 5 and 6 in
		// the same call.
		if( Achievements.finishedIn200Secs() && !Achievements.isUnlocked(4) ){
			Achievements.postAchievement(4);
			Config.setAwarded(4,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[4] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[4] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Finish_in_200_secs ),false,100);
		}
		if( Achievements.finishedIn150Secs() && !Achievements.isUnlocked(5) ){
			Achievements.postAchievement(5);
			Config.setAwarded(5,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[5] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[5] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Finish_in_150_secs ),false,100);
		}
		if( Achievements.finishedIn100Secs() && !Achievements.isUnlocked(6) ){
			Achievements.postAchievement(6);
			Config.setAwarded(6,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[6] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[6] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Finish_in_100_secs ),false,100);
		}
		// The score ids compare against the current level's stored score, not the total over all
		// levels.
		if( Achievements.reachedScore250K() && !Achievements.isUnlocked(7) ){
			Achievements.postAchievement(7);
			Config.setAwarded(7,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[7] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[7] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Score_200K ),false,100);
		}
		if( Achievements.reachedScore300K() && !Achievements.isUnlocked(8) ){
			Achievements.postAchievement(8);
			Config.setAwarded(8,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[8] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[8] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Score_300K ),false,100);
		}
		if( Achievements.reachedScore400K() && !Achievements.isUnlocked(9) ){
			Achievements.postAchievement(9);
			Config.setAwarded(9,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[9] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[9] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Score_400K ),false,100);
		}

		// These count 3-star levels across all packs; see hasFiveThreeStarLevels.
		if( Achievements.hasFiveThreeStarLevels() && !Achievements.isUnlocked(10) ){
			Achievements.postAchievement(10);
			Config.setAwarded(10,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[10] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[10] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Five_3_Stars ),false,100);
		}
		if( Achievements.hasTenThreeStarLevels() && !Achievements.isUnlocked(11) ){
			Achievements.postAchievement(11);
			Config.setAwarded(11,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[11] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[11] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Ten_3_Stars ),false,100);
		}
		if( Achievements.hasTwentyFiveThreeStarLevels() && !Achievements.isUnlocked(12) ){
			Achievements.postAchievement(12);
			Config.setAwarded(12,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[12] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[12] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Twenty_Five_3_Stars ),false,100);
		}		
		
		// Ids 13 to 15 need the count within a single pack, unlike ids 21 to 24, which sum over
		// all packs.
		if( Achievements.hasTenLevelsInCategory() && !Achievements.isUnlocked(13) ){
			Achievements.postAchievement(13);
			Config.setAwarded(13,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[13] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[13] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_10_Levels_in_Category ),false,100);
		}		
		if( Achievements.hasTwentyFiveLevelsInCategory() && !Achievements.isUnlocked(14) ){
			Achievements.postAchievement(14);
			Config.setAwarded(14,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[14] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[14] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_25_Levels_in_Category ),false,100);
		}
		if( Achievements.hasFiftyLevelsInCategory() && !Achievements.isUnlocked(15) ){
			Achievements.postAchievement(15);
			Config.setAwarded(15,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[15] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[15] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_50_Levels_in_Category ),false,100);
		}	
		// The difficulty ids read the '~'-separated lists kept in PuzzleView.diffPrefs.
		if( Achievements.hasCompletedMediumDifficulty() && !Achievements.isUnlocked(16) ){
			Achievements.postAchievement(16);
			Config.setAwarded(16,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[16] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[16] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Medium_25 ),false,100);
		}
		if( Achievements.hasCompletedHardDifficulty() && !Achievements.isUnlocked(17) ){
			Achievements.postAchievement(17);
			Config.setAwarded(17,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[17] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[17] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Hard_25 ),false,100);
		}	
		if( Achievements.hasCompletedExpertDifficulty() && !Achievements.isUnlocked(18) ){
			Achievements.postAchievement(18);
			Config.setAwarded(18,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[18] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[18] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Expert_25 ),false,100);
		}
		
		// Same all-pack count as ids 10 to 12, with higher thresholds.
		if( Achievements.hasFiftyThreeStarLevels() && !Achievements.isUnlocked(19) ){
			Achievements.postAchievement(19);
			Config.setAwarded(19,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[19] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[19] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Fifty_3_Stars ),false,100);
		}
		
		if( Achievements.hasHundredThreeStarLevels() && !Achievements.isUnlocked(20) ){
			Achievements.postAchievement(20);
			Config.setAwarded(20,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[20] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[20] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_Hundred_3_Stars ),false,100);
		}		
		// Completed means a stored score of at least 1, summed over every pack.
		if( Achievements.hasHundredLevels() && !Achievements.isUnlocked(21) ){
			Achievements.postAchievement(21);
			Config.setAwarded(21,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[21] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[21] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_100_Levels ),false,100);
		}
		if( Achievements.hasTwoHundredLevels() && !Achievements.isUnlocked(22) ){
			Achievements.postAchievement(22);
			Config.setAwarded(22,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[22] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[22] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_200_Levels ),false,100);
		}
		if( Achievements.hasFiveHundredLevels() && !Achievements.isUnlocked(23) ){
			Achievements.postAchievement(23);
			Config.setAwarded(23,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[23] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[23] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_500_Levels ),false,100);
		}
		if( Achievements.hasThousandLevels() && !Achievements.isUnlocked(24) ){
			Achievements.postAchievement(24);
			Config.setAwarded(24,true);
			PuzzleView.editor.putString("igt_fbpublish_story", Config.fbStories[24] );
			PuzzleView.editor.putString("igt_fbpublish_description", Config.fbDescriptionPrefix +" " +Config.fbDescriptions[24] );
			PuzzleView.editor.putInt("igt_fbpublish_type",1);			
			Notifications.getInstance().show( context.getString( R.string.ws_1000_Levels ),false,100);
		}
		
		
		// The caption is written on every call, even when nothing was awarded, so it is always
		// present beside whatever story fields were staged.
		PuzzleView.editor.putString("igt_fbpublish_caption", Config.fbCaption );
		// commit writes all staged fields together, synchronously on the calling thread.
		PuzzleView.editor.commit();
		
		
	}
	
	

	/**
	 * Shows three notifications: total score, completed level count and total stars, each paired
	 * with its number from Config. It does not depend on checkAchievements.
	 */
	public static void showTotals(Context context) {
		Notifications.getInstance().show( context.getString( R.string.ws_Total_Score_All_Categories ),Config.getScore() );
		Notifications.getInstance().show( context.getString( R.string.ws_Total_Levels_Completed ),Config.getLevelCount() ); 
		Notifications.getInstance().show( context.getString( R.string.ws_Total_Stars__All_Categories ),Config.getTotalStars() );		
	}
	
    /**
     * Ids at or past the length of Config.achievements are treated as locked, so this returns
     * false for them.
     */
    public static boolean isUnlocked(int id){
        if ( id < Config.achievements.length )
        	return Config.achievements[id].unlocked;
        else
        	return false;
    }

	/**
	 * Reads stars at Config's current pack and level indices. Any value of 2 or more passes, so a
	 * 3-star result grants id 0 as well as id 1.
	 */
	public static boolean hasTwoStars() {
		return Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].stars >= 2;
	}
	/**
	 * Needs exactly 3 stars, unlike the 2-or-more test above.
	 */
	public static boolean hasThreeStars() {
		return Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].stars == 3;
	}
	public static boolean hasBoard10x12() {
		// Option 4 holds the grid size as "<cols>x<rows>"
		String[] numbers = SettingsMenu.items[4].getValue().split("x");
		// E.g. "10x12" splits to ["10","12"], giving cols 10 and rows 12, and the method returns
		// true. A value with no 'x' or with non-digit parts throws instead of returning false.
		int rows = Integer.parseInt( numbers[1] );
		int cols = Integer.parseInt( numbers[0] );
		return rows == 12 && cols == 10;
	}
	public static boolean hasBoard14x16() {
		// Same parsing as hasBoard10x12; "14x16" gives cols 14 and rows 16.
		String[] numbers = SettingsMenu.items[4].getValue().split("x");
		int rows = Integer.parseInt( numbers[1] );
		int cols = Integer.parseInt( numbers[0] );
		return rows == 16 && cols == 14;
	}

	public static boolean finishedIn200Secs() {
		// The comparison is inclusive, so exactly 200 used seconds still passes.
		return CountdownTimer.getUsedSeconds() <= 200;
	}
	public static boolean finishedIn150Secs() {
		return CountdownTimer.getUsedSeconds() <= 150;
	}
	public static boolean finishedIn100Secs() {
		return CountdownTimer.getUsedSeconds() <= 100;
	}

	public static boolean reachedScore250K() {
		// At least 250000, inclusive, on the current level only.
		boolean reached = Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].score >= 250000;
		return reached;
	}
	public static boolean reachedScore300K() {
		return Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].score >= 300000;
	}
	public static boolean reachedScore400K() {
		return Config.packs[Config.getCurrentPack()].levels[Config.getCurrentLevel()].score >= 400000;
	}

	/**
	 * Walks every level of every pack, counting those with exactly 3 stars. It returns true as
	 * soon as the count reaches 5, and false if all levels together hold fewer. The 10, 25, 50 and
	 * 100 versions differ only in the threshold.
	 */
	public static boolean hasFiveThreeStarLevels() {

		int threeStarLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].stars == 3 )
					threeStarLevels++;
				if ( threeStarLevels >= 5 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasTenThreeStarLevels() {

		int threeStarLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].stars == 3 )
					threeStarLevels++;
				if ( threeStarLevels >= 10 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasTwentyFiveThreeStarLevels() {

		int threeStarLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].stars == 3 )
					threeStarLevels++;
				if ( threeStarLevels >= 25 )
					return true;				
			}
		}
		return false;
	}

	/**
	 * The count restarts for each pack, so this is true only when one pack alone has 10 levels
	 * with a score of at least 1. E.g. 6 in one pack and 6 in another give false.
	 */
	public static boolean hasTenLevelsInCategory() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			// This reset keeps counts from one pack from spilling into the next.
			completedLevels = 0;
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 10 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasTwentyFiveLevelsInCategory() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			completedLevels = 0;
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 25 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasFiftyLevelsInCategory() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			completedLevels = 0;
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 50 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasCompletedMediumDifficulty() {
		// Counts the pieces of the stored string split on '~', so 26 pieces means 25 separators;
		// e.g. "a~b~c" yields 3. The hard and expert checks apply the same rule to their own keys.
		int completedLevels = PuzzleView.diffPrefs.getString( "igt_medium_difficulty","").split("~").length;
		if (completedLevels >= 26 )
			return true;
		return false;
	}
	public static boolean hasCompletedHardDifficulty() {
		int completedLevels = PuzzleView.diffPrefs.getString( "igt_hard_difficulty","").split("~").length;
		if (completedLevels >= 26 )
			return true;
		return false;
	}
	public static boolean hasCompletedExpertDifficulty() {
		int completedLevels = PuzzleView.diffPrefs.getString( "igt_expert_difficulty","").split("~").length;
		if (completedLevels >= 26 )
			return true;
		return false;
	}

	public static boolean hasFiftyThreeStarLevels() {

		int threeStarLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].stars == 3 )
					threeStarLevels++;
				if ( threeStarLevels >= 50 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasHundredThreeStarLevels() {

		int threeStarLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].stars == 3 )
					threeStarLevels++;
				if ( threeStarLevels >= 100 )
					return true;
			}
		}
		return false;
	}
	/**
	 * Unlike the in-category checks, the count runs across all packs without reset, so 60 levels
	 * in one pack and 40 in another reach 100.
	 */
	public static boolean hasHundredLevels() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 100 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasTwoHundredLevels() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 200 )
					return true;
			}
		}
		return false;
	}
	public static boolean hasFiveHundredLevels() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 500 )
					return true;
			}
		}
		return false;
	}
	/**
	 * Same all-pack count as hasHundredLevels, with a threshold of 1000.
	 */
	public static boolean hasThousandLevels() {

		int completedLevels = 0;

		for (int i = 0; i < Config.packs.length; i++) {
			for (int j = 0; j < Config.packs[i].levels.length; j++) {
				if( Config.packs[i].levels[j].score >= 1 )
					completedLevels++;
				if ( completedLevels >= 1000 )
					return true;
			}
		}
		return false;
	}
	/*****
	 * The dynamic data exchange part starts here.
	 */
	public static void postAchievement( int id ) {
		// Offline, nothing is sent and the flag keeps its value. Online, the flag is set to true
		// before the request with the id appended as text. checkAchievements records the award in
		// Config whether or not anything is sent.
		if( RateHelper.isOnline()){
			achievementPosted = true;
	        RateHelper.sendRequest("https://www.games.example/fb/games/comm/wordsearchelite/achievement.php?var1=","" + id,false );			
		}
	}	

}
