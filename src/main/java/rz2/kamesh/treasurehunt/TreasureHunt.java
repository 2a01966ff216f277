/*
 * MIDlet entry point whose start goes through a VservManager until VservManager.startMainApp is
 * set, after which it shows the game canvas. startMainApp and vibra use the display and canvas
 * assigned in constructorMainApp, so that method must run first.
 */
package rz2.kamesh.treasurehunt;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TreasureHunt extends MIDlet {
    /**
     * Keeps a second startApp call from building another VservManager while the first is still
     * pending.
     */
    static boolean isStartInstanceRunning;
    static Hashtable configHashTable;
    private Display display;
    private TreasureCanvas canvas;
    
    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected void startApp() {
    	// Once the flag is set, every start goes straight to the game canvas.
    	if (VservManager.startMainApp) {
    		startMainApp();
    		return;
    	}
        if(isStartInstanceRunning) {
            //if start instance already running ignore
            return;
        }

        isStartInstanceRunning=true;
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        //replace with your vserv publisher Id
        VservManager vservManager = new VservManager(this, configHashTable );
        vservManager.showAtStart();
    }

    public void startMainApp()
    {
        display.setCurrent(canvas);
    }

    public void pauseMainApp() {
    
    }

    public void destroyMainApp(boolean unconditional) {
     
    }

    public void vibra(int  duration) {
        display.vibrate(duration);

    }
    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp()
    {
        // Pausing before the main app has started does nothing.
        if (!VservManager.startMainApp)
        	return;
    	pauseMainApp();
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public void destroyApp(boolean unconditional)
    {
        destroyMainApp(unconditional);
    }
    
    /**
     * Builds the canvas with this MIDlet as its owner and caches the display for later setCurrent
     * and vibrate calls.
     */
    public void constructorMainApp()
    {
        /**
         * Create a new TreasureCanvas object and fetch the
         * Display for this MIDlet
         */
        canvas = new TreasureCanvas(this);
        display = Display.getDisplay(this);
    }
  
}
