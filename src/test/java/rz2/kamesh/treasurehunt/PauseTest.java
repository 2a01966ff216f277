/*
 * Checks that play pauses into the pause menu on the right soft key and when another screen
 * becomes current. It also checks that the menu resumes play, returns from its options, and goes
 * back to the main menu only after a question. assertPaused gathers the shared checks: menu state
 * 1, the paused flag, the English pause menu and stopped music.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 11: pausing play with the right soft key or by hiding the canvas. */
public class PauseTest extends GameTest {
    private void assertPaused() throws Exception {
        host.waitForState(1);
        assertEquals(1, host.intField("menuState"));
        assertEquals(true, host.field("paused"));
        assertSame(host.field("pauseMenuEnglish"), host.field("menuItems"));
        assertNotEquals("music stopped", Player.STARTED, ((Player[]) host.field("sounds"))[0].getState());
    }

    @Test
    public void pauseMenuResumesReturnsFromItsOptionsAndDropsTheGameOnlyAfterAsking() throws Exception {
        host.startGame();
        host.tap(Host.RIGHT_SOFT);
        assertPaused();
        host.tap(Host.FIRE);
        host.waitForState(9);
        assertEquals(false, host.field("paused"));

        // Making a Form current hides the canvas, which must pause play as the soft key does.
        host.display.setCurrent(new Form("call"));
        assertPaused();
        // startMainApp must show the canvas again before keys can reach its menu.
        host.midlet.startMainApp();
        host.waitFor("the canvas shown", () -> host.display.getCurrent() == host.canvas);
        host.pick(1);
        assertEquals("SOUNDS", 3, host.intField("menuState"));
        host.tap(Host.FIRE);
        assertEquals("back to the pause menu", 1, host.intField("menuState"));

        host.tap(Host.UP);
        host.tap(Host.FIRE);
        assertEquals("MAIN MENU asks", 5, host.intField("menuState"));
        // Item 1 of the question confirms, clearing the pause and bringing back the main menu.
        host.pick(1);
        assertEquals(0, host.intField("menuState"));
        assertEquals(false, host.field("paused"));
        assertSame(host.field("mainMenuEnglish"), host.field("menuItems"));
        assertEquals(1, host.canvas.state);
    }
}
