package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ralrozo.an.config.Screen;

/**
 * A thin Screen adapter that forwards drawing, touch and lifecycle calls to the PuzzleView built
 * in the constructor.
 */
public class WordSearchView extends Screen {
	PuzzleView engine;
	public boolean visible;
	
	WordSearchView(Context context) {
		engine = new PuzzleView(context);
	}
	
	@Override
	public void draw(Canvas canvas){
		/**Draw Puzzle View**/
		engine.render(canvas);
	}

	@Override
	public void onTouch(MotionEvent event){
		engine.handleTouch(event);
	}
	
	@Override
	public void init(Context context){
		engine.init(context);
	}
	
	public void reset(){
		engine.reset();
	}

	@Override
	public void pause(){ 
		engine.pause();
	}
	
	@Override
	public void resume(){
		engine.resume();
	}
}
