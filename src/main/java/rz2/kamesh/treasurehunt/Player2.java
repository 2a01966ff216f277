/*
 * Player character for a scrolling platform level, run as an integer state machine (0 idle, 1
 * walking or jumping, 2 on a ladder, 4 falling, 5 dying, 6 flying, 7 turning or passing moves to
 * the canvas) that advances once per handleKey call. Each call first refreshes which ladder the
 * player overlaps, then lets the current state read the key bits. Collision is done by hand:
 * findBlock and findLadder test the 25x40 frame box against level rectangles held in parallel
 * arrays, shifted into screen coordinates by the canvas's scrollX and scrollY. Speed counters
 * (moveStep, jumpStep, fallSpeed) persist between states, so momentum carries from walking into
 * jumping and falling. The canvas is read for its scroll offsets and written through game.state
 * and movePlayer.
 */
package rz2.kamesh.treasurehunt;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player sprite
 */
public final class Player2 extends Sprite
{

    /**
     * Counted down once per flying frame; jump() only enters flying while it is above 0, and
     * nothing in this class raises it, so it is package-private for other code in the package to
     * set.
     */
    int timer; // countdown for the flying state
    /**
     * Only 0, 1, 2, 4, 5 and 6 are assigned in this class; 7 is handled in handleKey but entered
     * elsewhere.
     */
    int state;

    // directional facing, true = facing right (+x), false = facing left (-x)
    boolean facingRight;
    
	/**
	 * True while a jump arc runs inside the walking state; cleared when the arc ends, a ceiling is
	 * hit, a ladder is grabbed or flying starts.
	 */
	private boolean jumping;
    /**
     * Index into jumpSpeeds; reaching 5 means the arc is finished.
     */
    private int jumpStep = 0;
    /**
     * Upward pixels per frame, slowing each step, for a total rise of 15+9+5+3+1 = 33 px over five
     * frames.
     */
    private int[] jumpSpeeds = { 15, 9, 5, 3, 1 };
    /**
     * Speed level, an index into walkSteps; walking raises it by one per frame up to 7 and
     * releasing the keys lowers it by one per frame.
     */
    private int moveStep = 0;
    /**
     * Horizontal pixels per frame for each speed level, e.g. after three frames of holding a
     * direction moveStep is 3 and the player moves 5 px per frame, peaking at 14 px.
     */
    private int[] walkSteps = { 0, 1, 3, 5, 8, 11, 12, 14 };
    /**
     * Grows by 3 each falling frame, so four frames fall 3+6+9+12 = 30 px.
     */
    private int fallSpeed = 0;
    
   

