/*
 * Checks that Speaker can play, stop and destruct sounds whose resource is missing or is not
 * audio. The test has no assertion, so it passes as long as no exception is thrown.
 */
package com.dorrenix.minifc.miniawt.sound;

import com.dorrenix.minifc.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class SoundTest
{
	@Test
	public void missingOrUnplayableSoundsStaySilent()
	{
		Speaker speaker = new Speaker();
		Sound missing = new Sound("nowhere/none.wav", true);
		// a resource that is there but is no sound, loaded on its first play
		Sound unplayable = new Sound("lt/Table.txt", false);
		speaker.playSound(missing);
		speaker.playSound(unplayable);
		speaker.stopAllSounds();
		missing.destruct();
		unplayable.destruct();
	}
}
