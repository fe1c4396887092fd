package com.ralrozo.wordsearchelite;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the worker thread that will run the renderer to draw on the canvas.
 */
public class RenderThread extends Thread {

    private long frameDelay = 70;
    int running = 1;

    private SurfaceHolder surfaceHolder;
    private GameSurfaceView renderer;
    private Context context;
    private Handler handler;
    /**
     * Static, so pausing applies to every RenderThread; each new instance clears it.
     */
    private static boolean paused;

    public RenderThread(SurfaceHolder surfaceHolder, Context context, Handler handler, GameSurfaceView renderer) {
        this.renderer = renderer;
        this.surfaceHolder = surfaceHolder;
        this.handler = handler;
        this.context = context;
        paused = false;
    }

    @Override
    public void run() {
        // Any value other than 1 ends the loop after the current frame.
        while (running == 1) {
            Canvas c = null;
            try {

                // lockCanvas returns null while the surface is unavailable; that frame is skipped, as
                // is every frame while paused.
                c = paused ? null : surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                    if (c != null) {
                        renderer.drawFrame(c);
                    }
                }
            } finally {
                System.out.println("====Surface THREAD");
                // A locked canvas is always posted, so the surface is released for the next lock.
                if (c != null) {
                    System.out.println("====Surface THREAD Unlock");
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            try {
                // A short sleep between frames; otherwise the frame rate depends only on rendering
                // and posting.
                sleep(1);
            } catch (InterruptedException ex) {
                Logger.getLogger(GameSurfaceView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Takes effect at the next frame of any running thread.
     */
    protected static void setPaused(boolean paused) {
        RenderThread.paused = paused;
    }
}
