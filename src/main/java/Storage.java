import javax.microedition.rms.RecordStore;

/**
 * Record-store wrapper; every value is stored as decimal text, one number per record.
 */
public final class Storage {

    public RecordStore levelStore = null;
    public RecordStore scoreStore = null;
    private RecordStore saveStore = null;
    private int cachedValue;

    /**
     * A store that fails to open stays null, and later calls on it fail inside their own catch.
     */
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
        byte[] proc_name = str.getBytes();
        try {
            saveStore.addRecord(proc_name, 0, proc_name.length);
        } catch (Exception ex) {
        }
    }

    /**
     * Reads every record in order, so the last record that parses wins. With no records, or when
     * every parse fails, it returns cachedValue, which starts at 0 and is shared by all three read
     * methods.
     */
    public final int readSave() {
        try {
            byte[] proc_name = new byte[5];
            for (int i = 1; i <= saveStore.getNumRecords(); i++) {
                // The 5-byte buffer only grows, so a shorter record after a longer one still fits.
                if (saveStore.getRecordSize(i) > proc_name.length) {
                    proc_name = new byte[saveStore.getRecordSize(i)];
                }
                int rcv = saveStore.getRecord(i, proc_name, 0);
                try {
                    cachedValue = Integer.parseInt(new String(proc_name, 0, rcv));
                } catch (NumberFormatException ex) {
                }
            }
        } catch (Exception ex) {
        }
        return cachedValue;
    }

    public final synchronized void appendLevel(String str) {
        byte[] proc_name = str.getBytes();
        try {
            levelStore.addRecord(proc_name, 0, proc_name.length);
        } catch (Exception ex) {
        }
    }

    public final int readLevel() {
        try {
            byte[] proc_name = new byte[5];
            for (int i = 1; i <= levelStore.getNumRecords(); i++) {
                if (levelStore.getRecordSize(i) > proc_name.length) {
                    proc_name = new byte[levelStore.getRecordSize(i)];
                }
                int rcv = levelStore.getRecord(i, proc_name, 0);
                try {
                    cachedValue = Integer.parseInt(new String(proc_name, 0, rcv));
                } catch (NumberFormatException ex) {
                }
            }
        } catch (Exception ex) {
        }
        return cachedValue;
    }

    /**
     * Overwrites record 1 only; if record 1 does not exist the call fails silently.
     */
    public final void replaceLevel(String str) {
        byte[] proc_name = str.getBytes();
        try {
            levelStore.setRecord(1, proc_name, 0, proc_name.length);
        } catch (Exception ex) {
        }
    }

    public final synchronized void appendScore(String str) {
        byte[] proc_name = str.getBytes();
        try {
            scoreStore.addRecord(proc_name, 0, proc_name.length);
        } catch (Exception ex) {
        }
    }

    public final int readScore() {
        try {
            byte[] proc_name = new byte[5];
            for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
                if (scoreStore.getRecordSize(i) > proc_name.length) {
                    proc_name = new byte[scoreStore.getRecordSize(i)];
                }
                int rcv = scoreStore.getRecord(i, proc_name, 0);
                try {
                    cachedValue = Integer.parseInt(new String(proc_name, 0, rcv));
                } catch (NumberFormatException ex) {
                }
            }
        } catch (Exception ex) {
        }
        return cachedValue;
    }

    /**
     * Same rule as replaceLevel: only record 1 is overwritten.
     */
    public final void replaceScore(String str) {
        byte[] proc_name = str.getBytes();
        try {
            scoreStore.setRecord(1, proc_name, 0, proc_name.length);
        } catch (Exception ex) {
        }
    }
}
