package rz2.kamesh.treasurehunt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that easily moves a given distance back and forth
 */
public final class MovingSprite extends Sprite
{

    // the current position, travel range and end position of the sprite
    private int position;
    private int range;
    private int maxPosition;

    // move speed in pixels/frame
    private int speed;

    // base position
    private int baseCoord;

    // current direction, true = forward, false = backward
    private boolean movingForward;

    // vertical if true, horizontal otherwise
    private boolean vertical;

    /**
     * Constructs a MovingSprite object.
     * @param verticalIn
     *            true if the sprite moves vertically, false if it moves
     *            horizontally.
     * @param baseCoordIn
     *            The fixed coordinate when moving the sprite.
     * @param start
     *            The sprite's starting position.
     * @param rangeIn
     *            The distance the sprite travels forward from its start.
     * @param speedIn
     *            The sprite's speed, in pixels per frame.
     */
    public MovingSprite(boolean verticalIn, int baseCoordIn, int start, int rangeIn, int speedIn, Image image, int width, int height)
    {
        // invoke Sprite's (base class) constructor - image, width, height
        super(image, width, height);

        // set internal properties
        vertical = verticalIn;
        baseCoord = baseCoordIn;
        position = start;
        range = rangeIn;
        speed = speedIn;
        movingForward = true;

        // set end points for movement
        maxPosition = start + rangeIn;
    }

    /**
     * Advances one step, then paints, so speed depends on how often this is called. The sprite
     * moves between start and start + range and reverses once an end is reached or passed. Start
     * 0, range 10, speed 4 gives 4, 8, 12, 8, 4, 0, 4. It overshoots the far end by up to speed -
     * 1 when range isn't a multiple of speed.
     */
    public final void updateAndPaint(Graphics g, int xOffset, int yOffset)
    {
        if (movingForward) {
            // Horizontal sprites face their travel direction by mirroring on the way back.
            if (!vertical) {
                setTransform(TRANS_NONE);
            }
            position += speed;
        } else {
            if (!vertical) {
                setTransform(TRANS_MIRROR);
            }
            position -= speed;
        }
        if (position >= maxPosition) {
            movingForward = false;
        } else if (position <= maxPosition - range) {
            movingForward = true;
        }
        // baseCoord is the fixed axis, and the offsets turn level coordinates into screen
        // coordinates.
        if (vertical) {
            setPosition(baseCoord + xOffset, position + yOffset);
        } else {
            setPosition(position + xOffset, baseCoord + yOffset);
        }
        nextFrame(); // animate
        paint(g);
    }
}
