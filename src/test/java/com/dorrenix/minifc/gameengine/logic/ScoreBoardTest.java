/*
 * Checks that ScoreBoard keeps a fixed number of entries sorted by score, places a tie below the
 * earlier score, and reloads its list from the record store. The test first sets the Android
 * context and the application name, because the stored scores are reached through them. It then
 * adds five scores to a three-place board, starts the board again, and reads the result back as
 * the text of a Sprite.
 */
package com.dorrenix.minifc.gameengine.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.ministl.OsUtil;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidpTestRunner.class)
public class ScoreBoardTest
{
	@Test
	public void keepsScoreOrderAndPersists()
	{
		Canvas._context = RuntimeEnvironment.getApplication();
		OsUtil.applicationName = "ScoreTest";
		ScoreBoard.init(3);
		assertTrue(ScoreBoard.willBeInHighScoreList(1));
		ScoreBoard.addNewScore("Ann", 50, null, null);
		ScoreBoard.addNewScore("Bob", 80, null, null);
		// an equal score goes below the older one
		ScoreBoard.addNewScore("Cid", 50, null, null);
		// After Bob 80, Ann 50 and Cid 50 the board is full, and 50 only ties the lowest entry, so
		// it would not get in.
		assertFalse(ScoreBoard.willBeInHighScoreList(50));
		ScoreBoard.addNewScore("Dan", 10, null, null);
		ScoreBoard.addNewScore("Eve", 60, null, null);

		// read back from the record store
		ScoreBoard.init(3);
		Sprite sprite = new Sprite();
		ScoreBoard.initDisplay(sprite, 3, new String[] { "name", "score", "date" },
			new String[] { "Name", "Score", "Date" }, new int[] { 80, 48, 100 }, null, null);
		// The text is a header line followed by one line per entry, so three entries give four
		// lines; the first 16 characters hold the padded name and score columns.
		String[] lines = sprite.getText().toString().split("\n");
		assertEquals(4, lines.length);
		assertEquals("Name      Score ", lines[0].substring(0, 16));
		assertEquals("Bob       80    ", lines[1].substring(0, 16));
		assertEquals("Eve       60    ", lines[2].substring(0, 16));
		// Dan's 10 and Cid's later, equal 50 fell off the three places.
		assertEquals("Ann       50    ", lines[3].substring(0, 16));
		// The date column follows, written as year-month-day digits.
		assertTrue(lines[3].substring(16).matches("\\d{4}-\\d\\d-\\d\\d"));
	}
}
