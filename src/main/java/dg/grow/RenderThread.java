/*
 * Drives game updates on a separate thread at about 30 per second: each pass calls updateGame,
 * then requests a render unless a frame is being drawn. Every pass holds the surface holder's
 * lock. setRunning(false) stops the loop after the current pass.
 */
package dg.grow;

import android.view.SurfaceHolder;

/**
 * Handles game updates and game animation loop.
 * 
 */
public class RenderThread extends Thread {
	private boolean running;
	private GameView gameView;
	private SurfaceHolder surfaceHolder;
	
	public RenderThread(SurfaceHolder surfaceHolder, GameView gameView) {
		this.surfaceHolder = surfaceHolder;
		this.gameView = gameView;
	}
	
	public void releaseView() {
		surfaceHolder = null;
		gameView = null;
	}
	
	public void setRunning(boolean run) {
		running = run;
	}
	
	@Override
	public void run() {
		long started;
		int deltaFrame;
		
		final int REQUIRED_FPS = 30;
		
		while (running) {
			synchronized (surfaceHolder) {
				started = System.currentTimeMillis();

				gameView.updateGame();

				// Request drawing our updates
				if(!gameView.isDrawing) 
					gameView.requestRender();

				else if (gameView.isDrawing)
					GrowActivity.log("Thread", "<ATTENTION> Requested draw while drawing");

				//Desire maximum 30fps
				deltaFrame = (int) (1000/REQUIRED_FPS - (System.currentTimeMillis() - started));
				if (deltaFrame > 0) {
					try {
						Thread.sleep(deltaFrame);
					} catch (InterruptedException e) {

					}
				}
				// Overruns are made up with updates that skip drawing: a 70 ms pass gives
				// deltaFrame 33-70 = -37, so two extra updates run, and never more than 12.
				for (int i = 0; deltaFrame < 0 && i < 12; deltaFrame += 1000/REQUIRED_FPS, i++) {
					GrowActivity.log("Main Thread", "<ATTENTION> Skipped Frame");
					gameView.updateGame();
				}
								
			}
		}
	}
}
