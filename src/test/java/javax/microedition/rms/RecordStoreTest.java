/*
 * Checks that opening a record store without create fails until the store exists, and that a new
 * store holds no records. It also checks that FileProperties keeps its entries through a save and
 * load with a ':' separator.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrenix.minifc.MidpTestRunner;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidpTestRunner.class)
public class RecordStoreTest
{
	@Test
	public void openWithoutCreateNeedsAnExistingStore() throws RecordStoreException
	{
		// The store code needs the static Canvas context before any store is opened.
		Canvas._context = RuntimeEnvironment.getApplication();
		try
		{
			RecordStore.openRecordStore("App-Missing", false, RecordStore.AUTHMODE_PRIVATE, false);
			fail("opened a store that does not exist");
		} catch (RecordStoreNotFoundException e)
		{
			// expected
		}
		// create=true makes the store, and closing then reopening it without create shows that it
		// stays.
		RecordStore rs = RecordStore.openRecordStore("App-Missing", true, RecordStore.AUTHMODE_PRIVATE, true);
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("App-Missing", false, RecordStore.AUTHMODE_PRIVATE, false);
		assertEquals(false, rs.enumerateRecords(null, null, false).hasNextElement());
		try
		{
			// The new store has no record 1, and any RecordStoreException subtype passes.
			rs.getRecord(1);
			fail("read a record that does not exist");
		} catch (RecordStoreException e)
		{
			// expected
		}
	}

	@Test
	public void filePropertiesComeBackWithTheirOwnSeparator() throws Exception
	{
		File file = File.createTempFile("props", ".txt");
		FileProperties saved = new FileProperties(':');
		saved.put("volume", "7");
		// A value containing '=' fails the round trip unless ':' is the separator actually used.
		saved.put("name", "a=b");
		saved.save(file);
		FileProperties loaded = new FileProperties(':');
		loaded.load(file);
		assertEquals(saved, loaded);
	}
}
