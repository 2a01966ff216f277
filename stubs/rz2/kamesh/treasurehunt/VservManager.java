package rz2.kamesh.treasurehunt;

import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here. It shows no ad: at the
 * start it hands straight on to the game, and at the end it ends the MIDlet.
 */
public class VservManager {
    /** Set once the game has been built and shown; TreasureHunt reads it on every start and pause. */
    static boolean startMainApp;

    private TreasureHunt midlet;

    public VservManager(TreasureHunt midlet, Hashtable config) {
        this.midlet = midlet;
    }

    /** Shows no ad, then builds the game canvas and puts it on screen. */
    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    /** Shows no ad, then ends the MIDlet. */
    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
