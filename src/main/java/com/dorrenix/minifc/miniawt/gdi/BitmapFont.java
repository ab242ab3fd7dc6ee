/*
 * The font turns a glyph grid bitmap into per-glyph cut metrics once, in measure, and then lays
 * out text with them. widths gives each character's advance scaled to textSize, and drawChars
 * blits each glyph's cut at a running x. That float array feeds NativeGraphics' line breaking and
 * alignment helpers, so wrapped text here breaks by the same rules as platform text. resize swaps
 * in a scaled copy that the font then owns. All metrics are in bitmap pixels, so measure runs
 * again whenever the bitmap changes.
 */
package com.dorrenix.minifc.miniawt.gdi;

import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

/**
 * A font cut from a bitmap grid of columns x rows equal cells, read row by row, whose first glyph
 * is startCode. Glyphs are drawn through Bitmap.blendToGraphics, scaled so a cell is textSize
 * pixels high, with transparency 0 (opaque) to 255. A monospace font advances by the cell width;
 * otherwise each glyph is cut to the columns holding a pixel with non-zero alpha, plus a
 * one-pixel gap, and an empty cell (a space) advances by a third of the cell width. With
 * caseConvertion non-zero, a letter outside the grid is drawn with the glyph of its other case;
 * other characters outside it are skipped.
 */
public class BitmapFont
{
	private Bitmap bitmap;
	/**
	 * True only after resize, when the bitmap is the scaled copy this font made.
	 */
	private boolean ownsBitmap;
	private final int columns, rows, startCode, transparency;
	private final boolean caseConvertion, monospace;
	private int cellWidth, cellHeight;
	/** Per glyph, the cut's first column within its cell, its width and the advance, in bitmap pixels. */
	private int[] glyphX, glyphWidth, glyphAdvance;

	public BitmapFont(Bitmap bitmap, int columns, int rows, int caseConvertion, int startCode, int transparency, boolean monospace)
	{
		this.bitmap = bitmap;
		this.columns = columns;
		this.rows = rows;
		this.caseConvertion = caseConvertion != 0;
		this.startCode = startCode;
		this.transparency = transparency;
		this.monospace = monospace;
		measure();
	}

	/**
	 * Fills the three per-glyph arrays from the current bitmap. Cells are the bitmap size divided
	 * by the grid, so remainder pixels at the right or bottom are never read. Example: a 100 by 48
	 * bitmap with 10 columns and 4 rows gives 10 by 12 cells.
	 */
	private void measure()
	{
		cellWidth = bitmap.width / columns;
		cellHeight = bitmap.height / rows;
		int n = columns * rows;
		glyphX = new int[n];
		glyphWidth = new int[n];
		glyphAdvance = new int[n];
		for (int i = 0; i < n; i++)
		{
			int left = 0, right = cellWidth;
			// For monospace, or with no pixel buffer to scan, the glyph keeps its whole cell.
			if (!monospace && bitmap.pixelBuffer != null)
			{
				left = cellWidth;
				right = 0;
				// Offset of the cell's top-left pixel: glyph i lies in grid row i / columns and
				// column i % columns.
				int rowOffset = bitmap.pixelOffset + (i / columns) * cellHeight * bitmap.width + (i % columns) * cellWidth;
				for (int y = 0; y < cellHeight; y++, rowOffset += bitmap.width)
				{
					for (int x = 0; x < cellWidth; x++)
					{
						// Only alpha decides: any pixel with a non-zero top byte widens the cut.
						if (bitmap.pixelBuffer[rowOffset + x] >>> 24 != 0)
						{
							left = Math.min(left, x);
							right = Math.max(right, x + 1);
						}
					}
				}
				// No visible pixel is found, so the cell is treated as a space: a cut of a third
				// of the cell, starting at column 0.
				if (right <= left)
				{
					left = 0;
					right = cellWidth / 3;
				}
			}
			glyphX[i] = left;
			glyphWidth[i] = right - left;
			// The extra 1 is the gap after a proportional glyph; for example, a cut from column 2
			// to 7 gives width 5 and advance 6.
			glyphAdvance[i] = monospace ? cellWidth : right - left + 1;
		}
	}

