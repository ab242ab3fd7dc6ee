package javax.microedition.rms;

public class RecordStore {
	public static final int AUTHMODE_PRIVATE = 0;

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writable) throws RecordStoreException {
		throw new RecordStoreNotFoundException(recordStoreName);
	}

	public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) throws RecordStoreException {
		return null;
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		return null;
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		return 0;
	}

	public void deleteRecord(int recordId) throws RecordStoreException {
	}

	public void closeRecordStore() throws RecordStoreException {
	}
}
