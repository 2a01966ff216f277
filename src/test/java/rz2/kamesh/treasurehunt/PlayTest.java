/*
 * Plays level 1 through Host, with each test starting a fresh game. movePlayer freezes play, puts
 * the player at a level pixel with the map scrolled to keep it in view, and resumes. mapX and mapY
 * turn screen positions back into level pixels by subtracting the scroll. Messages are read from
 * the popup (state 5), and FIRE on them returns to play (state 9) or, after a death, starts a new
 * game.
 */
package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 and 6: playing level 1, its hazards and messages, and the scrolling map. */
public class PlayTest extends GameTest {
    @Before
    public void newGame() throws Exception {
        host.startGame();
    }

    private int score() throws Exception {
        return host.intField("score");
    }

    @Test
    public void startResetsTheGameAndWalkingScrollsTheMapAndCollectsCoins() throws Exception {
        host.freeze();
        // A score of 500 set before START shows that starting resets it to 0 and places the player
        // at level (360, 15).
        Host.set(host.canvas, "score", 500);
        host.startGame();
        assertEquals(0, score());
        assertEquals(360, host.mapX());
        assertEquals(15, host.mapY());
        // Screen x 160 at level x 360 means the map is scrolled by -200.
        assertEquals("scrolled to keep the player in view", 160, host.player().getX());

        // Two and a half seconds of RIGHT collect two coins for 50 points, while the map scrolls
        // and the player stays at screen x 160.
        host.hold(Host.RIGHT, 2500);
        assertEquals("two coins, then the wall", 50, score());
        assertTrue("stopped just short of the wall at 512", host.mapX() > 470 && host.mapX() <= 487);
        assertEquals(160, host.player().getX());
    }

    @Test
    public void aKeyOpensItsDoorWhichPushesThePlayerBackWhileLocked() throws Exception {
        // At (530, 570) the locked door shows message 1 and pushes the player back 20 px, to level
        // x 510.
        host.movePlayer(530, 570);
        assertEquals("YOU NEED A KEY", 1, host.message());
        assertEquals(510, host.mapX());
        host.tap(Host.FIRE);
        host.waitForState(9);

        // The key at (200, 780) hides sprite 5 and turns door sprite 9 to frame 0.
        host.movePlayer(200, 780);
        assertEquals("YOU FOUND THE KEY", 4, host.message());
        assertFalse(host.sprite(5).isVisible());
        assertEquals("door 9 open", 0, host.sprite(9).getFrame());
        host.tap(Host.FIRE);
        host.waitForState(9);

        host.movePlayer(530, 570);
        // After 300 ms the open door has shown no message and left the player at 530.
        Thread.sleep(300);
        assertEquals("an open door says nothing", 9, host.canvas.state);
        assertEquals(530, host.mapX());
    }

    @Test
    public void theTreasureShowsAWrappedMessageAndFireGoesBackToPlay() throws Exception {
        // Enemy 6 is held at position 532 while the player stands on the treasure, sprite 12, at
        // (610, 110).
        host.parkEnemy(6, 532);
        host.movePlayer(610, 110);
        assertEquals(5, host.message());
        assertFalse(host.sprite(12).isVisible());
        assertArrayEquals(new String[] {"YOU FOUND THE ", "TREASURE"},
                Arrays.copyOf((String[]) host.field("lines"), host.intField("lineCount")));
        host.tap(Host.FIRE);
        host.waitForState(9);
    }

    @Test
    public void everyHazardKillsWithItsMessageAndFireThenStartsANewGame() throws Exception {
        // Each row gives a level x and y, or -1 and an enemy's index, then the message of that
        // death.
        int[][] hazards = {
            // level x, y (or -1 and an enemy's index), message
            {280, 610, 9}, // flames
            {50, 245, 13}, // lava
            {150, 400, 10}, // poison
            {-1, 0, 12}, // enemy 0
            {-1, 1, 10}, // enemy 1
            {-1, 5, 9}, // enemy 5
            {-1, 10, 11}, // crusher
        };
        for (int[] h : hazards) {
            host.freeze();
            if (h[0] < 0) {
                // Screen position minus the negative scroll gives the level pixel that movePlayer
                // expects.
                host.movePlayer(host.enemy(h[1]).getX() - host.canvas.scrollX,
                        host.enemy(h[1]).getY() - host.canvas.scrollY);
            } else {
                host.movePlayer(h[0], h[1]);
            }
            assertEquals(h[2], host.message());
            assertEquals("dying", 5, host.player().state);
            // A zero score keeps FIRE from opening the name entry that a qualifying score brings,
            // so FIRE starts a new game at level x 360.
            Host.set(host.canvas, "score", 0);
            host.tap(Host.FIRE);
            host.waitFor("a new game", () -> host.canvas.state == 9 && host.player().state == 0);
            assertEquals(360, host.mapX());
        }
    }

    @Test
    public void theMapScrollsNoFurtherThanItsEdges() throws Exception {
        // With the scroll set past the map's bounds, the loop clamps scrollX to -528..0 and
        // scrollY to -600..0, the range movePlayer uses. The player keeps its screen position.
        host.freeze();
        host.canvas.scrollX = -500;
        host.canvas.scrollY = 0;
        host.player().setPosition(200, 40);
        host.resume();
        Thread.sleep(200);
        assertEquals(-528, host.canvas.scrollX);
        assertEquals(0, host.canvas.scrollY);
        assertEquals("the player walks on towards the edge", 200, host.player().getX());
        assertEquals(40, host.player().getY());

        host.freeze();
        host.canvas.scrollX = -10;
        host.canvas.scrollY = -590;
        host.player().setPosition(30, 210);
        host.resume();
        Thread.sleep(200);
        assertEquals(0, host.canvas.scrollX);
        assertEquals(-600, host.canvas.scrollY);
        assertEquals(30, host.player().getX());
        assertEquals(210, host.player().getY());
    }
}
