/*
 * Checks StrBuf ranges, which are given as start and count. It also checks that hashing and
 * equality go by content across heap positions, that destructed buffers are reused from the pool,
 * and how colours and numbers are parsed.
 */
package com.dorrenix.minifc.ministl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import org.junit.BeforeClass;
import org.junit.Test;

public class StrBufTest
{
	@BeforeClass
	public static void console()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
	}

	@Test
	public void rangesAreStartAndCount()
	{
		StrBuf st = StrBuf.newInstance("key=value;");
		// From index 4, five characters give "value".
		StrBuf sub = st.substring(4, 5);
		assertEquals("value", sub.toString());
		sub.set(st, 0, 3);
		assertEquals("key", sub.toString());
		sub.set("a{b}c", 1, 3);
		assertEquals("{b}", sub.toString());
		// delete removes six characters from index 3, "=value", and leaves the semicolon.
		st.delete(3, 6);
		assertEquals("key;", st.toString());
		// a piece of no length is null (StringUtil's split skips it)
		assertNull(st.substring(4, 0));
	}

	@Test
	public void contentIsTheHashKey()
	{
		HashMap table = new HashMap();
		StrBuf key = StrBuf.newInstance("volume");
		table.put(key, "5");
		// another instance of the same text, at another place of the char heap
		StrBuf line = StrBuf.newInstance("set volume");
		StrBuf probe = line.substring(4, 6);
		assertEquals("5", table.get(probe));
		assertTrue(probe.equals("volume") && probe.compareTo("volume") == 0);
		assertEquals(-1, probe.indexOf("volumes"));
		// a destructed probe goes back to the pool and comes out empty
		probe.destruct();
		// A second destruct does not put the buffer into the pool twice: the next newInstance
		// returns it and the one after does not.
		probe.destruct();
		StrBuf again = StrBuf.newInstance();
		assertSame(probe, again);
		assertEquals(0, again.length());
		assertTrue(again != StrBuf.newInstance());
	}

	@Test
	public void colourForms()
	{
		assertEquals(0x0a141e, StringUtil.atocolor(StrBuf.newInstance("\"(10, 20, 30)\"")));
		assertEquals(0xff00ff, StrBuf.newInstance("0xff00ff").toColor());
		// All-ones 0xffffffff comes out as -1, the same as the literal -1.
		assertEquals(-1, StrBuf.newInstance("0xffffffff").toColor());
		assertEquals(-1, StrBuf.newInstance("-1").toColor());
		// A plain decimal number is taken as the colour value itself.
		assertEquals(123456, StrBuf.newInstance("123456").toColor());
		// parseInt stops at the first non-digit and keeps the sign.
		assertEquals(-12, StrBuf.newInstance("-12px").parseInt());
	}
}
