/*
 * Holds the ids of the transition kinds and the entry points that run a page change on a window.
 * Both performTransition overloads end in the three-argument form; performPreloadingTransition
 * reaches it only for colour fading and mosaic tile, with bOpening false.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Window;

/**
 * Provide interfaces to perform fancy page transition.
 * Usage: PageTransition.performTransition(pDesktopCanvas, PageTransition.TRANS_XX);
 */
public class PageTransition {

	public final static int NUM_TRANSITIONS 					= 8;
	public final static int TRANS_BITMAP_FADING 				= 1;
	public final static int TRANS_BITMAP_OPENING_HORIZONTAL 	= 6;
	public final static int TRANS_BITMAP_OPENING_VERTICAL 		= 7;
	public final static int TRANS_BITMAP_SLIDING_DOWNWARD 		= 4;
	public final static int TRANS_BITMAP_SLIDING_LEFTWARD 		= 8;
	public final static int TRANS_BITMAP_SLIDING_RIGHTWARD 		= 2;
	public final static int TRANS_BITMAP_SLIDING_UPWARD 		= 3;
	public final static int TRANS_BITMAP_ZOOMING 				= 5;
	public final static int TRANS_COLOR_FADING_BLACK 			= 0;
	public final static int TRANS_MOSAIC_TILE					= 9;
	public final static int TRANS_VOID 							= -1;

	public static void performPreloadingTransition(Window pWindow, int iTransition) {
		if (iTransition == TRANS_COLOR_FADING_BLACK || iTransition == TRANS_MOSAIC_TILE) {
			performTransition(pWindow, iTransition, false);
		}
	}

	public static void performTransition(Window pWindow, int iTransition) {
		performTransition(pWindow, iTransition, true);
	}

	public static void performTransition(Window pWindow, int iTransition, boolean bOpening) {
		pWindow.visible = true; // Show this window first.
		// Input is off only for the desktop refresh, so no event reaches the window while it is
		// being redrawn, and is switched back on right after.
		pWindow.userInputEnabled = false;
		Application.desktop.refresh(true);
		pWindow.userInputEnabled = true;
	}

}
