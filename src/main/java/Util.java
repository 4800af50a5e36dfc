/*
 * Formats race times and keeps each RecordStore as a single record read and written as record id
 * 1.
 */
import javax.microedition.rms.RecordStore;

public final class Util {
    // Milliseconds as m:ss.cc
    public static String formatTime(long ms) {
        // Works in hundredths of a second. 75000 ms gives cs 7500: minutes 7500/6000 = 1, seconds
        // 75 % 60 = 15, hundredths 0, so the result is 1:15.00.
        long cs = ms / 10;
        long s = cs / 100 % 60;
        long c = cs % 100;
        return (cs / 6000) + ":" + (s < 10 ? "0" : "") + s + "." + (c < 10 ? "0" : "") + c;
    }

    // The one record of a RecordStore, or null when there is none.
    public static byte[] readStore(String name) {
        try {
            // With false, a missing store throws instead of being created empty, and the catch
            // turns that into null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeStore(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first write adds the record; later writes overwrite record 1, the id that
            // readStore reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("store " + name + " " + e);
        }
    }

    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // nothing saved
        }
    }
}
