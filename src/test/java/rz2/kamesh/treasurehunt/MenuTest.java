/*
 * Checks the menus through Host taps against one shared game, which each test first returns to the
 * English main menu. menuIndex and menuState are read straight after tap, which holds the key
 * until the menu has taken it. The options test changes volume, vibration and language through the
 * menus. It reads the settings byte from record 1 of the KTHDB store, then builds a second canvas
 * to see the settings read back. The last tests call the private wrapText, saveSettings and
 * updateSound methods by reflection.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2, 9 and 10: the main menu, the options, help and about; the text wrap and settings byte. */
public class MenuTest extends GameTest {
    @Before
    public void mainMenu() throws Exception {
        host.toMainMenu();
    }

    private int menuIndex() throws Exception {
        return host.intField("menuIndex");
    }

    @Test
    public void cursorWrapsAtBothEndsAndFirePicksEachItem() throws Exception {
        host.tap(Host.UP);
        // UP on item 0 wraps to the last of six items, index 5, and DOWN from there wraps back to
        // 0.
        assertEquals(5, menuIndex());
        host.tap(Host.DOWN);
        assertEquals(0, menuIndex());

        // Item 1 opens OPTIONS (menuState 2), where item 3 is BACK.
        host.pick(1);
        assertEquals("OPTIONS", 2, host.intField("menuState"));
        host.pick(3);
        assertEquals("BACK to the main menu", 0, host.intField("menuState"));
        // Indexed by item number, so entries 0 and 1 go unused; items 2, 3 and 4 open canvas
        // states 2, 8 and 7.
        int[] screens = {0, 0, 2, 8, 7}; // HIGHSCORES, HELP and ABOUT, each left with BACK
        for (int item = 2; item <= 4; item++) {
            host.pick(item);
            host.waitForState(screens[item]);
            host.tap(Host.RIGHT_SOFT);
            host.waitForState(1);
        }
        // EXIT opens a question (menuState 5) whose item 0 is NO; back on the main menu, item 0 is
        // START, which leads to play.
        host.pick(5);
        assertEquals("EXIT asks", 5, host.intField("menuState"));
        host.pick(0);
        assertEquals("NO", 0, host.intField("menuState"));
        host.pick(0);
        host.waitForState(9);
    }

    @Test
    public void optionsApplyAndSaveSoundVibrationAndLanguage() throws Exception {
        // Volume 66 with vibration on makes SOUNDS open on MEDIUM, index 2.
        Host.set(host.canvas, "volume", 66);
        Host.set(host.canvas, "vibration", true);
        host.pick(1);
        host.tap(Host.FIRE);
        assertEquals("SOUNDS opens on MEDIUM", 2, menuIndex());
        host.taps(Host.UP, 1);
        host.tap(Host.FIRE);
        assertEquals(33, host.intField("volume"));
        // In the settings byte, volumes 0, 33 and 100 store levels 0, 1 and 3 in the low bits, and
        // vibration on adds 4: 33 with vibration is 1 + 4 = 5, and without it 1.
        assertEquals("volume 33, vibration on", 5, Host.record("KTHDB", 1)[0]);

        host.pick(1);
        host.tap(Host.DOWN);
        host.tap(Host.FIRE);
        assertFalse((Boolean) host.field("vibration"));
        assertEquals(1, Host.record("KTHDB", 1)[0]);
        host.pick(1);
        assertEquals("VIBRATIONS opens on OFF", 1, menuIndex());
        // Switching vibration back on must fire exactly one vibration, of 1000.
        host.vibrations.clear();
        host.tap(Host.UP);
        host.tap(Host.FIRE);
        assertEquals(Arrays.asList(1000), host.vibrations);
        assertEquals(5, Host.record("KTHDB", 1)[0]);

        // Kept to show that a change of language loads a different title image.
        Object title = host.field("titleImg");
        host.pick(2);
        // LANGUAGE opens on the current choice, ENGLISH at index 2; two steps up give language 0,
        // whose options list becomes the shown menu.
        assertEquals("LANGUAGE opens on ENGLISH", 2, menuIndex());
        host.taps(Host.UP, 2);
        host.tap(Host.FIRE);
        assertEquals(0, host.intField("language"));
        assertSame(host.field("optionsTraditional"), host.field("menuItems"));
        assertNotSame(title, host.field("titleImg"));

        // A second canvas reads the stored settings; its running flag is cleared at once.
        TreasureCanvas next = new TreasureCanvas(host.midlet);
        Host.set(next, "running", false);
        assertEquals(33, Host.get(next, "volume"));
        assertEquals(true, Host.get(next, "vibration"));
    }

