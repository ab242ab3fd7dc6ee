/*
 * Each distinct sound it started is kept in a vector, so stopAllSounds can pause them all and then
 * forget them. Switching off only blocks new plays and does not stop sounds already playing.
 */
package com.dorrenix.minifc.miniawt.sound;

import java.util.Vector;

/**
 * Plays sounds while switched on and keeps the ones it started, so they can all be stopped.
 */
public final class Speaker
{
	private boolean on = true;
	private final Vector played = new Vector();

	public void setSwitch(boolean on)
	{
		this.on = on;
	}

	public void stopAllSounds()
	{
		for (int i = 0; i < played.size(); i++)
			((Sound)played.elementAt(i)).stop();
		played.removeAllElements();
	}

	public void playSound(Sound sound)
	{
		if (!on || sound == null)
			return;
		if (!played.contains(sound))
			played.addElement(sound);
		sound.play();
	}
}
