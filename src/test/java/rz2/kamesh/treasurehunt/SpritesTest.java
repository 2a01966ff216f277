/*
 * Tests Player2 and MovingSprite on their own, ticking them by hand. The world is frozen once for
 * the class with the scroll at 0, so screen pixels equal level pixels and the run loop neither
 * moves nor draws. Each test builds a new Player2 against the shared canvas, whose level holds the
 * walls, blocks and ladders the player meets. It then calls handleKey once per tick with a key
 * mask. steps records the move of every tick so that speeds can be checked exactly, and
 * tickUntilState runs ticks until the player reaches a given state.
 */
package rz2.kamesh.treasurehunt;

import static javax.microedition.lcdui.game.GameCanvas.DOWN_PRESSED;
import static javax.microedition.lcdui.game.GameCanvas.LEFT_PRESSED;
import static javax.microedition.lcdui.game.GameCanvas.RIGHT_PRESSED;
import static javax.microedition.lcdui.game.GameCanvas.UP_PRESSED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of movement that play rests on: the player against blocks and ladders, and enemies. */
public class SpritesTest extends GameTest {
    private Player2 player;

    @BeforeClass
    public static void freezeTheWorld() throws Exception {
        // Done once for the class: the tests tick sprites by hand, and the loop must not move them
        // or the scroll meanwhile.
        host.freeze();
        host.canvas.scrollX = 0;
        host.canvas.scrollY = 0;
    }

    /** A player standing at level pixel (x, y). */
    private void standAt(int x, int y) throws Exception {
        // A new player each time, so state, timer and speed never carry over between cases.
        player = new Player2(Image.createImage("/player.png"), 0, 0, host.canvas);
        player.setPosition(x, y);
    }

    /** Runs ticks with the keys held and returns how far each one moved the player. */
    private int[] steps(int keys, int ticks, boolean vertical) {
        int[] steps = new int[ticks];
        for (int i = 0; i < ticks; i++) {
            int before = vertical ? player.getY() : player.getX();
            // One handleKey call is one tick; the step is the change in x or y it caused.
            player.handleKey(keys);
            steps[i] = (vertical ? player.getY() : player.getX()) - before;
        }
        return steps;
    }

    private void tickUntilState(int keys, int state) {
        // At most 60 ticks, so a state that is never reached fails the assert instead of looping
        // forever.
        for (int i = 0; i < 60 && player.state != state; i++) player.handleKey(keys);
        assertEquals(state, player.state);
    }

    @Test
    public void walkingSpeedsUpStopsShortOfAWallAndCoastsToIdle() throws Exception {
        standAt(360, 16);
        // The first RIGHT tick only enters walking (state 1); later ticks speed up 1, 3, 5, 8, 11,
        // 12, then 14 at top speed.
        player.handleKey(RIGHT_PRESSED);
        assertEquals(1, player.state);
        assertArrayEquals(new int[] {1, 3, 5, 8, 11, 12, 14, 14}, steps(RIGHT_PRESSED, 8, false));
        steps(RIGHT_PRESSED, 20, false);
        // Flush against the wall at 512 is x 487, 25 px short of it.
        assertTrue("wall at 512", player.getX() <= 487 && player.getX() > 470);
        assertEquals(16, player.getY());
        standAt(360, 16);
        player.handleKey(RIGHT_PRESSED);
        steps(RIGHT_PRESSED, 4, false);
        // After steps of 1, 3, 5 and 8, letting go coasts 5, 3, 1 and stops, back to idle (state
        // 0).
        assertArrayEquals(new int[] {5, 3, 1, 0, 0}, steps(0, 5, false));
        assertEquals(0, player.state);
    }

    @Test
    public void aJumpRisesFiveTicksThenFallsFasterUntilItLandsOrHitsACeiling() throws Exception {
        standAt(360, 16);
        player.handleKey(UP_PRESSED);
        // The jump rises 15, 9, 5, 3, 1 (33 px), holds for a tick, then falls 3, 6, 9 in state 4
        // until it lands back at y 16.
        assertArrayEquals(new int[] {-15, -9, -5, -3, -1, 0, 3, 6, 9}, steps(0, 9, true));
        assertEquals("falling", 4, player.state);
        tickUntilState(0, 0);
        assertEquals("landed on the block at 56", 16, player.getY());

        // From y 270 a first rise of 15 would reach 255, inside the block that ends at 261, so the
        // player stops at 261 and falls.
        standAt(400, 270);
        player.handleKey(UP_PRESSED);
        player.handleKey(0);
        assertEquals("under the block ending at 261", 261, player.getY());
        assertEquals(4, player.state);
        tickUntilState(0, 0);
        assertEquals(270, player.getY());

        standAt(360, 16);
        // With UP and LEFT held, the jump moves 3 px to the left a tick; with RIGHT, 3 px to the
        // right.
        player.handleKey(UP_PRESSED | LEFT_PRESSED);
        assertEquals("an up-left jump turns to -x", -3, steps(UP_PRESSED | LEFT_PRESSED, 1, false)[0]);
        tickUntilState(0, 0);
        player.handleKey(UP_PRESSED | RIGHT_PRESSED);
        assertEquals("an up-right jump turns to +x", 3, steps(UP_PRESSED | RIGHT_PRESSED, 1, false)[0]);
    }

