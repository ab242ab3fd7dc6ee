/*
 * Keeps the high-score table in static state. init loads it; willBeInHighScoreList and addNewScore
 * compare a score against the stored scores, and addNewScore rewrites the rows in order before
 * saving. initDisplay turns the rows into fixed-width text for a sprite. Empty rows read as
 * Integer.MIN_VALUE, so any greater score beats them. init must run before the score methods; only
 * initDisplay copes with a missing list.
 */
package com.dorrenix.minifc.gameengine.logic;

import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.minifc.ministl.StrBuf;

import java.util.Calendar;

/**
 * The high-score list: up to rows entries, best score first, each the property
 * "row<i>=name:<name>,score:<score>,date:<yyyy-mm-dd>" of a Properties table read from
 * common/HighScore.txt and kept in the record store.
 */
public final class ScoreBoard
{
	private static final String BASE = "common/";
	private static final String FILE = "HighScore.txt";
	/** Virtual width taken for one character when column widths are turned into text. */
	private static final int CHAR_WIDTH = 8;

	public static boolean isInitialized;

	private static Properties list;
	private static int rows;

	/** Reads the list back from the record store. */
	public static void init(int rows)
	{
		ScoreBoard.rows = rows;
		list = new Properties();
		list.load(BASE, FILE);
		isInitialized = true;
	}

	private static String rowKey(int row)
	{
		return "row" + row;
	}

	/** The score in a row, or Integer.MIN_VALUE while the row is empty. */
	private static int getScore(int row)
	{
		return list.getPropertyAttributeInt(rowKey(row), "score", Integer.MIN_VALUE);
	}

	/** True when score beats the last entry, or the list is not full. */
	public static boolean willBeInHighScoreList(int score)
	{
		// Example: with 5 rows and row4 empty, any score above Integer.MIN_VALUE qualifies.
		return score > getScore(rows - 1);
	}

	/**
	 * Puts the score with today's date into its place, below the entries of an equal or better
	 * score, drops the entry pushed off the end and saves the list. A score that does not make
	 * the list changes nothing.
	 */
	public static void addNewScore(String name, int score, Object unused1, Object unused2)
	{
		if (!willBeInHighScoreList(score))
			return;
		int place = 0;
		// The loop stops at rows-1 at the latest, since the score beats that row. Example: with
		// scores 900, 700, 700, 300 and an empty row4, a 700 passes 900 and both 700s, so place is
		// 3.
		while (score <= getScore(place))
			++place;
		// Shifts rows down one, working from the bottom up so no row is overwritten before it is
		// copied; in the example, row4 takes 300 and the last row's old entry is dropped.
		for (int i = rows - 1; i > place; --i)
		{
			StrBuf above = list.getProperty(rowKey(i - 1));
			// An empty row above leaves the row below unchanged.
			if (above != null)
				list.setProperty(rowKey(i), above.toString());
		}
		Calendar now = Calendar.getInstance();
		StringBuffer entry = new StringBuffer();
		entry.append("name:").append(name).append(",score:").append(score).append(",date:")
			.append(now.get(Calendar.YEAR)).append('-');
		// Calendar months start at 0, so 1 is added; March, stored as 2, is written 03.
		appendTwoDigits(entry, now.get(Calendar.MONTH) + 1);
		entry.append('-');
		appendTwoDigits(entry, now.get(Calendar.DAY_OF_MONTH));
		list.setProperty(rowKey(place), entry.toString());
		list.save();
	}

	private static void appendTwoDigits(StringBuffer sb, int value)
	{
		if (value < 10)
			sb.append('0');
		sb.append(value);
	}

	/**
	 * Sets the sprite's text to a table: a line of colTitles, then a line per entry with the
	 * attributes named by colNames. Each column but the last is padded or cut to colWidths[c]
	 * virtual units, at CHAR_WIDTH per character.
	 */
	public static void initDisplay(Sprite sprite, int columns, String[] colNames, String[] colTitles, int[] colWidths, Object unused1, Object unused2)
	{
		StringBuffer text = new StringBuffer();
		for (int c = 0; c < columns; ++c)
			appendCell(text, colTitles[c], c, columns, colWidths);
		if (list != null)
		{
			// Stops at the first empty row, since rows fill from the top.
			for (int row = 0; row < rows && list.getProperty(rowKey(row)) != null; ++row)
			{
				text.append('\n');
				for (int c = 0; c < columns; ++c)
				{
					StrBuf value = list.getPropertyAttribute(rowKey(row), colNames[c]);
					appendCell(text, value == null ? "" : value.toString(), c, columns, colWidths);
					// The attribute value is released once it has been copied into the text.
					if (value != null)
						value.destruct();
				}
			}
		}
		sprite.setText(text.toString());
	}

	private static void appendCell(StringBuffer text, String cell, int column, int columns, int[] colWidths)
	{
		// The last column is never padded or cut.
		if (column == columns - 1)
		{
			text.append(cell);
			return;
		}
		// Example: a width of 48 gives 6 characters; Alexander is cut to Alexa plus one space, and
		// Bob is padded with three spaces.
		int chars = colWidths[column] / CHAR_WIDTH;
		if (cell.length() >= chars)
			cell = cell.substring(0, Math.max(chars - 1, 0));
		text.append(cell);
		for (int i = cell.length(); i < chars; ++i)
			text.append(' ');
	}
}
