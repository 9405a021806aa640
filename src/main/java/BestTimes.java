/*
 * Keeps 25 best-time values in a static array and stores them as one record in the RMS store named
 * scores. loadScores opens the store and reads 25 ints from record 1, or creates a record of zeros
 * on first run. saveScores writes the array back over record 1. Any I/O exception is caught and
 * ignored, which leaves the array as it was.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class BestTimes {

    static final byte SCORE_COUNT = 25;

    /* fields */
    static int[] scores = new int[SCORE_COUNT];
    private static boolean loaded = false;
    private static RecordStore store;

    private BestTimes() {
    }

    static void clearScores() {
        for (int i = 0; i < SCORE_COUNT; i++) {
            scores[i] = 0;
        }
    }

    /**
     * This uses the store already opened by loadScores and closes it. In a fresh store the first
     * record gets id 1, which the other methods read and overwrite.
     */
    static void createRecord() {
        clearScores();
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // 25 ints of 4 bytes each make 100 bytes, the same layout that loadScores reads back.
            for (int i = 0; i < SCORE_COUNT; i++) {
                dataStream.writeInt(scores[i]);
            }
            byte[] recData = byteStream.toByteArray();
            dataStream.close();
            store.addRecord(recData, 0, recData.length);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    static void loadScores() {
        try {
            store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() == 0) {
                createRecord();
                return;
            }
            byte[] data = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            for (int i = 0; i < SCORE_COUNT; i++) {
                scores[i] = dataStream.readInt();
            }
            dataStream.close();
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    static void saveScores() {
        try {
            store = RecordStore.openRecordStore("scores", true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            for (int i = 0; i < SCORE_COUNT; i++) {
                dataStream.writeInt(scores[i]);
            }
            byte[] recData = byteStream.toByteArray();
            dataStream.close();
            store.setRecord(1, recData, 0, recData.length);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    /**
     * Changes memory only, and index must be 0 to 24. saveScores must be called to store the
     * change.
     */
    static void setScore(int index, int timeInSeconds, String name) {
        scores[index] = timeInSeconds;
    }
}