	/**
	 * Frees the bitmap that resize made; the bitmap given to the constructor belongs to its owner.
	 */
	public void destruct()
	{
		// Frees only a bitmap this font made; clearing the flag makes a second call do nothing.
		if (ownsBitmap)
		{
			bitmap.destruct();
			ownsBitmap = false;
		}
	}

	/**
	 * Rescales the grid by scaling (16.16 fixed point, Desktop.scaling), so that glyphs drawn at
	 * desktop sizes need little further scaling. Cells stay whole pixels.
	 */
	public void resize(int scaling)
	{
		// Each scaled cell is rounded to whole pixels before being multiplied back, so the new
		// bitmap divides evenly into the grid. Example: cell width 10 at scaling 0x18000 (1.5)
		// gives (983040 + 32768) >> 16 = 15, times columns.
		int w = ((cellWidth * scaling + 32768) >> 16) * columns;
		int h = ((cellHeight * scaling + 32768) >> 16) * rows;
		if (w > 0 && h > 0)
		{
			// The scaled copy is made from the old bitmap before destruct may free it.
			Bitmap scaled = new Bitmap(bitmap, w, h);
			destruct();
			bitmap = scaled;
			ownsBitmap = true;
			measure();
		}
	}

	/** One line from (x, y), the top left; a newline is not interpreted. */
	public void drawText(Graphics g, int x, int y, StrBuf text, int textSize)
	{
		String s = text.toString();
		drawChars(g, x, y, s, 0, s.length(), widths(s, textSize), textSize);
	}

	/** Wrapped and aligned as NativeGraphics.drawFormattedText, lines textSize apart. */
	public void drawFormattedText(Graphics g, int x, int y, int w, int h, StrBuf text, int textSize, int alignment)
	{
		String s = text.toString();
		float[] widths = widths(s, textSize);
		// Stops when the text runs out or the next line's top reaches y + h; each line is textSize
		// pixels below the previous one.
		for (int start = 0, top = y; start < s.length() && top < y + h; top += textSize)
		{
			int end = NativeGraphics.lineEnd(s, widths, start, w);
			// Trailing spaces and the newline are neither drawn nor counted for alignment, yet
			// start still moves past them.
			int visibleEnd = NativeGraphics.visibleEnd(s, start, end);
			drawChars(g, x + NativeGraphics.alignOffset(widths, start, visibleEnd, w, alignment), top, s, start, visibleEnd, widths, textSize);
			start = end;
		}
	}

	private int glyphIndex(char c)
	{
		int i = c - startCode;
		// Falls back to the other case only when the character itself has no cell in the grid.
		if ((i < 0 || i >= glyphX.length) && caseConvertion)
		{
			i = (Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c)) - startCode;
		}
		// -1 marks a character with no glyph; callers skip it and give it zero width.
		return i >= 0 && i < glyphX.length ? i : -1;
	}

	/** Advances at textSize; 0 for characters without a glyph. */
	private float[] widths(String s, int textSize)
	{
		float[] widths = new float[s.length()];
		for (int i = 0; i < widths.length; i++)
		{
			int glyph = glyphIndex(s.charAt(i));
			// Scales the bitmap-pixel advance by textSize / cellHeight; for example, advance 6
			// with cell height 12 at textSize 24 gives 12.0.
			widths[i] = glyph < 0 ? 0 : (float) glyphAdvance[glyph] * textSize / cellHeight;
		}
		return widths;
	}

	private void drawChars(Graphics g, float x, int y, String s, int start, int end, float[] widths, int textSize)
	{
		for (int i = start; i < end; i++)
		{
			int glyph = glyphIndex(s.charAt(i));
			if (glyph >= 0)
			{
				// Rounded to nearest by adding half the cell height before the integer divide; a
				// glyph that scales to width 0 is not drawn.
				int w = (glyphWidth[glyph] * textSize + (cellHeight >> 1)) / cellHeight;
				if (w > 0)
				{
					bitmap.blendToGraphics(g, transparency, (int) x, y, w, textSize,
										   (glyph % columns) * cellWidth + glyphX[glyph], (glyph / columns) * cellHeight,
										   glyphWidth[glyph], cellHeight);
				}
			}
			// x is a float so fractional advances add up without drift; it is truncated only when
			// a glyph is drawn.
			x += widths[i];
		}
	}
}
