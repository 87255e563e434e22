/*
 * Feeds seven scores into the ranking table and checks that it keeps the best five in order, with
 * a later score above an equal earlier one, and that it writes each rank to the GameScores record
 * store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void addScoreRanksShiftsAndStores() throws Exception {
        Phone.launch();
        HighScores table = (HighScores) Phone.get(Phone.world, "rankTable");
        String[] names = {"a", "b", "c", "d", "e", "f", "g"};
        int[] added = {100, 300, 100, 50, 40, 200, 10};
        for (int i = 0; i < names.length; i++) {
            table.addScore(names[i], added[i]);
        }
        // c's 100 goes above a's equal 100; f's 200 pushes e's 40 out; g's 10 stays out.
        String[] rankedNames = {"b", "f", "c", "a", "d"};
        int[] rankedScores = {300, 200, 100, 100, 50};
        // Only the first five entries of each array are compared.
        assertArrayEquals(rankedScores, java.util.Arrays.copyOf((int[]) Phone.get(table, "scores"), 5));
        assertArrayEquals(rankedNames, java.util.Arrays.copyOf((String[]) Phone.get(table, "names"), 5));

        RecordStore store = RecordStore.openRecordStore("GameScores", false);
        for (int i = 0; i < 5; i++) {
            // Record ids start at 1, so rank i is record i + 1, which holds an int score and then
            // a UTF name.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
            assertEquals(rankedScores[i], in.readInt());
            assertEquals(rankedNames[i], in.readUTF());
        }
    }
}
