/*
 * Keeps 25 level scores in memory and persists them as a single record in the "scores" record
 * store, written as 25 four-byte ints, 100 bytes in all. loadScores opens or creates the store and
 * either reads record 1 or, for an empty store, zeroes the scores and adds the first record;
 * writeScores overwrites record 1. Every method swallows exceptions, so a failed read or write
 * leaves the array as it was.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
    final static byte SCORE_COUNT = 25;
    static int[] scores = new int[SCORE_COUNT];
    private static boolean dirty = false;

    private ScoreStore() {
    }

    // resets all level scores to 0
    static void clearScores() {
        for (int i = 0; i < SCORE_COUNT; i++) {
            scores[i] = 0;
        }
    }

    // add a zeroed record to the open record store
    static void saveScores() {
        clearScores();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < SCORE_COUNT; i++)
                dos.writeInt(scores[i]);
            byte[] rec = baos.toByteArray();
            dos.close();
            // In an empty store this is the first record, which gets id 1, the id that loadScores
            // and writeScores use.
            recordStore.addRecord(rec, 0,
                    rec.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // load or create record store
    static void loadScores() {
        try {
            recordStore = RecordStore.openRecordStore("scores", true);
            if (recordStore.getNumRecords() == 0) {
                saveScores();
                return;
            }
            byte[] rec = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            // Record 1 must hold at least 25 ints; a shorter record throws mid-loop, and the catch
            // keeps the values already read.
            for (int i = 0; i < SCORE_COUNT; i++) {
                scores[i] = dis.readInt();
            }
            dis.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static void writeScores() {
        try {
            recordStore = RecordStore
                    .openRecordStore("scores", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < SCORE_COUNT; i++) {
                dos.writeInt(scores[i]);
            }
            byte[] rec = baos.toByteArray();
            dos.close();
            recordStore.setRecord(1, rec, 0, rec.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * name is not used; level must be 0 to 24, and the change stays in memory until writeScores.
     */
    static void setScore(int level, int score, String name) {
        scores[level] = score;
    }

    private static RecordStore recordStore;
}
