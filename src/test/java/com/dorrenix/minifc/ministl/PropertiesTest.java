/*
 * Checks that Properties reads a key/value text resource and parses attribute values as ints,
 * colours and booleans, with defaults. It also checks that changes are saved as records, which
 * later loads lay over the file's values. Because each load reads the resource and then the stored
 * changes, a fresh Properties created after save sees the changed values. setUp supplies the
 * Android context and an application name, since the record store is reached through them.
 */
package com.dorrenix.minifc.ministl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidpTestRunner.class)
public class PropertiesTest
{
	@Before
	public void setUp()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
		Canvas._context = RuntimeEnvironment.getApplication();
		OsUtil.applicationName = "PropTest";
	}

	@Test
	public void loadsATemplate()
	{
		Properties p = new Properties();
		assertTrue(p.load("ministl/", "Template.txt"));
		// Comment lines are counted apart from the entries: four entries and one comment line.
		assertEquals(4, p.size());
		assertEquals(1, p.commentLineNumber);
		assertEquals("res/a.png", p.getProperty("img").toString());
		assertEquals(12, p.getPropertyAttributeInt("Button", "x"));
		// Attribute values are parsed from the text, so a negative width and a colour come back as
		// ints.
		assertEquals(-30, p.getPropertyAttributeInt("Button", "width"));
		assertEquals(0x008000, p.getPropertyAttributeColor("Button", "color"));
		assertTrue(p.getPropertyAttributeBool("Button", "visible"));
		assertFalse(p.getPropertyAttributeBool("Button", "bold", true));
		// An absent attribute gives back the default passed in, here -1 for a colour.
		assertEquals(-1, p.getPropertyAttributeColor("Button", "textColor", -1));
		// a missing file is reported, not thrown
		assertFalse(new Properties().load("ministl/", "Missing.txt"));
	}

	@Test
	public void lineFeedLinesAndCommentLinesStayApart()
	{
		Properties p = new Properties();
		assertTrue(p.load("ministl/", "Unix.txt"));
		assertEquals("1", p.getProperty("a").toString());
		assertEquals("2", p.getProperty("b").toString());
		// the "//" line is a comment, stored nowhere
		assertEquals(2, p.size());
		assertEquals(2, p.commentLineNumber);
		// propertyNumber agrees with size, because only key lines are counted.
		assertEquals(2, p.propertyNumber());
	}

	@Test
	public void savedChangeComesBackThroughTheRecordStore()
	{
		Properties p = new Properties();
		p.load("ministl/", "Template.txt");
		p.setProperty("volume", "7");
		// save writes the changed value, so a later load of the same template returns 7 in place
		// of the file's value.
		p.save();
		// a new key that begins another key keeps a record of its own
		p.setProperty("volu", "3");
		p.save();

		Properties q = new Properties();
		q.load("ministl/", "Template.txt");
		assertEquals(7, q.getPropertyInt("volume", 0));
		assertEquals(3, q.getPropertyInt("volu", 0));
		assertEquals("res/a.png", q.getProperty("img").toString());

		// back to the file's value: the record goes away
		q.setProperty("volume", "5");
		q.save();
		Properties r = new Properties();
		r.load("ministl/", "Template.txt");
		assertEquals(5, r.getPropertyInt("volume", 0));
		// A key found neither in the file nor in the records gives null.
		assertNull(r.getProperty("missing"));
	}
}
