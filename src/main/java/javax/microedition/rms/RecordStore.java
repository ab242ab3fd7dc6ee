/*
 * Stores records in one properties file for each store. openRecordStore finds or creates the file,
 * and the constructor loads every line and sets the next id to one more than the largest key. add,
 * set and delete change the in-memory FileProperties and then save the whole file, so each call
 * costs a full write. Ids are decimal strings, and a record is stored as the text decoded from its
 * bytes. closeRecordStore holds nothing open and does nothing.
 */
package javax.microedition.rms;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

/**
 * A record store is one FileProperties file of "id=record" lines in the application's private
 * files directory; a record's bytes are kept as their text. Every change is written through.
 */
public class RecordStore {
	public static final int AUTHMODE_PRIVATE = 0;

	private final String name;
	private final File file;
	private final FileProperties records = new FileProperties('=');
	/**
	 * New ids are never reused while the store stays open. For keys 1 and 4 the next id is 5.
	 * After a reopen it is again the largest key plus one, so deleting id 5 of 1..5 and reopening
	 * hands out 5 again.
	 */
	private int nextRecordId = 1;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
		records.load(file);
		Enumeration e = records.keys();
		while (e.hasMoreElements()) {
			// Every key must be a decimal id; any other key makes parseInt throw
			// NumberFormatException.
			int id = Integer.parseInt((String) e.nextElement());
			if (id >= nextRecordId)
				nextRecordId = id + 1;
		}
	}

	/**
	 * Without createIfNecessary a store that does not exist gives RecordStoreNotFoundException.
	 */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writable) throws RecordStoreException {
		// Store "scores" is the file scores.rs in the app's files directory, which needs
		// Canvas._context to be set first. authmode and writable are not read.
		File file = new File(Canvas._context.getFilesDir(), recordStoreName + ".rs");
		if (!file.exists()) {
			if (!createIfNecessary)
				throw new RecordStoreNotFoundException(recordStoreName);
			// Saving an empty FileProperties creates the file, so the constructor's load that
			// follows finds it.
			if (!new FileProperties('=').save(file))
				throw new RecordStoreException("can not create " + recordStoreName);
		}
		return new RecordStore(recordStoreName, file);
	}

	/**
	 * The ids present now, in ascending order; filter and comparator are not used.
	 */
	public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) throws RecordStoreException {
		// A snapshot of the ids at this moment: records added or deleted later are not seen,
		// whatever keepUpdated says.
		final int[] ids = new int[records.size()];
		int n = 0;
		Enumeration e = records.keys();
		while (e.hasMoreElements())
			ids[n++] = Integer.parseInt((String) e.nextElement());
		Arrays.sort(ids);
		return new RecordEnumeration() {
			private int next;

			public boolean hasNextElement() {
				return next < ids.length;
			}

			public int nextRecordId() throws RecordStoreException {
				if (next >= ids.length)
					throw new RecordStoreException("no more records in " + name);
				return ids[next++];
			}
		};
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		// The stored text is encoded back with the platform default charset, the same charset
		// write decodes with.
		return ((String) find(recordId)).getBytes();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
		// The lookup comes first, so setting a missing id throws instead of creating it.
		find(recordId);
		write(recordId, newData, offset, numBytes);
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// The id is used up before writing. If the save throws, the record stays in memory under
		// that id, but the exception still propagates.
		int id = nextRecordId++;
		write(id, data, offset, numBytes);
		return id;
	}

	public void deleteRecord(int recordId) throws RecordStoreException {
		find(recordId);
		// Removed from memory first, then the file is rewritten without the record.
		records.remove(String.valueOf(recordId));
		save();
	}

	public void closeRecordStore() throws RecordStoreException {
	}

	private Object find(int recordId) throws RecordStoreException {
		Object record = records.get(String.valueOf(recordId));
		if (record == null)
			throw new RecordStoreException("no record " + recordId + " in " + name);
		return record;
	}

	private void write(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		// numBytes bytes from offset are decoded with the platform default charset.
		records.put(String.valueOf(recordId), new String(data, offset, numBytes));
		save();
	}

	private void save() throws RecordStoreException {
		if (!records.save(file))
			throw new RecordStoreException("can not write " + name);
	}
}
