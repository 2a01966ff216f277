/*
 * Drives one shared game through Host to check the jetpack and a falling box. Each test starts a
 * new game first. Each message is dismissed with FIRE, and the test waits for play (state 9)
 * before going on, since movePlayer and key presses act on a running world. The box test parks an
 * enemy, pushes box 13 left off its ledge, then checks the explosion's sprite, sound and
 * vibration. It pushes again after a restart to see the box explode in the new game too.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** Jobs 4 and 5: flying with the jetpack, and pushing a box off its ledge. */
public class JetpackAndBoxTest extends GameTest {
    @Before
    public void newGame() throws Exception {
        host.startGame();
    }

    /**
     * Waits for the popup, checks its message, closes it with FIRE and waits for play to resume.
     */
    private void messageThenFire(int expected) throws Exception {
        assertEquals(expected, host.message());
        host.tap(Host.FIRE);
        host.waitForState(9);
    }

    /** Jumps and presses 0 while in the air. */
    private void jumpAndPress0() throws Exception {
        // UP stays held across the key-0 tap, so the press lands 120 ms into the jump, while the
        // player is in the air.
        host.press(Host.UP);
        Thread.sleep(120);
        host.tap(Host.KEY0);
        host.display.keyReleased(Host.UP);
    }

    @Test
    public void pickupsFuelTheJetpackWhichFliesUntilKey0OrEmpty() throws Exception {
        // Before any pickup, key 0 brings message 7; once the fuel has run out it brings message 8
        // instead.
        host.tap(Host.KEY0);
        messageThenFire(7);

        // Level pixel (210, 733) holds a pickup that shows message 3 and sets the timer to 300.
        host.movePlayer(210, 733);
        messageThenFire(3);
        Player2 player = host.player();
        assertEquals(300, player.timer);

        host.movePlayer(360, 15);
        jumpAndPress0();
        host.waitFor("flying", () -> player.state == 6);
        Thread.sleep(300);
        assertTrue("fuel runs down", player.timer < 300);
        // Pixel (6, 313), at the bottom left of the 240x320 screen, must carry the fuel bar's
        // colour during flight.
        assertEquals("the fuel bar", 0xFA8717, host.pixel(6, 313));
        host.tap(Host.KEY0);
        host.waitFor("falling", () -> player.state != 6);

        host.movePlayer(360, 15);
        jumpAndPress0();
        host.waitFor("flying", () -> player.state == 6);
        // A timer of 2 makes the fuel run out at once; the flight must end with the timer at
        // exactly 0.
        player.timer = 2;
        host.waitFor("out of fuel", () -> player.state != 6);
        assertEquals(0, player.timer);
        host.waitFor("landed", () -> player.state == 0);
        host.tap(Host.KEY0);
        messageThenFire(8);
    }

    /** Walks the player left into box 13 until the box leaves its ledge; returns the box x's. */
    private int[] pushTheBoxOff() throws Exception {
        host.movePlayer(593, 40);
        // The lambda reads this array reference, so it sees each push the canvas makes to box 13's
        // x.
        int[] boxX = (int[]) host.field("spriteXs");
        host.press(Host.LEFT);
        host.waitFor("the box pushed off", () -> boxX[13] < 555);
        host.display.keyReleased(Host.LEFT);
        return boxX;
    }

    @Test
    public void aBoxPushedOffItsLedgeFallsExplodesAndCatchesTheEnemyBelow() throws Exception {
        host.parkEnemy(6, 540);
        // The wait ends on the first x below 555, and 551 shows a step of 8 px.
        assertEquals("pushed 8 px a step", 551, pushTheBoxOff()[13]);

        // Cleared here so that only the explosion's vibration is counted.
        host.vibrations.clear();
        host.waitFor("the explosion", () -> ((boolean[]) host.field("boxExploded"))[0]);
        assertEquals(50, host.sprite(13).getWidth());
        assertEquals(13, host.sprite(13).getFrameSequenceLength());
        assertEquals(Player.STARTED, ((Player[]) host.field("sounds"))[3].getState());
        assertTrue(host.vibrations.contains(1000));
        host.waitFor("the box gone", () -> !host.sprite(13).isVisible());
        assertTrue((Boolean) host.field("enemyCaught"));
        host.waitFor("the enemy gone", () -> !host.enemy(6).isVisible());
        // Box 14 must not take on the 50 px explosion width.
        assertFalse(host.sprite(14).getWidth() == 50);

        // A restart must restore the boxes, so the same push brings down box 13 again.
        host.startGame();
        pushTheBoxOff();
        host.waitFor("the box gone again", () -> !host.sprite(13).isVisible());
        assertEquals("it exploded in the new game too", 50, host.sprite(13).getWidth());
    }
}