    // frame definitions
    public static int[] idleFrames = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 1 };
    /**
     * Both dying sequences have ten entries; the dying state advances them until the sequence
     * index wraps back to 0.
     */
    private static int[] hitFrames = { 22, 23, 23, 24, 25, 25, 24, 24, 23, 23 };
    private static int[] deathFrames = { 18, 19, 19, 20, 21, 21, 20, 20, 19, 19 };
    private static int[] runFrames = { 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1 };
    private static int[] climbFrames = { 10, 11, 10, 11, 10, 11, 10 };
    private static int[] jumpFrames = { 12, 13, 14, 13 };
    private static int[] landFrames = { 5 };
    private static int[] grabFrames = { 15, 16, 17 };
    public static int[] ropeFrames = { 6, 7, 8, 9, 6, 7, 8, 9 };

    // game positioning attributes
    private int width, height;
    /**
     * Its scrollX and scrollY turn the level coordinates in the tables below into the screen
     * coordinates that getX and getY use.
     */
    private TreasureCanvas game;
    /**
     * Solid level rectangles in level coordinates; the four block arrays are parallel and hold 60
     * entries each, so one index names one rectangle.
     */
    private int[] blockX = {
        0, 16, 750, 175, 512, 240, 16, 160, 256, 384,
        256, 384, 288, 256, 320, 256, 48, 420, 368, 130,
        340, 195, 290, 145, 16, 128, 82, 172, 66, 160,
        16, 160, 48, 290, 385, 290, 578, 528, 560, 720,
        528, 560, 560, 703, 528, 432, 422, 432, 525, 525,
        509, 573, 546, 611, 673, 432, 305, 416, 305, 240
    };
    private int[] blockY = {
        0, 882, 0, 56, 0, 56, 272, 240, 245, 245,
        310, 310, 375, 472, 472, 545, 624, 624, 553, 695,
        695, 760, 760, 823, 725, 640, 590, 590, 582, 582,
        472, 518, 353, 130, 74, 180, 80, 144, 225, 216,
        294, 376, 456, 464, 530, 498, 498, 706, 728, 808,
        728, 792, 706, 706, 706, 836, 836, 836, 836, 705
    };
    private int[] blockWidth = {
        16, 750, 16, 305, 16, 16, 192, 48, 96, 128,
        96, 128, 240, 32, 60, 130, 335, 330, 16, 180,
        70, 48, 120, 96, 64, 16, 16, 16, 48, 48,
        78, 48, 190, 46, 94, 190, 90, 192, 192, 32,
        192, 192, 160, 16, 192, 48, 10, 96, 190, 190,
        16, 96, 32, 32, 40, 16, 16, 32, 32, 16
    };
    private int[] blockHeight = {
        900, 32, 900, 8, 550, 500, 32, 32, 16, 16,
        8, 8, 8, 8, 8, 8, 16, 16, 80, 8,
        8, 8, 8, 8, 8, 50, 40, 40, 8, 8,
        8, 8, 16, 50, 40, 11, 16, 16, 16, 12,
        8, 8, 8, 62, 30, 64, 280, 32, 8, 8,
        96, 16, 8, 8, 8, 64, 64, 8, 8, 180
    };
    /**
     * Ladder rectangles in level coordinates, parallel arrays of 18 entries; every ladder is 32 px
     * wide, as fixed in findLadder.
     */
    private int[] ladderX = { 256, 480, 352, 208, 16, 16, 208, 256, 288, 384, 304, 256, 480, 720, 720, 528, 722, 528 };
    private int[] ladderY = { 128, 48, 240, 238, 350, 622, 512, 368, 464, 544, 688, 752, 497, 704, 448, 368, 288, 220 };
    private int[] ladderHeight = { 65, 144, 80, 70, 70, 45, 48, 40, 16, 100, 16, 65, 75, 116, 112, 96, 18, 16 };
    /**
     * Overlapped ladder index or -1; refreshed at the start of handleKey and after each climb
     * probe, and grabLadder indexes ladderX with it, so every caller checks it is not negative
     * first.
     */
    private int ladderIndex;
    
    
    /**
     * Constructs the sprite with given image and frame size
     */
    public Player2(Image imageIn, int xPos, int yPos, TreasureCanvas gameIn)
    {
        // use Sprite base class constructor
        super(imageIn, 25, 40);

        // set member variables
        game = gameIn;
        // These copy the 25x40 frame size for the hand-written overlap tests, which use the full
        // frame rather than the narrower collision rectangle defined below.
        width = 25;
        height = 40;

        // set the sprite's collision rectangle
        defineCollisionRectangle(4, 0, 17, 40);

        // start facing right and in idle state
        facingRight = true;
        state = 0; // idle

        // set to look like it's just standing around
        setFrameSequence(idleFrames);

    }

    /**
     * Returns the index of the overlapped block, or -1. Comparisons are strict, so touching edges
     * do not count: with scrollY -600, block 1 starts at screen y 282, and a player at y 242
     * (bottom 282) stands on it without overlapping, while moving 1 px down makes it overlap.
     */
    private int findBlock()
    {
        // get player position
        int px = getX();
        int py = getY();
        int pw = px + width;
        int ph = py + height;

        // check objects
        int block;
        int bx, by, bw, bh;
        // Scanning from the last index means the highest-numbered block wins when several overlap.
        for (block = blockX.length - 1; block >= 0; --block) {
            // get block coords
            bx = blockX[block] + game.scrollX;
            by = blockY[block] + game.scrollY;
            bw = bx + blockWidth[block];
            bh = by + blockHeight[block];

            // test collision with the block
            if ((bx < pw)
                    && (by < ph)
                    && (bw > px)
                    && (bh > py)) {
                // block was hit, return it
                return block;
            }

        }

        // no block found
        return -1;
    }

    /**
     * Tests whether the player overlaps the rectangle from (x1, y1) to (x2, y2).
     */
    public final boolean intersects(int x1, int y1, int x2, int y2)
    {
        // get player position
        int left = getX();
        // Same strict edge test as findBlock, so a rectangle that only touches the player's edge
        // does not count.
        int right = getX() + width;
        int top = getY();
        int bottom = getY() + height;

        // test for collision
        if ((left < x2)
                && (top < y2)
                && (right > x1)
                && (bottom > y1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the facing and the animation state are restored; position, speed counters, jump flags
     * and timer keep their values.
     */
    public final void reset()
    {
        if (!facingRight) {
            setTransform(Sprite.TRANS_NONE);
            facingRight = true;
        }
        state = 0;
        setFrameSequence(idleFrames);
    }
    
    /**
     * Starts or ends the flying state
     */
    public final void jump()
    {
        // Toggles flying: from flying it drops into falling with no fall speed, otherwise flying
        // starts only during a jump arc with timer left.
        if (state == 6) {
            fallSpeed = 0;
            state = 4;
            setFrameSequence(landFrames);
        } else if (jumping && (timer > 0)) {
            state = 6;
            jumping = false;
            // Clearing the jump and speed counters makes flight start with no momentum.
            jumpStep = 0;
            moveStep = 0;
            setFrameSequence(jumpFrames);

            // nudge away from edge
            if (getX() < 0) {
                setPosition(0, getY());
            }
        }
    }

    /**
     * Makes the player die
     * @param death
     *            0 for death frames, else hit.
     */
    public final void die(int death)
    {
        // Any non-zero argument picks the hit animation.
        state = 5;
        if (death == 0) {
            setFrameSequence(deathFrames);
        } else {
            setFrameSequence(hitFrames);
        }
    }

    /**
     * Gets a generic direction code based on actual keys pressed
     * @param keyState
     *            Result from call to getKeyStates.
     * @return 0 for left, 1 for right, 2 for up, 3 for down,
     *         4 for up-left, 5 for up-right,
     *         or -1 for indeterminate.
     */
    private static int directionFromKeys(int keyState)
    {
        // Priority is fixed: up with left or right wins, then left over right, and down counts
        // only when neither up, left nor right is held, so left plus right gives 0 and up plus
        // down gives 2.
        if ((keyState & GameCanvas.UP_PRESSED) != 0) {
            if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
                return 4;
            }
            if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                return 5;
            }
            return 2;
        }
        if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
            return 0;
        }
        if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
            return 1;
        }
        if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
            return 3;
        }
        return -1;
    }

    /**
     * Moves on the ladder.
     * @param up
     *            true to go up, false to go down.
     */
    private void climbLadder(boolean up)
    {
        // Each call moves 5 px and re-checks the ladder at the new spot, so climbing stops once
        // the frame box no longer overlaps any ladder.
        if (up) {
            move(0, -5);
            ladderIndex = findLadder();
            // Climbing past the top undoes the step and stands the player idle there.
            if (ladderIndex < 0) {
                // no ladder, fall off
                move(0, 5);
                state = 0;
                setFrameSequence(idleFrames);
            }
        } else {
            move(0, 5);
            ladderIndex = findLadder();
            // Climbing past the bottom keeps the new position and switches to falling, which then
            // lands on the block below.
            if (ladderIndex < 0) {
                // hit the ground
                fallSpeed = 0;
                state = 4;
                setFrameSequence(landFrames);
            }
        }
        nextFrame(); // animate
    }
    
    /**
     * Same strict overlap test as findBlock, e.g. ladder 0 spans level x 256 to 288 and y 128 to
     * 193.
     */
    private int findLadder()
    {
        // get player position
        int px = getX();
        int py = getY();
        int pw = px + width;
        int ph = py + height;

        // check objects
        int ladder;
        int bx, by, bw, bh;
        for (ladder = ladderX.length - 1; ladder >= 0; --ladder) {
            // get ladder coords
            bx = ladderX[ladder] + game.scrollX;
            by = ladderY[ladder] + game.scrollY;
            bw = bx + 32; // ladders are always a block wide
            bh = by + ladderHeight[ladder];

            // test collision with the ladder
            if ((bx < pw)
                    && (by < ph)
                    && (bw > px)
                    && (bh > py)) {
                // ladder was hit, return it
                return ladder;
            }

        }

        // no ladder found
        return -1;
    }
    
    /**
     * Moves the player out of a block
     */
    private void alignToBlock()
    {
        // facingRight true means facing +x, unmirrored; false means facing -x, mirrored. The player
        // is shifted one full width back, then crept forward 1 px at a time until it overlaps no
        // block.
        if (facingRight) {
            setTransform(TRANS_NONE);
            move(-width, 0);
            // If the starting spot was clear, this loop stops at or before it, since the creep
            // checks every pixel on the way back.
            while (findBlock() >= 0) {
                move(1, 0);
            }
        } else {
            setTransform(TRANS_MIRROR);
            move(width, 0);
            while (findBlock() >= 0) {
                move(-1, 0);
            }
        }
    }
    
    /**
     * Updates movement based on movement control variables.
     * @param right
     *            true to move towards +x, false towards -x.
     */
    private void updateMovement(boolean right)
    {
        // Turning resets the speed to zero and realigns against blocks before any step is taken.
        if (right != facingRight) {
            facingRight = right;
            moveStep = 0;
            alignToBlock();
        }

        // attempt to step
        if (right) {
            // A blocked step is undone whole, so at 14 px per frame the player can stop up to 13
            // px short of a wall.
            move(walkSteps[moveStep], 0);
            if (findBlock() >= 0) {
                move(-walkSteps[moveStep], 0);
            }
        } else {
            move(-walkSteps[moveStep], 0);
            if (findBlock() >= 0) {
                move(walkSteps[moveStep], 0);
            }
        }

        int block;
        // During the arc, each call rises by the next jumpSpeeds entry and returns, so the falling
        // code at the end is reached only once the arc is over.
        if (jumping) {
            if (jumpStep < 5) {
                move(0, -jumpSpeeds[jumpStep]);
                // A ceiling hit snaps the top of the frame to the block's bottom edge and starts a
                // fall.
                if ((block = findBlock()) >= 0) {
                    // hit, push back down
                    setPosition(getX(), blockY[block] + blockHeight[block] + game.scrollY);
                    jumping = false;
                    jumpStep = 0;
                    fallSpeed = 0;
                    state = 4;
                    setFrameSequence(landFrames);
                } else if (ladderIndex >= 0) {
                    grabLadder(false);
                } else {
                    ++jumpStep;
                }
                return;
            } else {
                // With the arc finished over a ladder, the player holds in place and the jump
                // fields stay as they are.
                if (ladderIndex >= 0) {
                    // latch on
                    return;
                }
                jumping = false;
                jumpStep = 0;
            }
        } else {
            // check for step up
            if ((block = findBlock()) >= 0) {
                // hit a block, step up
                setPosition(getX(), blockY[block] + game.scrollY - height);
                return;
            } else {
                // Probing 1 px down finds ground because landing puts the bottom exactly on a
                // block's top edge.
                move(0, 1); // move down
                if (findBlock() >= 0) {
                    // hit a block, move back
                    move(0, -1);
                    return;
                }
                if (ladderIndex >= 0) {
                    // hit ladder
                    move(0, -1);
                    return;
                }
            }

            // failed to step up, fall
        }
        // moveStep is left alone, so the falling state keeps drifting sideways at the walking
        // speed.
        fallSpeed = 0;
        state = 4;
        setFrameSequence(landFrames);
    }
    
    /**
     * Grabs on to a ladder.
     * @param up
     *            true for upward direction, false for downward.
     */
    private void grabLadder(boolean up)
    {
        // Going up first checks 5 px higher that the ladder continues, so pressing up at a
        // ladder's top does not grab it.
        if (up) {
            move(0, -5); // move off the bottom
            ladderIndex = findLadder();
            if (ladderIndex < 0) {
                // nevermind
                move(0, 5);
                state = 0;
                setFrameSequence(idleFrames);
                return;
            }
            move(0, 5);
        }
        jumping = false;
        state = 2;
        setFrameSequence(climbFrames);
        // The x snap puts the frame 3 px inside the ladder's left edge, roughly centring the 25 px
        // frame on the 32 px ladder.
        setPosition(ladderX[ladderIndex] + game.scrollX + 3, getY());
    }

    /**
     * Handles key inputs.
     * @param keys
     *            The result of getKeyStates.
     */
    public final void handleKey(int keys)
    {
        // Looking up the ladder before the switch lets every state act on the overlap at the
        // current position.
        int block;

        // check for ladder
        ladderIndex = findLadder();

        // do action based on current state
        switch (state) {
            case 0: // idle
                switch (directionFromKeys(keys)) {
                    case -1: // no direction
                        nextFrame();
                        break;
                    case 0: // left
                        // Turning and starting to run happen in this frame, but the first step is
                        // taken on the next call through the walking state.
                        if (facingRight) {
                            facingRight = false;
                            moveStep = 0;
                            alignToBlock();
                        }
                        state = 1;
                        setFrameSequence(runFrames);
                        break;
                    case 1: // right
                        if (!facingRight) {
                            facingRight = true;
                            moveStep = 0;
                            alignToBlock();
                        }
                        state = 1;
                        setFrameSequence(runFrames);
                        break;
                    case 2: // up
                    case 4: // up-left
                    case 5: // up-right
                        // A ladder takes priority over jumping.
                        if (ladderIndex >= 0) {
                            grabLadder(true);
                        } else if (!jumping) {
                            if (directionFromKeys(keys) == 4) {
                                if (facingRight) {
                                    facingRight = false;
                                    // Turning into a diagonal jump sets speed level 2, a 3 px
                                    // sideways drift through the arc; without a turn moveStep
                                    // keeps its value.
                                    moveStep = 2;
                                    alignToBlock();
                                }
                            } else if (directionFromKeys(keys) == 5) {
                                if (!facingRight) {
                                    facingRight = true;
                                    moveStep = 2;
                                    alignToBlock();
                                }
                            }
                            // Jumps run inside the walking state, with the jumping flag selecting
                            // the arc in updateMovement.
                            state = 1;
                            jumping = true;
                            setFrameSequence(grabFrames);
                        }
                        break;
                    case 3: // down
                        if (ladderIndex >= 0) {
                            grabLadder(false);
                        }
                        break;
                }
                break;

            case 1: // walking
                switch (directionFromKeys(keys)) {
                    case -1: // idle
                        // Releasing the keys slows one level per frame, e.g. from level 7 the
                        // player coasts 12+11+8+5+3+1+0 = 40 px before turning idle.
                        if (moveStep > 0) {
                            moveStep--;
                            updateMovement(facingRight);
                            nextFrame(); // animate
                        } else if (jumping) {
                            updateMovement(facingRight);
                        } else {
                            state = 0;
                            setFrameSequence(idleFrames);
                        }
                        break;
                    case 4: // up-left
                        // A diagonal starts the jump if needed, then falls through to the plain
                        // direction.
                        if (!jumping) {
                            jumping = true;
                            setFrameSequence(grabFrames);
                        }
                        // fall through
                    case 0: // left
                        if (jumping) {
                            // In the air, speed drops toward level 3 and the facing stays fixed,
                            // so the player cannot turn mid-jump.
                            if (moveStep > 3) {
                                moveStep--;
                            }
                            updateMovement(facingRight);
                        } else {
                            // On the ground, speed rises one level per frame, capped at 7, the
                            // last walkSteps index.
                            moveStep++;
                            if (moveStep > 7) {
                                moveStep = 7;
                            }
                            updateMovement(false);
                            nextFrame(); // animate
                        }
                        break;
                    case 5: // up-right
                        if (!jumping) {
                            jumping = true;
                            setFrameSequence(grabFrames);
                        }
                        // fall through
                    case 1: // right
                        if (jumping) {
                            if (moveStep > 3) {
                                moveStep--;
                            }
                            updateMovement(facingRight);
                        } else {
                            moveStep++;
                            if (moveStep > 7) {
                                moveStep = 7;
                            }
                            updateMovement(true);
                            nextFrame(); // animate
                        }
                        break;
                    case 2: // up
                        // The first up press only starts the grab animation; the arc begins on the
                        // next call through updateMovement.
                        if (!jumping) {
                            jumping = true;
                            setFrameSequence(grabFrames);
                        } else {
                            if (moveStep > 3) {
                                moveStep--;
                            }
                            updateMovement(facingRight);
                        }
                        break;
                    case 3: // down
                        if (ladderIndex >= 0) {
                            grabLadder(false);
                        }
                        break;
                }
                break;

            case 2: // climbing ladder
                switch (directionFromKeys(keys)) {
                    case 5: // up-right
                    case 1: // right
                        // step off the ladder
                        if (getX() + (width * 2) < 240) {
                            move(32, 0);
                            // If the spot 32 px right is blocked, the player also tries 20 px
                            // higher (half the height); if that is blocked too, both moves are
                            // undone and it stays on the ladder.
                            if (findBlock() >= 0) {
                                move(0, -height / 2);
                                if (findBlock() >= 0) {
                                    move(-32, height / 2);
                                } else {
                                    moveStep = 2;
                                    if (!facingRight) {
                                        facingRight = true;
                                        alignToBlock();
                                    }
                                    setFrameSequence(runFrames);
                                    state = 1;
                                }
                            } else {
                                moveStep = 2;
                                if (!facingRight) {
                                    facingRight = true;
                                    alignToBlock();
                                }
                                setFrameSequence(runFrames);
                                state = 1;
                            }
                        }
                        break;
                    case 4: // up-left
                    case 0: // left
                        // step off the ladder
                        if (getX() > width) {
                            move(-width - 3, 0);
                            if (findBlock() >= 0) {
                                move(0, -height / 2);
                                if (findBlock() >= 0) {
                                    move(width + 3, height / 2);
                                } else {
                                    moveStep = 2;
                                    if (facingRight) {
                                        facingRight = false;
                                        alignToBlock();
                                    }
                                    setFrameSequence(runFrames);
                                    state = 1;
                                }
                            } else {
                                moveStep = 2;
                                if (facingRight) {
                                    facingRight = false;
                                    alignToBlock();
                                }
                                setFrameSequence(runFrames);
                                state = 1;
                            }
                        }
                        break;
                    case 2: // up
                        climbLadder(true);
                        break;
                    case 3: // down
                        climbLadder(false);
                        break;
                }
                break;

            case 4: // falling
                // A ladder touched while falling catches the player.
                if (ladderIndex >= 0) {
                    grabLadder(false);
                } else {
                    fallSpeed += 3;
                    // Sideways momentum from walking continues in the fall, and hitting a wall
                    // cancels it for the rest of the fall.
                    if (moveStep > 0) {
                        move(facingRight ? walkSteps[moveStep] : -walkSteps[moveStep], 0);
                        if (findBlock() >= 0) {
                            move(facingRight ? -walkSteps[moveStep] : walkSteps[moveStep], 0);
                            moveStep = 0;
                        }
                    }
                    // Only the end position of each drop is tested, and a hit snaps the bottom
                    // onto the block's top edge and turns idle.
                    move(0, fallSpeed);
                    if ((block = findBlock()) >= 0) {
                        // land on block
                        setPosition(getX(), blockY[block] + game.scrollY - height);
                        fallSpeed = 0;
                        moveStep = 0;
                        state = 0;
                        setFrameSequence(idleFrames);
                    }
                }
                break;

            case 5: // dying
                nextFrame();
                // When the sequence wraps, the animation is held at index 5 and the canvas is told
                // through its state field.
                if (getFrame() == 0) {
                    setFrame(5);
                    game.state = 5;
                }
                break;
            // Flight moves 8 px per frame, and any block hit pushes the player flush against the
            // edge it came from.
            case 6: // flying
                switch (directionFromKeys(keys)) {
                    case 0: // left
                        if (facingRight) {
                            facingRight = false;
                            alignToBlock();
                        }
                        move(-8, 0);
                        if ((block = findBlock()) >= 0) {
                            // hit a block, push back
                            setPosition(blockX[block] + blockWidth[block] + game.scrollX, getY());
                        }
                        break;
                    case 1: // right
                        if (!facingRight) {
                            facingRight = true;
                            alignToBlock();
                        }
                        move(8, 0);
                        if ((block = findBlock()) >= 0) {
                            // hit a block, push back
                            setPosition(blockX[block] + game.scrollX - width, getY());
                        }
                        break;
                    case 2: // up
                        move(0, -8);
                        if ((block = findBlock()) >= 0) {
                            // hit a block, push back
                            setPosition(getX(), blockY[block] + game.scrollY + blockHeight[block]);
                        } else if (getY() < 0) {
                            setPosition(getX(), 0);
                        }
                        break;
                    case 3: // down
                        move(0, 8);
                        if ((block = findBlock()) >= 0) {
                            // hit a block, push back
                            setPosition(getX(), blockY[block] + game.scrollY - height);
                        }
                        break;
                }
                nextFrame();
                // With timer 3, flight lasts four frames (3, 2, 1, 0, then -1 ends it through
                // jump()).
                timer--;
                if (timer < 0) {
                    timer = 0;
                    jump();
                }
                break;
            case 7:
                switch (directionFromKeys(keys)) {
                    case 0: // left
                        // Pressing against the facing turns and stops the player with a 3 px
                        // nudge; pressing along it hands the move to the canvas.
                        if (facingRight) {
                            facingRight = false;
                            moveStep = 0;
                            state = 0;
                            setFrameSequence(idleFrames);
                            alignToBlock();
                            move(-3, 0);
                        } else {
                            game.movePlayer(false);
                        }
                        break;
                    case 1: // right
                        if (!facingRight) {
                            facingRight = true;
                            moveStep = 0;
                            state = 0;
                            setFrameSequence(idleFrames);
                            alignToBlock();
                            move(3, 0);
                        } else {
                            game.movePlayer(true);
                        }
                        break;
                }
                break;
        }
    }

    

}