    @Test
    public void soundOffStopsThePlayersAndTheSettingsByteReadsBack() throws Exception {
        // Waiting until the music plays makes the later check show that updateSound stopped it.
        Player music = ((Player[]) host.field("sounds"))[0];
        host.waitFor("music", () -> music.getState() == Player.STARTED);
        Host.set(host.canvas, "volume", 0);
        Host.set(host.canvas, "vibration", false);
        host.call("saveSettings");
        host.call("updateSound");
        assertEquals(0, Host.record("KTHDB", 1)[0]);
        assertTrue(music.getState() != Player.STARTED);

        Host.set(host.canvas, "volume", 100);
        host.call("saveSettings");
        assertEquals(3, Host.record("KTHDB", 1)[0]);
        TreasureCanvas next = new TreasureCanvas(host.midlet);
        Host.set(next, "running", false);
        // Only the level is stored, so 100 is written as 3 and read back as 3 × 33 = 99.
        assertEquals("a stored 3 reads back as 99", 99, Host.get(next, "volume"));
        assertEquals(false, Host.get(next, "vibration"));
    }

    @Test
    public void helpAndAboutScrollWithinTheirLinesAndGoBack() throws Exception {
        host.pick(3);
        host.waitForState(8);
        host.tap(Host.UP);
        assertEquals("no scrolling above the first line", 0, host.intField("scrollLine"));
        int lines = host.intField("lineCount");
        int visible = host.intField("visibleLines");
        assertTrue(lines > visible);
        // One DOWN more than the scrollable range still stops at lines - visible.
        host.taps(Host.DOWN, lines - visible + 1);
        assertEquals("stops at the last line", lines - visible, host.intField("scrollLine"));
        host.tap(Host.UP);
        assertEquals(lines - visible - 1, host.intField("scrollLine"));
        host.tap(Host.RIGHT_SOFT);
        host.waitForState(1);

        host.pick(4);
        host.waitForState(7);
        String about = (String) host.field("aboutEnglish");
        String first = ((String[]) host.field("lines"))[0];
        // ABOUT wraps aboutEnglish, so its first line is a prefix of it that ends at a space.
        assertTrue(first.endsWith(" ") && first.length() < about.length() && about.startsWith(first));
        host.tap(Host.RIGHT_SOFT);
        host.waitForState(1);
    }

    private String[] wrap(String text, int width) throws Exception {
        // wrapText fills the canvas's lines array and returns the count used; only that many
        // entries belong to this text.
        int count = (Integer) host.call("wrapText", text, width, 0);
        return Arrays.copyOf((String[]) host.field("lines"), count);
    }

    @Test
    public void wrapBreaksAfterTheLastSpaceOnTildesAndCutsLongWords() throws Exception {
        // At 150 px the break falls after the last space that fits. A tilde ends a line and is
        // dropped, leaving the lone space as a line. A word too wide is cut, here after 14
        // letters. At 60 px, NO.BREAK splits after the full stop.
        assertArrayEquals(new String[] {"YOU FOUND THE ", "TREASURE"}, wrap("YOU FOUND THE TREASURE", 150));
        assertArrayEquals(new String[] {"A", " ", "B"}, wrap("A~ ~B", 150));
        assertArrayEquals(new String[] {"ABCDEFGHIJKLMN", "OPQ"}, wrap("ABCDEFGHIJKLMNOPQ", 150));
        assertArrayEquals(new String[] {"NO.", "BREAK"}, wrap("NO.BREAK", 60));
    }
}
