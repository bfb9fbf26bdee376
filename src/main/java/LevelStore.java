/*
 * Stores a day count and a state as one "days:state" text record in a MIDP record store. open must
 * succeed before any read, write or delete, since they all use the store it sets, and close ends
 * the session. readLevel parses the record that firstRecordId finds, and writeLevel adds that
 * record or overwrites it.
 */
import javax.microedition.rms.RecordStore;

/**
 * Class to handle the saving of the level using the default MIDP method
 */
public class LevelStore {
	private RecordStore store;
	private String storeName;

	public LevelStore(final String storeName) {
		this.storeName = storeName;
	}

	public boolean open() {
		try {
			// Passing true creates the store when it does not exist yet.
			store = RecordStore.openRecordStore(storeName, true);
		} catch (final Exception ex) {
			return false;
		}

		return true;
	}

	public boolean close() {
		try {
			store.closeRecordStore();
		} catch (final Exception ex) {
			return false;
		}

		return true;
	}

	public int[] readLevel() {
		// Stays {0, 0} when the store is empty or the text has no colon.
		int[] day = { 0, 0 };
		try {
			if (store.getNumRecords() > 0) {
				final int recordId = firstRecordId();
				final byte[] buffer = new byte[store.getRecordSize(recordId)];
				store.getRecord(recordId, buffer, 0);
				final String str = new String(buffer);
				System.out.println("Level : Day " + str);
				// For example, "5:2" gives index 1 and the result {5, 2}.
				final int index = str.indexOf(":");
				day[0] = Integer.parseInt(str.substring(0, index));
				day[1] = Integer.parseInt(str.substring(index + 1));
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return day;
	}

	public void writeLevel(final int days, final int state) {
		final byte[] data = (days + ":" + state).getBytes();
		try {
			// The level lives in the store's only record, whose id grows after each delete.
			if (store.getNumRecords() == 0) {
				final int recordId = store.addRecord(data, 0, data.length);
				System.out.println("Record add: " + recordId);
			} else {
				store.setRecord(firstRecordId(), data, 0, data.length);
				System.out.println("Record set");
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public void deleteLevel() {
		try {
			store.deleteRecord(firstRecordId());
		} catch (final Exception ex) {
		}
	}

	private int firstRecordId() throws Exception {
		// Whichever record the unfiltered, unsorted enumeration yields first.
		return store.enumerateRecords(null, null, false).nextRecordId();
	}
}
