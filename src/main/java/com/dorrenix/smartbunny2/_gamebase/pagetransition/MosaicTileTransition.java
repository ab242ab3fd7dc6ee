/*
 * Transition that adds nothing to the base class: period and slope go to the superclass and both
 * transit hooks are empty.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.DesktopTransition;

/**
 * Mosaic tile transition.
 */
public class MosaicTileTransition extends DesktopTransition {

	public MosaicTileTransition(float fPeriod, int iSlope, int tiles) {
		super(fPeriod, iSlope);
	}

	@Override
	public void postTransit() {
	}

	@Override
	public void preTransit() {		
	}

}
