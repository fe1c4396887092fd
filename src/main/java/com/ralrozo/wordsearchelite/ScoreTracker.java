/*
 * Keeps the level score and draws it together with the current multiplier. Word finds raise
 * targetScore through addWordScore, and draw, called each frame, moves displayedScore toward it so
 * the number counts up instead of jumping. The multiplier falls from 30 toward 1 as time is used
 * and pending items add penalty, scaled by the difficulty's divisor. The score fields are static,
 * so all instances share one score, and the constructor resets it.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import com.ralrozo.an.ui.FrameTimer;
import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.commonlibrary.TextRenderer;

public class ScoreTracker {
    private final int penaltyPerItem = 4;// Weight of each pending entry in the multiplier calculation.

    final int[] difficultyDivisors = { 3,5,7,10 };
    static int displayedScore = 0;
    static int targetScore = 0;
    static boolean scoreUpdated = false;
    int scoreX;
    int scoreY;
    int multiplierX;
    int multiplierY;	    
    static int lastGain;	    
    int startTime;    
    String gainLabel;
    TextRenderer largeRenderer;
    TextRenderer smallRenderer;

    public void draw(Canvas c ) {

		if ( displayedScore < targetScore ){
	    	// The step is lastGain/1500 of the frame time. If that is below 1, a fixed step of 21
	    	// is used instead, and the next check clamps any overshoot.
	    	float scoreDiff = getLastGain() / 1500f * FrameTimer.getFrameTime();	    	
	    	if ( scoreDiff < 1 )
	    		scoreDiff = 21;
			displayedScore = Math.round( displayedScore+ scoreDiff);
		}
		
		if ( displayedScore > targetScore ){
			displayedScore = targetScore;
		}
        
		largeRenderer.drawAtPixels(c, "" + displayedScore, scoreX , scoreY );
		smallRenderer.drawAtPixels(c,"" + getScoreMultiplier() + "x", multiplierX , multiplierY );
    }

    public static void resetScores() {
    	targetScore = 0;	
    	displayedScore = 0;
	}	
    
    public static void commitScore() {
		if ( targetScore > displayedScore )
			displayedScore = targetScore;    	
    }

    public int getTargetScore() {
		return targetScore;
    }

    public int getScoreMultiplier() {
		int time = CountdownTimer.getRemainingSeconds();
		// While the timer is frozen, every level entry counts as pending instead of only the
		// highlights.
		float fhintSteps = (!CountdownTimer.frozen)?PuzzleView.highlights.size():LevelWords.entries.size();
		time =  LevelWords.timeLimit - time;
		fhintSteps = fhintSteps * penaltyPerItem;
		time = (int)((float)time + fhintSteps);
		if ( time < 0 )
			time = 0;
		// E.g. a time limit of 300 with 240 seconds left and 5 highlights at difficulty 2 gives 60
		// + 5*4 = 80, then 80/5 = 16, then 30 - 16 = 14. PuzzleView.difficulty must be 1 to 4 to
		// index the divisors.
		time =  30 - (int)((float)time / (float)difficultyDivisors[( PuzzleView.difficulty - 1 )]);	 // 30 is the maximum multiplier.
		
		if ( time > 30 )
			time = 30;
		else if ( time < 1 )
			time = 1;
		return time;
    }
    
    public void addScore( int scoreInc ){
    	targetScore = targetScore + scoreInc;
    }

	public void addWordScore(float multiplier, String word, int waitCount ) {
		// Finishes any pending count-up first, so the new target builds on the full score.
		if ( targetScore > displayedScore)
			displayedScore = targetScore;
		scoreUpdated = true;

		// Base points drop by 2 per wait count from 60, with a floor of 30; e.g. waitCount 10
		// gives 40. A 5-letter word with multiplier 1 and score multiplier 14 then adds 5*40*14 =
		// 2800.
		float baseScore = 60 - waitCount*2;
		baseScore = baseScore < 30?30:baseScore;
			
		targetScore = Math.round( displayedScore + ( multiplier * ( word.length()* baseScore * getScoreMultiplier() ) ));	
        setLastGain( targetScore - displayedScore, getScoreMultiplier() );
    }    

	public void setLastGain( int gain, int multiplier  ){
		ScoreTracker.lastGain = gain;
        // The gain is divided back by the current multiplier using integer division, so the label
        // shows the per-multiplier part of the gain.
        gainLabel = new String( multiplier + " x " + gain / getScoreMultiplier() );        	
	}
	public String getGainLabel(){
		return gainLabel;
	}
	public int getLastGain(){
		return lastGain;
	}
	public int getElapsedTime(){
		return startTime - CountdownTimer.getRemainingSeconds();
	}
	public void markStartTime(){
		startTime = CountdownTimer.getRemainingSeconds();
	}
	
	public ScoreTracker( Context c ){
	    	displayedScore = 0;
	    	targetScore = 0;
	    	scoreUpdated = false;
	    	scoreX = GraphicsUtil.scaleX( 317 );
	    	scoreY = GraphicsUtil.scaleY( 12 + 3 );	    
	    	multiplierX = GraphicsUtil.scaleX( 317 );
	    	multiplierY = GraphicsUtil.scaleY( 30 );	    
	}

}
