/*
 * Wraps a PuzzleView as a Screen, passing drawing, touches and back presses straight through.
 * Attaching starts a level, pause pauses the game, resume closes the settings, and stopGame
 * unloads the view's bitmaps.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ralrozo.an.config.Screen;

public class PuzzleScreen extends Screen {
	PuzzleView engine;
	public boolean visible;
	
	PuzzleScreen(Context context) {
		engine = new PuzzleView(context);
	}
	
	@Override
	public void draw(Canvas canvas){
		/**Draw Puzzle View**/
		engine.draw(canvas);
	}

	@Override
	public void onTouchEvent(MotionEvent event){
		engine.onTouchEvent(event);
	}
	
	@Override
	public void onAttach(Context context){
		engine.startLevel(context);
	}
	
	public void stopGame(){
		engine.unloadBitmaps();
	}

	@Override
	public void pause(){ 
		engine.pauseGame();
	}
	
	@Override
	public void resume(){
		engine.closeSettings();
	}

	@Override
	public void onBackPressed(){
		engine.onBackPressed();
	}
}
