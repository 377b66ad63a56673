package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps numbered int values in one record store, record id = slot. Errors are swallowed: a value
 * that cannot be read is 0 and a failed write is lost. Calls are serialized.
 */
public final class RecordStoreManager {
    /** Slot of the design style. */
    public static final int STYLE = 1;
    /** Slot of the flag for a record waiting for upload. */
    public static final int PENDING = 2;
    /** Slot of the best score of level n is BEST + n. */
    public static final int BEST = 2;
    /** Slot of the won flag of level n is WON + n. */
    public static final int WON = BEST + LevelLayout.COUNT;

    private RecordStore store = null;

    /**
     * Returns the value in the slot, or 0 if it was never written.
     */
    public final synchronized int read(final int slot) {
        try {
            open();
            if (slot < store.getNextRecordID()) {
                final byte[] b = store.getRecord(slot);
                return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Stores the value in the slot; missing records up to the slot are added first.
     */
    public final synchronized void write(final int slot, final int value) {
        try {
            open();
            while (store.getNextRecordID() <= slot) {
                store.addRecord(new byte[4], 0, 4);
            }
            final byte[] b = { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
            store.setRecord(slot, b, 0, 4);
        } catch (Exception e) {
        }
    }

    private void open() throws Exception {
        if (store == null) {
            store = RecordStore.openRecordStore("SnakeData", true);
        }
    }
}
