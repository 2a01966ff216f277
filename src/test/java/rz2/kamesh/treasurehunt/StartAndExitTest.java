/*
 * Checks that starting the game shows the canvas with the title loaded, the English main menu and
 * the first sound playing, that a resume reuses the canvas, and that exit asks first, then stops
 * the game and music and ends the MIDlet. Name order runs a before b.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 and 12: the host starts the MIDlet, and EXIT ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndExitTest extends GameTest {
    @Test
    public void a_startShowsTheCanvasRunsTheIntroOpensTheMenuWithMusic() throws Exception {
        assertSame(host.canvas, host.display.getCurrent());
        assertNotNull("the intro loads the title", host.field("titleImg"));
        assertSame(host.field("mainMenuEnglish"), host.field("menuItems"));
        assertEquals(Player.STARTED, ((Player[]) host.field("sounds"))[0].getState());

        // Showing another screen, then calling startApp, imitates an interruption and resume.
        host.display.setCurrent(new Form("call"));
        host.waitFor("another screen", () -> host.display.getCurrent() != host.canvas);
        MIDletBridge.getMIDletAccess(host.midlet).startApp();
        host.waitFor("the canvas again", () -> host.display.getCurrent() == host.canvas);
        assertSame("a resume builds nothing new", host.canvas, Host.get(host.midlet, "canvas"));
    }

    @Test
    public void b_exitAsksFirstThenYesStopsTheGameAndEndsTheMidlet() throws Exception {
        // The test expects UP then FIRE to reach menuState 5, the question before exiting.
        host.tap(Host.UP);
        host.tap(Host.FIRE);
        assertEquals("asks first", 5, host.intField("menuState"));
        // DOWN then FIRE answers yes; the MIDlet counts as ended once MIDletBridge reports another
        // current MIDlet.
        host.tap(Host.DOWN);
        host.tap(Host.FIRE);
        host.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != host.midlet);
        assertFalse((Boolean) host.field("running"));
        // Any state but STARTED passes, so a stopped or closed player both count.
        assertNotEquals(Player.STARTED, ((Player[]) host.field("sounds"))[0].getState());
    }
}
