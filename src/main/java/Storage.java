/*
 * Persists three integers, save, level and score, as decimal text in separate RMS record stores
 * opened or created by the constructor. The append methods add a record, the replace methods
 * overwrite record ID 1, and each read returns the last record that parses as a number. A store
 * that failed to open stays null; calls on it throw inside their try and are ignored.
 */
import javax.microedition.rms.RecordStore;

public final class Storage {

    public RecordStore levelStore = null;
    public RecordStore scoreStore = null;
    private RecordStore saveStore = null;
    private int cachedValue;

    public Storage() {
        try {
            this.saveStore = RecordStore.openRecordStore("ChristmasRainbow", true);
        } catch (Exception ex) {
        }


        try {
            levelStore = RecordStore.openRecordStore("LEVEL", true);
        } catch (Exception ex) {
        }

        try {
            scoreStore = RecordStore.openRecordStore("Score", true);
        } catch (Exception ex) {
        }
    }

    public final synchronized void appendSave(String str) {
        byte[] data = str.getBytes();
        try {
            saveStore.addRecord(data, 0, data.length);
        } catch (Exception ex) {
        }
    }

    public final int readSave() {
        return readLast(saveStore);
    }

    /**
     * Walks record IDs 1 through getNumRecords, growing the 5-byte buffer to fit larger records,
     * and keeps the last value that parses, so records "1", "x", "3" give 3.
     */
    private int readLast(RecordStore store) {
        try {
            byte[] data = new byte[5];
            for (int i = 1; i <= store.getNumRecords(); i++) {
                if (store.getRecordSize(i) > data.length) {
                    data = new byte[store.getRecordSize(i)];
                }
                int length = store.getRecord(i, data, 0);
                try {
                    cachedValue = Integer.parseInt(new String(data, 0, length));
                } catch (NumberFormatException ex) {
                }
            }
        } catch (Exception ex) {
        }
        // If nothing parses, the value from this object's previous read is returned, 0 before any
        // read, which lets readSave signal a first run.
        return cachedValue;
    }

    public final synchronized void appendLevel(String str) {
        byte[] data = str.getBytes();
        try {
            levelStore.addRecord(data, 0, data.length);
        } catch (Exception ex) {
        }
    }

    public final int readLevel() {
        return readLast(levelStore);
    }

    public final void replaceLevel(String str) {
        byte[] data = str.getBytes();
        try {
            // Record ID 1 is the first record added to a new store, the one GameCanvas seeds on
            // first run.
            levelStore.setRecord(1, data, 0, data.length);
        } catch (Exception ex) {
        }
    }

    public final synchronized void appendScore(String str) {
        byte[] data = str.getBytes();
        try {
            scoreStore.addRecord(data, 0, data.length);
        } catch (Exception ex) {
        }
    }

    public final int readScore() {
        return readLast(scoreStore);
    }

    public final void replaceScore(String str) {
        byte[] data = str.getBytes();
        try {
            scoreStore.setRecord(1, data, 0, data.length);
        } catch (Exception ex) {
        }
    }
}
