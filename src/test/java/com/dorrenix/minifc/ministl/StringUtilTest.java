/*
 * Checks StringUtil's joining of resource paths, splitting on a separator, and parsing of a
 * leading integer.
 */
package com.dorrenix.minifc.ministl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void fullResourceNameResolvesParentsAndDoubleSlashes()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
		// The leading .. climbs out of the base folder common/.
		assertEquals("ChineseCheckers/Setting.txt", StringUtil.makeFullResourceName("common/", "../ChineseCheckers/Setting.txt"));
		assertEquals("common/inputpad/btn X1.png", StringUtil.makeFullResourceName("common//inputpad/", "btn X1.png"));
		// Backslashes count as separators, the doubled slash collapses, .. removes b, and x/..
		// cancels out, which leaves a/c/d.png.
		assertEquals("a/c/d.png", StringUtil.makeFullResourceName("a/b//", "..\\c/x/../d.png"));
		// With an empty base there is no folder to climb out of, so the .. is kept.
		assertEquals("../up.txt", StringUtil.makeFullResourceName("", "../up.txt"));
	}

	@Test
	public void splitKeepsThePieceAfterALeadingSeparator()
	{
		if (Application.console == null) Application.console = new Console();
		assertArrayEquals(new String[] {"a"}, StringUtil.strsplit(",a", ','));
	}

	@Test
	public void atoiTakesTheLeadingNumberOrElseZero()
	{
		assertEquals(12, StringUtil.atoi("12px"));
		assertEquals(-5, StringUtil.atoi("-5x"));
		assertEquals(0, StringUtil.atoi("px"));
		// A sign with no digits after it gives 0.
		assertEquals(0, StringUtil.atoi("-x"));
		assertEquals(0, StringUtil.atoi("+x"));
	}
}
