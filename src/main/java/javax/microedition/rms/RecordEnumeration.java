/*
 * Steps through record ids; hasNextElement is checked before each nextRecordId.
 */
package javax.microedition.rms;

public interface RecordEnumeration {
	public boolean hasNextElement();

	public int nextRecordId() throws RecordStoreException;
}
