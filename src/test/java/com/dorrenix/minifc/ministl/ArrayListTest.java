/*
 * Checks that the heap-backed ArrayList grows from a capacity of 4 to hold 40 elements in order
 * and leaves a neighbouring list's block untouched. It also checks that the list drops back to its
 * first capacity when emptied.
 */
package com.dorrenix.minifc.ministl;

import static org.junit.Assert.assertEquals;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import org.junit.Test;

public class ArrayListTest
{
	@Test
	public void growsPastItsFirstCapacityKeepingElements()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
		ArrayList list = new ArrayList(4, 50, "grown");
		ArrayList neighbour = new ArrayList(4);
		for (int i = 0; i < 3; ++i) neighbour.addElement("n" + i);
		for (int i = 0; i < 40; ++i) list.addElement(Integer.valueOf(i));

		assertEquals(40, list.size);
		for (int i = 0; i < 40; ++i) assertEquals(Integer.valueOf(i), list.elementAt(i));
		// the block the list grew out of is reused, not the neighbour's
		ArrayList next = new ArrayList(4);
		next.addElement("x");
		for (int i = 0; i < 3; ++i) assertEquals("n" + i, neighbour.elementAt(i));
		assertEquals(39, list.indexOf(Integer.valueOf(39)));

		list.removeAllElements();
		// Once emptied, bufferSize returns to the starting 4.
		assertEquals(4, list.bufferSize);
	}
}
