/*
 * Animates queued sprites toward target positions in a blocking loop. Callers first queue sprites
 * with addSlidingObject, which records each sprite's position at that moment as its start, then
 * call perform. perform disables canvas input, moves every unfinished sprite each frame by the
 * chosen mode, redraws the canvas, and stops once all are finished. Afterwards it can put the
 * sprites back at their starts, always empties the queue and turns input back on, so each perform
 * handles only what was queued since the last one.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.timing.Ticker;
import com.dorrenix.minifc.ministl.MathUtil;

import java.util.Vector;

/**
 * Slideable class provides an interface to slide sprites around on the
 * scene easily.
 */
public class Slideable {

	/**
	 * Movement modes for perform, compared against iMode once per sprite per frame.
	 */
	public final static int DELTA_DISTANCE_TIME = 3;
	public final static int DELTA_DISTANCE 		= 2;
	public final static int FIXED_SPEED 		= 1;
	public final static int FIXED_TIME 			= 0;

	public GameCanvas	pCanvas;
	private Ticker 		ticker;
	public Vector 		slidingQueue;

	public Slideable(GameCanvas pCanvas) {
		this.pCanvas 		= pCanvas;
		this.ticker 		= new Ticker();
		this.slidingQueue 	= new Vector(4);
	}

	public void addSlidingObject(Sprite pSprite, int x, int y) {
		SlidingObject pSlidingObject = new SlidingObject(pSprite, x, y);
		slidingQueue.addElement(pSlidingObject);
	}

	public void perform(int iMode, boolean bOffscreen) {
		perform(iMode, bOffscreen, -1.0f);
	}

	public void perform(int iMode, boolean bOffscreen, float fTargetTime) {
		float fInterval;
		float fTotalTime = 0.0f;

		// Suspend the input event.
		pCanvas.clearKeyEvent();
		pCanvas.userInputEnabled = false;

		ticker.tick();
		do {
			ticker.tick();
			fInterval = ticker.interval;
			fTotalTime += fInterval;
			// Only the per-frame step is capped at 0.1 s; fTotalTime keeps the unclamped sum, so
			// FIXED_TIME still follows elapsed wall time.
			if (fInterval > 0.1f) {
				fInterval = 0.1f; 
			}

			// Calculate the sliding and check whether the sliding objects have been finished.
			boolean bShouldContinue = false;
			int iNumObjects = slidingQueue.size();
			for (int i = iNumObjects - 1; i >= 0; i--) {
				SlidingObject pSlidingObject = (SlidingObject) slidingQueue.elementAt(i);
				if (!pSlidingObject.finished) {
					bShouldContinue = true;
					Sprite pSprite = pSlidingObject.pSprite;
					int xp = pSprite.x;
					int yp = pSprite.y;
					int xd = pSlidingObject.targetX;
					int yd = pSlidingObject.targetY;
					int xr = xd - xp;
					int yr = yd - yp;
					int xrr = Math.abs(xr);
					int yrr = Math.abs(yr);

					if (iMode == DELTA_DISTANCE) {
						// Moves a sixteenth of the remaining distance, at least one unit: 100 away
						// gives a step of 6, 10 away gives 1.
						pSprite.x += MathUtil.sign(xr) * Math.max(xrr >> 4, 1);
						pSprite.y += MathUtil.sign(yr) * Math.max(yrr >> 4, 1);

					} else if (iMode == FIXED_TIME) {
						// Linear interpolation from the queued start; a non-positive target time,
						// such as the -1 the two-argument perform passes, jumps straight to the
						// target.
						float fPercent = (fTotalTime >= fTargetTime) || (fTargetTime <= 0) ? 1 : fTotalTime / fTargetTime;
						pSprite.x = (int) (pSlidingObject.initialX + (pSlidingObject.targetX - pSlidingObject.initialX) * fPercent);
						pSprite.y = (int) (pSlidingObject.initialY + (pSlidingObject.targetY - pSlidingObject.initialY) * fPercent);

					} else if (iMode == FIXED_SPEED) {
						// Not implemented: the sprite does not move in this mode.
						
					} else if (iMode == DELTA_DISTANCE_TIME) {
						// Steps ten times the remaining distance per second: 50 away with a 0.05 s
						// frame moves 25, and a step that truncates to 0 becomes 1 toward the
						// target.
						int xTick = (int) (xr * fInterval * 10);
						int yTick = (int) (yr * fInterval * 10);
						xTick = 0 == xr ? 0 : xTick == 0 ? MathUtil.sign(xr) : xTick;
						yTick = 0 == yr ? 0 : yTick == 0 ? MathUtil.sign(yr) : yTick;
						pSprite.x += xTick;
						pSprite.y += yTick;
					}

					// Uses the distance measured before this frame's move; once within half the
					// sprite's size on both axes the sprite snaps to the target.
					if (xrr < (pSprite.width >> 1) && yrr < (pSprite.height >> 1)) {
						pSprite.setLocation(xd, yd);
						pSlidingObject.finished = true;
					}
				}
			}

			// Update the canvas.
			pCanvas.update();

			if (!bShouldContinue) {
				break;
			}
		} while (true);

		// Move back to their original locations.
		for (int i = slidingQueue.size() - 1; i >= 0; i--) {
			SlidingObject pSlidingObject = (SlidingObject) slidingQueue.elementAt(i);
			if (bOffscreen) {
				pSlidingObject.pSprite.setLocation(pSlidingObject.initialX, pSlidingObject.initialY);
			}
		}

		slidingQueue.removeAllElements();

		// Finish.
		pCanvas.userInputEnabled = true;
		pCanvas.clearKeyEvent();
	}

	/**
	 * A sprite queued for sliding, with its initial and target locations.
	 */
	public static class SlidingObject {

		public boolean	finished 	= false;
		public Sprite 	pSprite;
		public int		initialX;
		public int		initialY;
		public int 		targetX;
		public int 		targetY;

		public SlidingObject(Sprite pSprite, int x, int y) {
			this.pSprite 	= pSprite;
			this.initialX 	= pSprite.x;
			this.initialY 	= pSprite.y;
			this.targetX 	= x;
			this.targetY 	= y;
		}

	}

}
