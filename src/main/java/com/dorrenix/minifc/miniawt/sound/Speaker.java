package com.dorrenix.minifc.miniawt.sound;

public final class Speaker
{
	public void setSwitch(boolean on)
	{
	}

	public void stopAllSounds()
	{
	}

	public void playSound(Sound sound)
	{
	}
}
