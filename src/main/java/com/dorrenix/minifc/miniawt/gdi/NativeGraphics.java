/*
 * Each character's width is measured with the Graphics' Android Paint, and characters are then
 * placed one by one at a running float x. The same widths therefore drive both wrapping and
 * drawing. lineEnd, visibleEnd and alignOffset are package-visible and work on any width array,
 * and BitmapFont uses them with its own glyph widths.
 */
package com.dorrenix.minifc.miniawt.gdi;

import android.graphics.Paint;

import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

/**
 * Text in the platform font, through Graphics: the font and colour set on g, (x, y) the top left.
 * Alignment is 0 left, 1 centre, 2 right (Sprite.ALIGN_*).
 */
public final class NativeGraphics
{
	public static void drawText(Graphics g, int x, int y, StrBuf text)
	{
		drawText(g, x, y, text.toString());
	}

	/** One line; a newline is not interpreted. */
	public static void drawText(Graphics g, int x, int y, String text)
	{
		float[] widths = new float[text.length()];
		// getTextWidths fills one advance per char of text, and that advance is later each char's
		// step.
		g.getAndroidPaint().getTextWidths(text, widths);
		drawChars(g, x, y, text, 0, text.length(), widths);
	}

	/**
	 * Wraps text into lines of width w (see lineEnd) one font spacing apart, each aligned within w,
	 * and stops at the first line that starts at or below y + h.
	 */
	public static void drawFormattedText(Graphics g, int x, int y, int w, int h, StrBuf text, int alignment)
	{
		String s = text.toString();
		Paint paint = g.getAndroidPaint();
		float[] widths = new float[s.length()];
		paint.getTextWidths(s, widths);
		// The line pitch rounds the font spacing up to whole pixels, so lines never overlap.
		int lineHeight = (int) Math.ceil(paint.getFontSpacing());
		for (int start = 0, top = y; start < s.length() && top < y + h; top += lineHeight)
		{
			int end = lineEnd(s, widths, start, w);
			// start still moves on to end, past the spaces and newline that visibleEnd leaves out.
			int visibleEnd = visibleEnd(s, start, end);
			drawChars(g, x + alignOffset(widths, start, visibleEnd, w, alignment), top, s, start, visibleEnd, widths);
			start = end;
		}
	}

	private static void drawChars(Graphics g, float x, int y, String s, int start, int end, float[] widths)
	{
		for (int i = start; i < end; i++)
		{
			// Drawing char by char at each measured position keeps placement identical to the
			// widths used for wrapping and alignment.
			g.drawChar(s.charAt(i), (int) x, y, Graphics.TOP | Graphics.LEFT);
			x += widths[i];
		}
	}

	/**
	 * Where the line that begins at start ends (exclusive): just after a newline; otherwise, once
	 * the next character would pass width w, just after the last space of the line, or before that
	 * character when the line has no space (a line always takes at least one character). Spaces
	 * themselves may pass w.
	 */
	static int lineEnd(String s, float[] widths, int start, int w)
	{
		float width = 0;
		int lastSpace = -1;
		for (int i = start, n = s.length(); i < n; i++)
		{
			char c = s.charAt(i);
			if (c == '\n')
			{
				return i + 1;
			}
			if (c == ' ')
			{
				lastSpace = i;
			}
			else if (width + widths[i] > w && i > start)
			{
				// Example with every width 10 and w 35 on "ab cd": the space at 2 brings the width
				// to 30, then 'c' would make 40, so the line ends at 3, just after the space.
				return lastSpace >= 0 ? lastSpace + 1 : i;
			}
			width += widths[i];
		}
		return s.length();
	}

	/** end less the trailing spaces and line breaks. */
	static int visibleEnd(String s, int start, int end)
	{
		// Every char at or below ' ' counts, so tabs and carriage returns are dropped too.
		while (end > start && s.charAt(end - 1) <= ' ')
		{
			end--;
		}
		return end;
	}

	/** Offset of a line of those characters within w: 0 left, centred, or flush right. */
	static int alignOffset(float[] widths, int start, int end, int w, int alignment)
	{
		float width = 0;
		for (int i = start; i < end; i++)
		{
			width += widths[i];
		}
		// Centring halves the leftover space, truncating; for example, w 100 and text width 61
		// gives 39 / 2 = 19. A line wider than w gets a negative offset.
		return alignment == 1 ? (int) (w - width) / 2 : alignment == 2 ? (int) (w - width) : 0;
	}
}
