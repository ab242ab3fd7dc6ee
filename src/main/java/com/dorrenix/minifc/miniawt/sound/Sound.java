package com.dorrenix.minifc.miniawt.sound;

public class Sound
{
	public Sound(String resourceName, boolean loop)
	{
	}

	public void destruct()
	{
	}
}