    @Test
    public void onALadderThePlayerClimbsFiveAPixelsStopsAtTheTopAndDropsOffTheBottom() throws Exception {
        // At (250, 150) UP grabs ladder 0, snapping x to 259, and climbs 5 px a tick.
        standAt(250, 150);
        player.handleKey(UP_PRESSED);
        assertEquals(2, player.state);
        assertEquals("snapped onto ladder 0", 259, player.getX());
        assertArrayEquals(new int[] {-5, -5}, steps(UP_PRESSED, 2, true));
        // The climb ends in state 0 at y 90, the last step that still overlaps the ladder.
        tickUntilState(UP_PRESSED, 0);
        assertEquals("the last step that still overlaps the ladder", 90, player.getY());

        standAt(250, 150);
        player.handleKey(UP_PRESSED);
        // Holding DOWN from the ladder leaves it at the bottom, falling (state 4) from y 195.
        tickUntilState(DOWN_PRESSED, 4);
        assertEquals(195, player.getY());
    }

    @Test
    public void aFlightStartsOnlyMidJumpMovesEightAPixelsAndEndsWhenTheTimerRunsOut() throws Exception {
        standAt(360, 16);
        // jump() changes nothing standing with timer 5, or mid-jump with timer 0; only mid-jump
        // with a timer above 0 does it start flight, state 6.
        player.timer = 5;
        player.jump();
        assertEquals("not jumping", 0, player.state);
        player.handleKey(UP_PRESSED);
        player.timer = 0;
        player.jump();
        assertEquals("no time left", 1, player.state);
        player.timer = 100;
        player.jump();
        assertEquals(6, player.state);

        // Flight moves 8 px a tick and is held at y 0; three ticks take the timer from 100 to 97.
        assertArrayEquals(new int[] {-8, -8, 0}, steps(UP_PRESSED, 3, true));
        assertEquals("held at the screen top", 0, player.getY());
        assertEquals(97, player.timer);
        steps(RIGHT_PRESSED, 20, false);
        assertEquals("flush against the wall at 512", 487, player.getX());
        // With the timer at 0, the next tick ends the flight in falling (state 4), and the timer
        // stays at 0.
        player.timer = 0;
        player.handleKey(0);
        assertEquals(0, player.timer);
        assertEquals(4, player.state);
    }

    @Test
    public void movingSpritesGoBackAndForthBetweenTheirEnds() throws Exception {
        // An off-screen Graphics lets updateAndPaint run without the canvas.
        Graphics g = Image.createImage(240, 320).getGraphics();
        MovingSprite across = new MovingSprite(false, 50, 0, 10, 4, Image.createImage(30, 30), 30, 30);
        MovingSprite down = new MovingSprite(true, 50, 100, 8, 4, Image.createImage(30, 30), 30, 30);
        int[] xs = new int[7];
        int[] ys = new int[5];
        for (int i = 0; i < 7; i++) {
            // The offsets 5 and 7 shift where the sprite is drawn; subtracting them gives path
            // coordinates.
            across.updateAndPaint(g, 5, 7);
            xs[i] = across.getX() - 5;
            assertEquals(57, across.getY());
        }
        for (int i = 0; i < 5; i++) {
            down.updateAndPaint(g, 5, 7);
            ys[i] = down.getY() - 7;
            assertEquals(55, down.getX());
        }
        // The horizontal sprite's x bounces between 0 and 12 in steps of 4 with y held at 50. The
        // vertical one's y bounces between 100 and 108 with x at 50, turning at each end at once.
        assertArrayEquals(new int[] {4, 8, 12, 8, 4, 0, 4}, xs);
        assertArrayEquals(new int[] {104, 108, 104, 100, 104}, ys);
    }
}
