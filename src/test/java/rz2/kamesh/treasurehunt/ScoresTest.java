/*
 * Checks the high-score table in the KTHScoresDB record store and the name entry that fills it.
 * Records 1 to 5 hold ranks in order, 14 bytes each: six ISO-8859-1 name bytes, then a three-byte
 * little-endian score. writeScores and entry write and read that layout directly. rowShown samples
 * the table's text colour on screen. type feeds keys straight to keyReleased with the world frozen
 * and the entry reset, while the other tests go through the game loop to reach the table.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** Jobs 7 and 8: the name entry after a good game and the high-score table; their rules. */
public class ScoresTest extends GameTest {
    @Before
    public void mainMenu() throws Exception {
        host.toMainMenu();
    }

    /** Overwrites the five high-score records with the given names and scores. */
    private static void writeScores(Object... entries) throws Exception {
        // Opened with false, so the store must already exist.
        RecordStore rs = RecordStore.openRecordStore("KTHScoresDB", false);
        for (int i = 0; i < 5; i++) {
            byte[] record = new byte[14];
            // Ranks with no given pair stay zero-filled: a blank name with score 0.
            if (2 * i < entries.length) {
                System.arraycopy(((String) entries[2 * i]).getBytes("ISO-8859-1"), 0, record, 0, 6);
                int score = (Integer) entries[2 * i + 1];
                // Little-endian, 24 bits: 70000 is 0x011170, stored as 0x70, 0x11, 0x01.
                record[6] = (byte) score;
                record[7] = (byte) (score >> 8);
                record[8] = (byte) (score >> 16);
            }
            rs.setRecord(i + 1, record, 0, 14);
        }
        rs.closeRecordStore();
    }

    private static String entry(int rank) throws Exception {
        byte[] r = Host.record("KTHScoresDB", rank);
        // Zero bytes become spaces, so an empty slot reads as six spaces then 0.
        return new String(r, 0, 6, "ISO-8859-1").replace('\0', ' ') + ((r[6] & 0xff) | (r[7] & 0xff) << 8 | (r[8] & 0xff) << 16);
    }

    /** Whether the table shows anything on the row of the given rank (0 to 4). */
    private boolean rowShown(int rank) throws Exception {
        // The row of rank r spans y 90+32r to 103+32r and x 40 to 179; any pixel of 0xFBDD4B there
        // counts as shown.
        for (int y = 90 + 32 * rank; y < 104 + 32 * rank; y++) {
            for (int x = 40; x < 180; x++) {
                if (host.pixel(x, y) == 0xFBDD4B) return true;
            }
        }
        return false;
    }

    @Test
    public void aGoodScoreAsksForANameAndSavesItInRank() throws Exception {
        // With an empty table any score qualifies, so the 50 from two coins earns a name.
        writeScores();
        host.startGame();
        host.hold(Host.RIGHT, 2500);
        assertEquals(50, host.intField("score"));
        // The flames at (280, 610) end the game; FIRE on the death message opens name entry (state
        // 6) because the score qualifies.
        host.movePlayer(280, 610);
        host.waitForState(5);
        host.tap(Host.FIRE);
        host.waitForState(6);
        // Two presses of 2 give B and 1 gives '-'. 3 starts a D that LEFT_SOFT blanks, and
        // RIGHT_SOFT saves B- and opens the table.
        for (int key : new int[] {'2', '2', '1', '3', Host.LEFT_SOFT, Host.RIGHT_SOFT}) host.tap(key);
        host.waitForState(2);
        assertEquals("B-    50", entry(1));
        // The new entry takes rank 1, and the empty slot it displaced moves to rank 2.
        assertEquals("      0", entry(2));
        Thread.sleep(200);
        assertTrue(rowShown(0));
        // The table shows only the non-empty row.
        assertFalse(rowShown(1));
        host.tap(Host.RIGHT_SOFT);
        host.waitForState(1);
    }

