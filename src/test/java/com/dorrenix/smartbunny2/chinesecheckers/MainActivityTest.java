/*
 * Checks the start menu, option saving and exit by tapping screen coordinates through AppDriver,
 * then reading the page the app shows. The helpers all read GenericApp's current page through the
 * static Application.instance, so each assertion sees whatever page the last tap left up. Taps are
 * screen pixels: the screen scale is 2 px per template unit.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.smartbunny2._gamebase.GenericApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Drives the app as the start command does, on its 480x640 screen (2 px per template unit).
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = AppDriver.SCREEN)
public class MainActivityTest
{
	private static GameCanvas page()
	{
		// This works only while an app is running, because the exit test shows that quitting sets
		// the static instance to null.
		return ((GenericApp)Application.instance).pPage;
	}

	private static void assertPage(String template)
	{
		assertTrue(page().visible);
		// endsWith allows a path before the template file name, and the full name is the failure
		// message.
		assertTrue(page().getTemplateName(), page().getTemplateName().endsWith(template));
	}

	private static int status(String sprite)
	{
		// These tests treat status 1 as a selected box and 0 as a cleared one.
		return page().getSprite(sprite).status;
	}

	@Test
	public void startShowsMainMenu()
	{
		new AppDriver(null);
		assertPage("MainEntry.txt");
		assertTrue(page().getScene("MainMenu").visible);
		assertEquals(1, status("btnStartGame"));
		// the language table and the global header are read
		assertEquals("Version 1.0 ", page().getSprite("txtVersion").getText().toString());
	}

	@Test
	public void optionsAreSavedAndKeptAfterRestart()
	{
		AppDriver app = new AppDriver(null);
		app.tap(240, 340);	// Options
		assertPage("Setting.txt");
		assertEquals(1, status("chkPlayers2"));
		app.tap(236, 138);	// 4 players
		app.tap(240, 520);	// Back: the page is saved as it is left
		assertPage("MainEntry.txt");
		app.tap(240, 340);
		assertEquals(1, status("chkPlayers4"));
		app.tap(380, 278);	// Hard, saved when the app ends
		// Stopping ends the app, which is when the level choice is written.
		app.stop();

		// A fresh driver starts the app again, so the checks below pass only if both choices were
		// saved and read back.
		app = new AppDriver(null);
		app.tap(240, 340);
		assertPage("Setting.txt");
		assertEquals(0, status("chkPlayers2"));
		assertEquals(1, status("chkPlayers4"));
		assertEquals(0, status("chkLevel2"));
		assertEquals(1, status("chkLevel3"));
		// The template property holds the player choice as an index; the 4-player box is
		// selected:2.
		assertTrue(page().getTemplate().getProperty("playerNumber").toString().contains("selected:2"));
	}

	@Test
	public void exitShowsByeAndQuitEndsActivity()
	{
		AppDriver app = new AppDriver(null);
		app.tap(240, 400);	// Exit
		assertPage("Bye.txt");
		assertEquals("SmartBunny2 - ChineseCheckers", page().getSprite("txtGameTitle").getText().toString());
		app.tap(240, 340);	// Quit
		assertTrue(app.activity.isFinishing());
		// Quit both finishes the activity and clears the static instance.
		assertNull(Application.instance);
	}
}
