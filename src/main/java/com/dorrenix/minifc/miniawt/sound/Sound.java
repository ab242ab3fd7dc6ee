/*
 * The resource is loaded at most once, at construction or on the first play. It is read fully into
 * a byte array, served to a MediaPlayer through a MediaDataSource, and the player is prepared
 * synchronously. play restarts from the beginning each time, stop pauses, and destruct releases
 * the player; Speaker calls play and stop.
 */
package com.dorrenix.minifc.miniawt.sound;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import com.dorrenix.minifc.miniawt.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A sound from a class-path resource, played through android.media.MediaPlayer. A missing or
 * unplayable resource gives a silent sound.
 */
public class Sound
{
	private final String resourceName;
	private MediaPlayer player;
	/**
	 * Set before loading is tried, so a failed load is not retried and the sound stays silent.
	 */
	private boolean loaded;

	/**
	 * @param prepared load the player now rather than on the first play
	 */
	public Sound(String resourceName, boolean prepared)
	{
		this.resourceName = resourceName;
		if (prepared)
			load();
	}

	private void load()
	{
		loaded = true;
		InputStream is = Application.getResourceAsStream(resourceName);
		if (is == null)
			return;
		MediaPlayer mp = null;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream.
			for (int n; (n = is.read(chunk)) != -1;)
				out.write(chunk, 0, n);
			is.close();
			final byte[] data = out.toByteArray();
			mp = new MediaPlayer();
			mp.setDataSource(new MediaDataSource()
			{
				public int readAt(long position, byte[] buffer, int offset, int size)
				{
					// -1 tells the player the end has been reached.
					if (position >= data.length)
						return -1;
					// n is at most the number of bytes left after position.
					int n = (int)Math.min(size, data.length - position);
					System.arraycopy(data, (int)position, buffer, offset, n);
					return n;
				}

				public long getSize()
				{
					return data.length;
				}

				public void close()
				{
				}
			});
			// prepare blocks until the player can start; a failure here releases it and leaves
			// player null.
			mp.prepare();
			player = mp;
		} catch (Exception e)
		{
			if (mp != null)
				mp.release();
		}
	}

	void play()
	{
		if (!loaded)
			load();
		if (player != null)
		{
			// Rewinds so each play starts from the beginning, even during playback.
			player.seekTo(0);
			player.start();
		}
	}

	void stop()
	{
		// pause rather than stop keeps the player prepared, so play can seekTo and start again.
		if (player != null && player.isPlaying())
			player.pause();
	}

	public void destruct()
	{
		if (player != null)
		{
			player.release();
			// Cleared so later play and stop calls do nothing; loaded stays true, so the sound is
			// never reloaded.
			player = null;
		}
	}
}