    @Test
    public void theTableShowsTheSavedEntriesAndBackReturnsToTheMenu() throws Exception {
        // Two entries and three empty slots, so only the first two rows may be drawn.
        writeScores("ANN   ", 300, "BOB   ", 200);
        host.pick(2);
        host.waitForState(2);
        Thread.sleep(200);
        assertTrue(rowShown(0));
        assertTrue(rowShown(1));
        assertFalse("empty slots hidden", rowShown(2));
        host.tap(Host.RIGHT_SOFT);
        host.waitForState(1);
        assertEquals(0, host.intField("menuState"));
    }

    /** Types the keys as the name entry receives them and returns the name so far. */
    private String type(int... keys) throws Exception {
        // Frozen, the loop takes no keys. Resetting the cursor, the last key (-1) and the letters
        // makes each call build a fresh name.
        host.freeze();
        Host.set(host.canvas, "nameEntry", true);
        Host.set(host.canvas, "nameCursor", 0);
        Host.set(host.canvas, "lastKey", -1);
        java.util.Arrays.fill((char[]) host.field("nameChars"), ' ');
        for (int key : keys) host.canvas.keyReleased(key);
        return new String((char[]) host.field("nameChars")).trim();
    }

    @Test
    public void multiTapCyclesLettersThenTheDigitAndWrapsAndClearAndNextWork() throws Exception {
        // Key 2 cycles A, B, C, then the digit 2, then A again; key 7 has four letters, P to S,
        // before 7.
        assertEquals("C", type('2', '2', '2'));
        assertEquals("2", type('2', '2', '2', '2'));
        assertEquals("A", type('2', '2', '2', '2', '2'));
        assertEquals("S", type('7', '7', '7', '7'));
        assertEquals("7", type('7', '7', '7', '7', '7'));
        assertEquals("P", type('7', '7', '7', '7', '7', '7'));
        // -4 is RIGHT, which closes the letter so the next press starts another.
        assertEquals("V8T", type('8', '8', '8', -4, '8', '8', '8', '8', -4, '8'));
        // Key 9 cycles W, X, Y, Z, 9: four presses give Z, five give 9, six wrap to W.
        assertEquals("Z9W", type('9', '9', '9', '9', -4, '9', '9', '9', '9', '9', -4, '9', '9', '9', '9', '9', '9'));
        assertEquals("-AD", type('1', '2', '3'));
        assertEquals("a different key or RIGHT starts a new letter", "AA", type('2', -4, '2'));
        // The seventh letter is dropped, as only six fit.
        assertEquals("six letters at most", "ADGJMP", type('2', '3', '4', '5', '6', '7', '8'));
        assertEquals("CLEAR blanks the last", "A", type('2', '3', Host.CLEAR));
        // LEFT_SOFT also blanks the last letter, so the next 2 starts a new A.
        assertEquals("and ends the repeat", "AA", type('2', '3', Host.LEFT_SOFT, '2'));

        // NEXT with no letters is refused and the entry stays open.
        type(Host.RIGHT_SOFT);
        assertEquals("NEXT needs a letter", true, host.field("nameEntry"));
        type('2', Host.RIGHT_SOFT);
        assertEquals(false, host.field("nameEntry"));
    }

    @Test
    public void aScoreGoesInBelowEqualOrBetterScoresAndTheFifthDropsOff() throws Exception {
        // The score 200 goes in below the 200 already held, at rank 4; D moves to rank 5 and E
        // drops off.
        writeScores("A     ", 70000, "B     ", 300, "C     ", 200, "D     ", 100, "E     ", 50);
        host.freeze();
        System.arraycopy("NEW   ".toCharArray(), 0, host.field("nameChars"), 0, 6);
        Host.set(host.canvas, "score", 200);
        host.call("saveScore");
        assertEquals("A     70000", entry(1));
        assertEquals("C     200", entry(3));
        assertEquals("NEW   200", entry(4));
        assertEquals("D     100", entry(5));

        // 40 is below every kept score, so the table stays as it was.
        Host.set(host.canvas, "score", 40);
        host.call("saveScore");
        assertEquals("too low", "D     100", entry(5));
        int[] scores = new int[5];
        // loadHighScores fills the given array with scores in rank order and returns the names.
        String[] names = (String[]) host.call("loadHighScores", scores);
        assertEquals("A     ", names[0]);
        assertEquals(70000, scores[0]);
        assertEquals(100, scores[4]);
    }
}
