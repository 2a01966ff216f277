/*
 * Runs a side-scrolling treasure game on a 240 by 320 MIDP canvas. A thread started by the
 * constructor loops every 75 ms and switches on state to draw the intro, the menus, high scores,
 * text screens, a message popup, name entry or play. Key callbacks on the UI thread only set
 * fields such as pendingKey, state or the name buffer, and the loop reads them on its next frame.
 * During play the loop scrolls a tiled map around the player, then draws and tests the level's
 * sprites, enemies, trigger rectangles and collectibles, and reacts through onTrigger and
 * onEnemyHit. Settings and five high-score rows are kept in two record stores, and text screens
 * are split by wrapText into lines, which drawTextLines draws.
 */
package rz2.kamesh.treasurehunt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * All game and UI state lives in fields shared by the loop thread and the key callbacks, with no
 * synchronization in this class. Each callback writes a few fields that the loop acts on during a
 * later frame.
 */
public final class TreasureCanvas extends GameCanvas implements Runnable{

	/**
	 * World-to-screen offset in pixels. The state 9 camera keeps it between -528 and 0, which is
	 * the 768-pixel map width (48 tiles of 16) less the 240-pixel screen.
	 */
	int scrollX;
	/**
	 * Vertical counterpart of scrollX, kept between -600 and 0 by the camera. Adding it to a world
	 * y gives the screen y.
	 */
	int scrollY;
	/**
	 * State of the nextRandom generator, seeded from the clock in the constructor.
	 */
	private int seed;
	private TreasureHunt game;
	
	/**
	 * Sound level of 0, 33, 66 or 100 as set by the sound menu. At 0 every playback check skips
	 * starting a player, and updateSound stops them all.
	 */
	private int volume=66;
	
	/**
	 * Selects the menu that handleMenuInput shows and acts on: 0 main, 1 pause, 2 options, 3
	 * sound, 4 vibration, 5 yes/no confirmation, 6 language.
	 */
	private int menuState;
	/**
	 * 0, 1 or 2 picks the Traditional, Simplified or English strings and title image. Each lookup
	 * tests 0 and 1 and treats any other value as English.
	 */
	private int language=2;
	/**
	 * Screen drawn by the run loop: 0 intro, 1 menus, 2 high scores, 3 new game, 4 load level, 5
	 * message popup, 6 name entry, 7 about, 8 help, 9 play.
	 */
	int state;  				
	/**
	 * State restored when the first pause-menu row is chosen. hideNotify and keyPressed store 9
	 * here before switching to the menu.
	 */
	private int previousState;	
	
	private int level;
	private int score;
	/**
	 * One flag per pushable box, sprites 13 and 14, indexed by sprite index minus 13. It tells
	 * animateBox whether that box's explosion has already started.
	 */
	private boolean [] boxExploded=new boolean[2];
	
	private Graphics g;
	private boolean running;
	private boolean vibration=true;
	private boolean paused=false;
	
	private boolean enemyCaught;
	/**
	 * One entry per collectible, used by drawCollectibles. Values below 55 mean the item is
	 * present, 55 to 57 play its pickup frames, and 0 means it is gone.
	 */
	private int []collectibleTimers;
	/**
	 * World coordinates, indexed like sprites. drawWorld adds the scroll offset to get the screen
	 * position each frame.
	 */
	private int[]spriteXs;
	private int[]spriteYs;
	/**
	 * Level objects by index: 0 to 2 flames, 3 to 5 the pickups that open doors, 6 to 8 jetpack
	 * pickups, 9 to 11 doors, 12 treasure, 13 and 14 pushable boxes. onTrigger depends on this
	 * order.
	 */
	private Sprite []sprites;
	/**
	 * Loaded the first time a box falls far enough to explode, then reused for the second box.
	 */
	private Image explosionImg;
	/**
	 * Indices 0 to 9 are enemies, moved and tested in drawWorld's enemy loop. 10 and 11 are
	 * crushers, drawn separately through the clip windows.
	 */
	private MovingSprite []movingSprites;
	
	/**
	 * Built once by buildTileMap and never rebuilt. Later code only moves it by the scroll offset.
	 */
	private TiledLayer tiledlayer;
	private Player2 player;
	private Thread gameLoop;
	private Sprite collectible;
	
	private Image titleImg=null;

		
	/**
	 * The four arrays describe trigger rectangles in world pixels, one per index. Rectangles 0 to
	 * 4 call onTrigger(-1), 5 to 9 call onTrigger(-2), and 10 to 12 stand for doors 9 to 11. For
	 * example, rectangle 10 spans x 550 to 570 and y 560 to 620, which lies inside door 9 placed
	 * at 530,560 with a size of 40 by 64.
	 */
	private int triggerLeft[]={18,100,18,322,515,32,165,480,708,32,550,120,640};  //x
	private int triggerRight[]={155,175,220,423,675,50,170,495,723,47,570,140,660};  //x+width
	private int  triggerTop[]={241,592,850,865,722,60,410,415,13,765,560,300,163};  //y
	private int triggerBottom[]={290,622,885,895,733,75,425,430,28,780,620,360,223};  //y+height
	
	
	
	/**
	 * Four windows in world pixels. Crusher 11 is drawn through windows 0 and 1 and crusher 10
	 * through windows 2 and 3, so each crusher shows only inside them.
	 */
	private int clipX[]={600,600,600,600};
	private int clipWidth[]={52,50,50,50};
	private int clipY[]={475,550,743,828};
	private int clipHeight[]={52,72,42,50};
	
	/**
	 * In keyPressed, either hasFuel or hasJetpack lets the 0 key start the jetpack. A new game
	 * clears both.
	 */
	private boolean hasFuel;
	private boolean hasJetpack;
	private boolean hasKey;
	
	/**
	 * Selected row of menuItems. Navigation wraps at both ends and skips rows whose text starts
	 * with '*'.
	 */
	private int menuIndex;
	/**
	 * Current menu rows. Whenever a menu opens, this is set to one of the language arrays below
	 * according to language.
	 */
	private String menuItems[];
	/**
	 * Each menu exists as three arrays in matching row order. handleMenuInput acts on menuIndex
	 * alone, so a row must sit at the same position in every language.
	 */
	private String mainMenuTraditional[]={"開始","選擇","分數","幫助","關於","退出"};
	private String optionsTraditional[]={"聲音","振動","語言","回上頁"};
	private String volumeTraditional[]={"關","低","中","高","回上頁"};
	private String vibrationTraditional[]={"開","關","回上頁"};
	private String yesNoTraditional[]={"否","是"};
	private String pauseMenuTraditional[]={"重新開始","聲音","振動","語言","主目錄"};
	private String languageTraditional[]={"繁體中文","簡體中文","英文","回上頁"};
	  
	private String mainMenuSimplified[]={"开始","选择","分数","帮助","关于","退出"};
	private String optionsSimplified[]={"声音","振动","語言","回"};
	private String volumeSimplified[]={"关","低","中","高","回"};
	private String vibrationSimplified[]={"开","关","回"};
	private String yesNoSimplified[]={"否","是"};
	private String pauseMenuSimplified[]={"重新开始","声音","振动","語言","主目录"};
	private String languageSimplified[]={"繁体中文","简体中文","英文","回"};
	
	private String mainMenuEnglish[]={"START","OPTIONS","HIGHSCORES","HELP","ABOUT","EXIT"};
	private String optionsEnglish[]={"SOUNDS","VIBRATIONS","LANGUAGE","BACK"};
	private String volumeEnglish[]={"OFF","LOW","MEDIUM","HIGH","BACK"};
	private String vibrationEnglish[]={"ON","OFF","BACK"};
	private String yesNoEnglish[]={"NO","YES"};
	private String pauseMenuEnglish[]={"RESUME","SOUNDS","VIBRATIONS","LANGUAGE","MAIN MENU"};
	private String languageEnglish[]={"TRADITIONAL","SIMPLIFIED","ENGLISH","BACK"};
	
	/**
	 * Index into the three message arrays, set by onTrigger, onEnemyHit or keyPressed. Values of 9
	 * and above are death messages, and dismissing one of them ends the run.
	 */
	private int messageIndex;
	/**
	 * The three message arrays are parallel: each index must hold the same message in every
	 * language.
	 */
	private String messagesTraditional[]={"按確認鍵繼續","你需要鑰匙打開這扇門","現在你可以飛. 當啟動跳躍動作時請按 0","噴射裝備加油","你找到了鑰匙 ","你找到寶藏了","這桶子似乎很有用","你需要噴射裝備才能飛","你需要將噴射裝備裝滿油才能飛","你失敗了","這真的很危險","壓扁","你輸了","小心熔岩漿"};
   
	private String messagesSimplified[]={"按确认键继续 ","你需要钥匙打开这扇门","现在你可以飞. 当启动跳跃动作时请按 0","喷射装备加","你找到了钥匙 ","你找到宝藏了","这桶子似乎很有用","你需要喷射装备才能飞","你需要将喷射装备装满油才能飞","你失败了","这真的很危险","压扁","你输了","小心熔岩浆"};	
		
	private String messagesEnglish[]={"PRESS FIRE TO CONTINUE ","YOU NEED A KEY TO OPEN THIS DOOR","YOU CAN FLY NOW. PRESS 0 WHILE JUMPING TO ACTIVATE","JETPACK FUEL","YOU FOUND THE KEY..","YOU FOUND THE TREASURE","THIS BARREL SEEMS USEFUL","YOU NEED JETPACK FOR FLYING","YOU NEED JETPACK FUEL FOR FLYING","YOU ARE FRIED","THIS IS REALLY POISIONOUS","SQUASHED","YOU ARE DEAD MEAT","BEWARE OF HOT LAVA"};

	/**
	 * Set from the return value of wrapText before a text screen opens. States 7 and 8 stop
	 * scrolling down once scrollLine plus visibleLines reaches it.
	 */
	private int lineCount;  //Total number of lines 
	
	/**
	 * In help and about text, '~' forces a line break in wrapText. '~ ~' produces a blank line,
	 * while '~~' produces none.
	 */
	private String controlsTraditional="控制: ~ ~2/向上鍵為往上移動.~ ~4/向左鍵為往左移動.~ ~6/向右鍵為往右移動.~ ~8/向下鍵為往下移動.~ ~按 0 為啟動噴射裝備. ~ ~按 0 為關閉噴射裝備 .~ ~ 右軟鍵為暫停遊戲.~ ~祝你有個愉快的尋寶之旅";
	private String controlsSimplified="控制: ~ ~2/向上键为往上移动 .~ ~4/向左键为往左移动.~ ~6/向右键为往右移动.~ ~8/向下键为往下移动.~ ~按 0 为启动喷射装备. ~ ~按 0 为关闭射装备.~ ~ 右软键为暂停游戏.~ ~祝你有个愉快的寻宝之旅";
	private String controlsEnglish="CONTROLS: ~ ~2/Joystick Up for Moving Up.~ ~4/Joystick Left for Moving Left.~ ~6/Joystick Right for Moving Right.~ ~8/Joystick Down for Moving Down.~ ~hit 0 for Jetpack Activate. ~ ~hit 0 for Jetpack Deactivate.~ ~ Right Soft key for Pause the game.~ ~Happy Treasure Hunting";

	private String aboutTraditional="我一定要成功-尋寶達人 1.0© 2009. ~ ~版權所有.~ ~遊戲開發和發行: LANTERN STUDIO";
	private String aboutSimplified="我一定要成功-寻宝达人 1.0© 2009. ~ ~版权所有.~ ~游戏开发和发行 :LANTERN STUDIO";
	private String aboutEnglish="KING'S TREASURE HUNT VERSION 1.0 @ 2009. ~ ~ALL RIGHTS RESERVED.~~GAME DEVELOPED AND PUBLISHED BY LANTERN STUDIO";

	private Font smallFont;
    private Font font;    
    /**
     * Each persistence method reopens this store and closes it before returning on success.
     */
    private RecordStore recordStore;
    /**
     * A single settings byte. Bits 0 and 1 hold volume divided by 33 (0 to 3) and bit 2 holds
     * vibration. For example, volume 66 with vibration on is stored as 2 | 4 = 6.
     */
    private byte[] settingsData = new byte[1];
    /**
     * Name length in characters, which is also the number of name bytes at the start of each
     * high-score record.
     */
    private static int maxNameLength = 6;
    private boolean nameEntry;
    /**
     * Name typed in state 6. It is reset to six blanks when entry starts, and saveScore writes
     * each char as one byte.
     */
    private char[]nameChars = new char[]{' ', ' ', ' ', ' ',' ',' '};
    /**
     * Key passed from keyPressed to the loop: -5 for fire in states 1 and 5, or the raw key code
     * in states 2, 6, 7 and 8. Those states clear it every frame.
     */
    private int pendingKey;
    /**
     * Slot in nameChars that receives the next character. keyReleased steps it back by one to
     * replace the last letter when the same key is tapped again.
     */
    private int nameCursor;
   
    /**
     * Count of quick repeats of the same digit key. It picks the next letter on that key.
     */
    private int repeatCount;
    /**
     * Last digit key pressed during name entry, or -1 before any.
     */
    private int lastKey = -1;
    /**
     * Time after which input is accepted again. pollDirection moves it 200 ms ahead and name entry
     * 2000 ms ahead for multi-tap; setting it to the current time ends a multi-tap.
     */
    private long nextInputTime;
    /**
     * Multi-tap window in milliseconds. A tap of the same key within it changes the previous
     * character instead of adding one.
     */
    private static long keyRepeatDelay = 2000;
	/**
	 * Judging by where each is started: 0 is looping background music, 1 the collectible pickup, 2
	 * death and 3 the box explosion.
	 */
	private Player[] sounds;
	/**
	 * wrapText estimates a line's width as its character count times charWidth. initFontMetrics
	 * sets this value.
	 */
	private int charWidth;
	private int lineHeight;
	/**
	 * Output of wrapText, up to 150 rows. Entries past the last line stay null, and drawTextLines
	 * skips them.
	 */
	private String[] lines;
	/**
	 * Rows that fit the height drawTextLines is given. It is recomputed on every draw.
	 */
	private int visibleLines;
	/**
	 * First row drawn, reset to 0 whenever new text is wrapped.
	 */
	private int scrollLine;
	static Hashtable configHashTable;  
	
	
	/**
	 * Sets up the full-screen canvas, loads the settings, makes sure the score store has five rows
	 * and creates the sound players and the map. The loop thread starts last, so every field it
	 * reads is already set.
	 */
	public TreasureCanvas(TreasureHunt treasurehunt)
    {
		// Passing false keeps key events flowing to keyPressed and keyReleased, which the menus
		// and name entry rely on.
		super(false);
		setFullScreenMode(true);
		game=treasurehunt;
		// Any int works as a seed, because nextRandom masks it to 24 bits on the first call.
		seed=(int)System.currentTimeMillis();
        g=getGraphics();
        g.setColor(0x0);
        g.fillRect(0, 0, 240, 320);
       
        smallFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
        font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        
        try {
			// Record 1 of this store holds the settings byte. If the record is missing, getRecord
			// throws and the catch keeps the field defaults of volume 66 and vibration on; the
			// first saveSettings call then adds the record.
			recordStore = RecordStore.openRecordStore("KTHDB", true);
			try {
				settingsData = recordStore.getRecord(1);
			} finally {
				recordStore.closeRecordStore();
			}
			// Decodes the byte written by saveSettings. For 6, (6 & 3) * 33 = 66, and bit value 4
			// is set, so vibration is on.
			this.volume = (settingsData[0] & 3) * 33;
			if ((settingsData[0] & 4) == 0) vibration = false;
			else vibration = true;
		} catch (Exception e) {
			System.out.println("cant open settings recordStore for reading" + e);
		}
			
        try {
			recordStore = RecordStore.openRecordStore("KTHScoresDB", true);
			// A new store gets five zero-filled 14-byte rows in the layout loadHighScores and
			// saveScore read: bytes 0 to 5 hold the name and 6 to 8 the score. The high-score
			// screen hides rows with a zero score.
			if(recordStore.getNumRecords()>0)recordStore.closeRecordStore();
			else
			{
			byte[] tempData = new byte[14];
			recordStore.addRecord(tempData, 0, tempData.length);
			recordStore.addRecord(tempData, 0, tempData.length);
			recordStore.addRecord(tempData, 0, tempData.length);
			recordStore.addRecord(tempData, 0, tempData.length);
			recordStore.addRecord(tempData, 0, tempData.length);
			
			recordStore.closeRecordStore();
			}
		}catch(Exception e) 
		{
			System.out.println("cant write into rs : "+e);
		}	
		
        // Creates the four players up front, because the loop starts them by index from the end of
        // the intro onward.
        updateSound();
		running=true;
        state=0;
        level=2;
        // Builds the map, the collectible sprite and the player before the thread starts, because
        // new game and play use them.
        initGameAssets();
        
        if(gameLoop==null)
        {
        gameLoop=new Thread(this);
        gameLoop.start();
        }
       
             
    }

    /**
     * Frame loop. Each pass draws the current state into the off-screen buffer, flushes it and
     * then sleeps so that a pass takes about 75 ms.
     */
    public final void run()
    {
		int introFrame=0;
		int blockRedraws=20;
		long start;
		// logo first holds the intro logo and later the splash background. blockImg first holds
		// the intro block and later the menu selector.
		Image logo = null, mbg = null, popup = null, blockImg = null;
		// inits holds the names for the high-score screen and is reloaded whenever it is null.
		// scores is filled in place by loadHighScores, and state 5 reads it to decide on name
		// entry.
		String[] inits = null;
		int[] scores = new int[5];
		
		try {
			logo = Image.createImage("/lg.png");
			blockImg = Image.createImage("/b.png");
			popup = Image.createImage("/popup.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fills scores before any game ends, so state 5 can compare against scores[4]. The names
		// are discarded here, and state 2 loads them itself.
		loadHighScores(scores);
		while (running) {
			start=System.currentTimeMillis();
            switch(state)
            {
	            case 0: //show logo
	            	// introFrame counts 75 ms frames. Below 40 it shows the logo and block column
	            	// (blockRedraws times), and from 40 to 69 the blocks alone. At 70 it loads the
	            	// splash and title, and from 71 to 79 these dissolve in through 500 random 5x5
	            	// clips per frame. From 80 to 99 the full picture shows, and after that the menu
	            	// opens.
	            	introFrame++;
            		//show lg blocks
	    			if(introFrame<40)
	    			{
	                    g.drawImage(logo, 120, 140, Graphics.HCENTER|Graphics.TOP);

	                    
	                    // blockRedraws starts at 20 and drops by one each frame, so the column is
	                    // redrawn 20, then 19, and so on. After the twentieth frame this loop no
	                    // longer runs, and the earlier drawing stays because nothing clears the
	                    // buffer.
	                    for (int i=blockRedraws;i>0;i--) 
	                    {
		                    for (int j=0;j<5;j++) g.drawImage(blockImg, 120, j*20+160-20, Graphics.HCENTER|Graphics.TOP);
	                    }
	                    
						blockRedraws--;
	    			}
	    			else if (introFrame>=40 && introFrame < 70) 
	    			{
	    				for (int j=0;j<5;j++) g.drawImage(blockImg, 120, j*20+160-20, Graphics.HCENTER|Graphics.TOP);
	    			}
	    			else if (introFrame==70) 
	    			{
	    				try 
	    				{
	    					// The splash replaces the logo in the same variable, so every later
	    					// screen draws it as its background.
	    					logo=Image.createImage("/splash.png");
	    					loadTitleImage();
	    				} 
	    				catch (IOException ioe)
	    				{
	    					System.out.println("cant find splash");
	    					ioe.printStackTrace();
	    				} 
	    			} 
	    			else if (introFrame > 70 && introFrame < 80) 
	    			{
						for (int i = 500; i > 0; i--)
						{
						      // Select a random point:
						      g.setClip(nextRandom(240), nextRandom(320), 5, 5);
						      // Draw the image, which only shows up inside
						      // the clip area:
						      g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
						      g.drawImage(titleImg, 10, 20, Graphics.TOP|Graphics.LEFT);
	 					}
	    			}
	    			else if (introFrame >= 80 && introFrame < 100) 
	    			{
	    				g.setClip(0, 0, 240,320);
	    				g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
	    				g.drawImage(titleImg, 10, 20, Graphics.TOP|Graphics.LEFT);
	     			} 
	    			else 
	    			{
	    				g.setClip(0, 0, 240,320);
	    				g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
	    				g.drawImage(titleImg, 10, 20, Graphics.TOP|Graphics.LEFT);
	    				try {
	    					// blockImg is reused for the selector image that state 1 draws next to
	    					// the chosen row.
	    					blockImg=Image.createImage("/sl.png");
	    					mbg = Image.createImage("/mbg.png");
	    				} catch (IOException e) {
	    					System.out.println("cant create titleImage "+e);
	    					e.printStackTrace();
	    				}
	    				introFrame=0;
	    				blockRedraws=0;
	    				
	    				if (language == 0) menuItems = mainMenuTraditional;
	    				else if (language == 1) menuItems = mainMenuSimplified;
	    				else menuItems = mainMenuEnglish;
	    				
	    				menuState = 0;
	    				// Input is ignored for 200 ms, so a key held during the intro does not act
	    				// on the menu.
	    				nextInputTime = System.currentTimeMillis()+200;
	    				state=1;
	    				pendingKey = 0;
	    				if(volume > 0)
	    				{
	    					
	    					// The music starts only if it is not already playing, so entering this
	    					// branch again never restarts it.
	    					if(sounds[0].getState() != Player.STARTED)
	    					{
	    						try {
	    							sounds[0].start();
	    						} catch (MediaException e) {
	    							e.printStackTrace();
	    						}
	    					}	
	    				}
	    			}
	    			break;
	    			
	            case 1: //show mainMenu
	            	blockRedraws=0;
	            	g.drawImage(logo,0, 0, Graphics.TOP|Graphics.LEFT);	
					g.drawImage(titleImg,10, 20, Graphics.TOP|Graphics.LEFT);
	            	g.drawImage(mbg, 10,10, Graphics.TOP|Graphics.LEFT);
	            	// menuState 5 is the yes/no confirmation. While paused it warns that progress
	            	// will be lost; otherwise it asks whether to exit.
	            	if (menuState == 5)
					{
						if(paused) 
						{						 
							if(language == 0)
							{
								g.drawString("你將會失去現在的進度",  120, 45,Graphics.HCENTER|Graphics.TOP);
								g.drawString("確定", 120, 65, Graphics.HCENTER|Graphics.TOP);
							}
							else if(language == 1)
							{
								g.drawString("你将会失去现在的进度", 120, 45, Graphics.HCENTER|Graphics.TOP);
								g.drawString("确定", 120, 65, Graphics.HCENTER|Graphics.TOP);
							}
							else
							{
								g.drawString("YOU WILL LOSE YOUR", 120, 45, Graphics.HCENTER|Graphics.TOP);
								g.drawString("CURRENT PROGRESS..", 120, 65, Graphics.HCENTER|Graphics.TOP);
							}
						} 
						else
						{
							if(language == 0)g.drawString("確定 ?",  120, 65, Graphics.HCENTER|Graphics.TOP);
							else if(language == 1) g.drawString("确定 ?",  120, 65, Graphics.HCENTER|Graphics.TOP);
							else g.drawString("ARE YOU SURE ?",  120, 65, Graphics.HCENTER|Graphics.TOP);
						}
					}
	    			else if(paused)
	    			{
	    				if(language == 0)g.drawString("遊戲暫停", 120, 65, Graphics.HCENTER|Graphics.TOP);
	    				else if(language == 1)g.drawString("游戏暂停", 120, 65, Graphics.HCENTER|Graphics.TOP);
	    				else g.drawString("GAME PAUSED", 120, 65, Graphics.HCENTER|Graphics.TOP);
	    			}
	            	
	    			// Input is handled and the rows drawn before the selector, so the selector
	    			// appears on top at the updated index.
	    			handleMenuInput();
					// The selector sits 13 pixels above its row's text. Rows start at y 88 on the
					// main menu and at 120 elsewhere, 30 pixels apart; for example, row 2 of the
					// options menu is drawn at 180 and its selector at 167.
					g.drawImage(blockImg, 120,menuState == 0?75+30*menuIndex:107+30*menuIndex, Graphics.HCENTER|Graphics.TOP);
					
					break;                                     

				case 2: // high scores
					
					g.drawImage(logo, 0, 0,  Graphics.TOP | Graphics.LEFT);
					g.drawImage(titleImg, 10, 20, Graphics.TOP | Graphics.LEFT);
					g.drawImage(mbg, 10, 10,  Graphics.TOP | Graphics.LEFT);
					// The heading is drawn four times in red at one-pixel diagonal offsets, then
					// once in yellow at the centre, which gives an outline. Titles, soft keys and
					// the HUD use the same pattern.
					g.setColor(0xFBDD4B);
					if (language == 0) 
					{
						g.setColor(0xff0000);
						g.drawString("分數", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分數", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分數", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分數", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("分數", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else if (language == 1)
					{
						g.setColor(0xff0000);
						g.drawString("分数", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分数", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分数", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("分数", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("分数", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else 
					{
						g.setColor(0xff0000);
						g.drawString("HIGHSCORES", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HIGHSCORES", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HIGHSCORES", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HIGHSCORES", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("HIGHSCORES", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					
					// Reloads only when inits is null, which happens after leaving this screen or
					// saving a score. New scores therefore appear without reading the store every
					// frame.
					if (inits == null) inits = loadHighScores(scores); 
					
					for(int i=0;i<5;i++)
					{
						// A zero score marks an empty slot created by the constructor, and that
						// row is skipped.
						if (scores[i]>0)
						{	
							
							g.setFont(smallFont);
							// Rows sit 32 pixels apart starting at y 90.
							g.drawString(inits[i], 40, 90+ i*32, 
									Graphics.TOP | Graphics.LEFT);
							g.drawString(""+scores[i], 180, 90+ i*32, 
									Graphics.TOP | Graphics.RIGHT);
						}
					
					}
					if (language == 0) TreasureCanvas.drawSoftKeys(g,	null, "回上頁"); 
					else if (language == 1) TreasureCanvas.drawSoftKeys(g,	null, "回");
					else TreasureCanvas.drawSoftKeys(g,	null, "BACK"); 
					
					// -7 and -22 are the same codes keyPressed uses to pause play. Here they
					// return to the main menu.
					if (pendingKey == -7 || pendingKey == -22) 
					{
						menuIndex = 0;
						paused = false;
						if (language == 0) menuItems = mainMenuTraditional;
						else if (language == 1)menuItems = mainMenuSimplified;
						else menuItems = mainMenuEnglish;
						menuState = 0;
						nextInputTime = System.currentTimeMillis()+200;
						state = 1;
						inits = null;
						pendingKey = 0;
						// getKeyStates latches presses since its previous call. Calling it here
						// throws away what was pressed on this screen, so those presses do not
						// carry into the next one.
						this.getKeyStates();
					}
					else
					{
						pendingKey = 0;
						this.getKeyStates(); 
					}

					break;
					
				case 3: // new game
					// New game resets the camera, score, items, box flags and collectible timers,
					// then places the player at its start.
					scrollX = 0;
					scrollY = 0;
					tiledlayer.setPosition(scrollX, 0);
					level = 1;
					score = 0;
					enemyCaught = false;
					boxExploded[0] = boxExploded[1] = false;
					hasFuel = false;
					hasJetpack = false;
					hasKey = false;
					// The timers array is kept between games and refilled here each time.
					if (collectibleTimers == null) collectibleTimers = new int[117];
					for (int i = collectibleTimers.length - 1; i >= 0; i--)
					{
						// Each collectible starts at 40, 43 or 46 (40 plus 0, 3 or 6).
						// drawCollectibles uses this value, plus a random 0 to 2, as the tile
						// frame, so the items do not start in step.
						collectibleTimers[i] = 40 + nextRandom(3) * 3;
					}
					player.reset();
					player.setPosition(360, 15);
					// falls through to load the level sprites

				case 4: // load level
				{
					// New arrays are created on every load, so doors, pickups, boxes and enemies
					// return to their starting state.
					spriteXs = new int[15];
					spriteYs = new int[15];
					sprites = new Sprite[15];
					movingSprites = new MovingSprite[12];
					// Only level 1 is defined. For any other level the arrays stay empty, and
					// drawWorld and drawCollectibles fall through their default cases without
					// drawing anything.
					switch (level)
					{
						case 1:
							try
							{
								Image flamesImg = Image.createImage("/flames.png");
								sprites[0] = new Sprite(flamesImg, 18, 18);
								// The collision box is 2 pixels narrower than the 18 by 18 frame
								// on each side and starts 2 pixels lower, so a flame must overlap
								// the player before it triggers.
								sprites[0].defineCollisionRectangle(2, 2, 14, 16);
								spriteXs[0] = 280;
								spriteYs[0] = 610;
								sprites[1] = new Sprite(flamesImg, 18, 18);
								sprites[1].defineCollisionRectangle(2, 2, 14, 16);
								spriteXs[1] = 635;
								spriteYs[1] = 350;
								sprites[2] = new Sprite(flamesImg, 18, 18);
								sprites[2].defineCollisionRectangle(2, 2, 14, 16);
								spriteXs[2] = 235;
								spriteYs[2] = 35;
								
								Image tileImg = Image.createImage("/tile.png");
								// Frames 52 to 54 of the map tile sheet, played forward and back,
								// animate these pickups.
								int[] keySeq = {52, 53, 54, 53, 52};
								sprites[3] = new Sprite(tileImg, 16, 16);
								sprites[3].setFrameSequence(keySeq);
								spriteXs[3] = 680;
								spriteYs[3] = 475;
								sprites[4] = new Sprite(tileImg, 16, 16);
								sprites[4].setFrameSequence(keySeq);
								spriteXs[4] = 440;
								spriteYs[4] = 670;
								sprites[5] = new Sprite(tileImg, 16, 16);
								sprites[5].setFrameSequence(keySeq);
								spriteXs[5] = 200;
								spriteYs[5] = 780;
								
								Image jetpackImg = Image.createImage("/jetPack.png");
								sprites[6] = new Sprite(jetpackImg, 16, 24);
								spriteXs[6] = 210;
								spriteYs[6] = 733;
								sprites[7] = new Sprite(jetpackImg, 16, 24);
								spriteXs[7] = 340;
								spriteYs[7] = 600;
								sprites[8] = new Sprite(jetpackImg, 16, 24);
								spriteXs[8] = 410;
								spriteYs[8] = 350;
								
								Image doorImg = Image.createImage("/door.png");
								sprites[9] = new Sprite(doorImg, 40, 64);
								// Frame 1 marks a closed door. onTrigger opens a door by setting
								// frame 0 when its pickup is taken, and tests for frame 1 to block
								// the player.
								sprites[9].setFrame(1);
								spriteXs[9] = 530;
								spriteYs[9] = 560;
								sprites[10] = new Sprite(doorImg, 40, 64);
								sprites[10].setFrame(1);
								spriteXs[10] = 100;
								spriteYs[10] = 297;
								sprites[11] = new Sprite(doorImg, 40, 64);
								sprites[11].setFrame(1);
								spriteXs[11] = 620;
								spriteYs[11] = 163;
								
								Image treasureImg = Image.createImage("/tr.png");
								sprites[12] = new Sprite(treasureImg, 40, 40);
								spriteXs[12] = 600;
								spriteYs[12] = 110;
								
								Image boxImg = Image.createImage("/box.png");
								sprites[13] = new Sprite(boxImg, 16, 35);
								spriteXs[13] = 575;
								spriteYs[13] = 50;
								sprites[14] = new Sprite(boxImg, 16, 35);
								spriteXs[14] = 655;
								spriteYs[14] = 50;
								
								Image enemy1Img = Image.createImage("/e1.png");
								movingSprites[0] = new MovingSprite(false, 64, 8, 128, 4, enemy1Img, 30, 30);
								movingSprites[7] = new MovingSprite(false, 0, 533, 190, 4, enemy1Img, 30, 30);
								
								Image enemy4Img = Image.createImage("/e4.png");
								movingSprites[1] = new MovingSprite(false, 670, 150, 225, 4, enemy4Img, 25, 24);
								movingSprites[2] = new MovingSprite(false, 290, 256, 210, 3, enemy4Img, 25, 24);
								movingSprites[3] = new MovingSprite(false, 430, 540, 150, 4, enemy4Img, 25, 24);
								
								Image enemy5Img = Image.createImage("/e5.png");
								movingSprites[4] = new MovingSprite(false, 335, 256, 215, 4, enemy5Img, 30, 40);
								
								Image enemy6Img = Image.createImage("/e6.png");
								int[] enemySeq = {0, 1, 2, 3};
								movingSprites[5] = new MovingSprite(false, 723, 256, 100, 3, enemy6Img, 56, 35);
								movingSprites[5].setFrameSequence(enemySeq);
								movingSprites[6] = new MovingSprite(false, 110, 532, 135, 3, enemy6Img, 56, 35);
								movingSprites[6].setFrameSequence(enemySeq);
								
								Image enemy3Img = Image.createImage("/e3.png");
								movingSprites[8] = new MovingSprite(false, 190, 16, 160, 6, enemy3Img, 30, 30);
								movingSprites[9] = new MovingSprite(false, 768, 300, 165, 4, enemy3Img, 30, 30);
								
								Image crusherImg = Image.createImage("/hh.png");
								// Each crusher uses its whole image as a single frame.
								movingSprites[10] = new MovingSprite(true, 600, 740, 60, 4, crusherImg, crusherImg.getWidth(),
										crusherImg.getHeight());
								movingSprites[11] = new MovingSprite(true, 600, 475, 70, 5, crusherImg, crusherImg.getWidth(),
										crusherImg.getHeight());
							}
							catch (Exception e)
							{
								System.out.println("Exception while creating sprites.." + e);
							}
							break;
						default:
							break;
					}
					// Loading goes straight to play.
					state = 9;
				}
					break;
					
				case 5: //showmessage
					// The caller that set messageIndex already wrapped the text to 150 pixels. The
					// LEFT anchor makes drawTextLines add the red outline.
					g.drawImage(popup, 120, 68, Graphics.HCENTER|Graphics.TOP);
					drawTextLines(g, 120, 84, Graphics.LEFT, 320);
					if (pendingKey == -5) 
					{
						// Death messages (index 9 and up) end the run. A score above the lowest
						// saved one leads to name entry with six blanks; otherwise a new game
						// starts at once. Lower indices resume play.
						if (messageIndex >= 9) 
						{
							if (score > scores[4]) 
							{	
								nameCursor = 0;
								nameChars[0] = ' ';
								nameChars[1] = ' ';
								nameChars[2] = ' ';
								nameChars[3] = ' ';
								nameChars[4] = ' ';
								nameChars[5] = ' ';
								nameEntry = true;
								state = 6;
							} 
							else
							{
								state = 3;
							}
						} 
						else 
						{
							
							state = 9;
						}
					}
					
					// Clears any key other than fire, so only a fire press made while the popup is
					// showing dismisses it.
					pendingKey = 0;
					break;
					
				case 6 : //getName
					
					g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(titleImg, 10, 20, Graphics.TOP | Graphics.LEFT);
					g.drawImage(mbg, 10, 10, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFBDD4B);
					g.setFont(smallFont);
					if (language == 0) {
						g.setColor(0xff0000);
						g.drawString("輸入你的名字", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("輸入你的名字", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("輸入你的名字", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("輸入你的名字", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("輸入你的名字", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else if (language == 1)
					{
						g.setColor(0xff0000);
						g.drawString("输入你的名字", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("输入你的名字", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("输入你的名字", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("输入你的名字", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("输入你的名字", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else 
					{
						g.setColor(0xff0000);
						g.drawString("ENTER YOUR NAME", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ENTER YOUR NAME", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ENTER YOUR NAME", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ENTER YOUR NAME", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("ENTER YOUR NAME", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					// Moves the cursor on when the character under it is not blank and the
					// multi-tap window has passed. It stops at the last slot.
					if (nameCursor < (maxNameLength - 1)) 
					{
						if (nameChars[nameCursor] != ' ') 
						{
							if (nextInputTime < System.currentTimeMillis()) 
							{
								nameCursor++;
								repeatCount = 0;
							}
						}
					}
					// The soft-key labels appear only after the first character, in line with
					// keyReleased, which finishes entry only when nameCursor is at least 1.
					if (nameCursor > 0)
					{
						if (language == 0) TreasureCanvas.drawSoftKeys(g, "清除", "下一頁");
						else if (language == 1) TreasureCanvas.drawSoftKeys(g, "清除", "下一页");
						else TreasureCanvas.drawSoftKeys(g, "CLEAR",  "NEXT");
					}
					
					g.setColor(0xFBDD4B);
					g.drawString(new String(nameChars), 120, 152,Graphics.HCENTER|Graphics.TOP);
					
					// keyReleased clears nameEntry when the player confirms. The save then runs on
					// this thread, and inits is cleared so that state 2 reloads the updated table.
					if(!nameEntry)
					{
						saveScore();
						nameEntry = false;
						inits = null;
						state = 2;
						pendingKey = 0;
					}
					break;	
					
				case 7: // about
					
					// pollDirection returns 1 or -1 at most once every 200 ms. Inside the delay it
					// returns raw key bits, and any nonzero combination of them is even and at
					// least 2, so it never equals 1 or -1.
					int key = pollDirection();
					g.setColor(0xFBDD4B);

					if(key == 1)
					{
						// visibleLines comes from drawTextLines in the previous frame. For
						// example, with lineCount 20 and 13 visible rows, scrollLine stops at 7.
						if (((scrollLine + visibleLines) < lineCount))
						{
							scrollLine++;
						}
					}
					else if(key == -1)
					{
							if (scrollLine > 0)
							{
							scrollLine--;
							}
					}
					else if (pendingKey == -7 || pendingKey == -22) 
					{
						nextInputTime = System.currentTimeMillis()+200;
						state = 1;
					}
					
					pendingKey = 0;
					g.drawImage(logo, 0, 0,  Graphics.TOP | Graphics.LEFT);
					g.drawImage(titleImg, 10, 20, Graphics.TOP | Graphics.LEFT);
					g.drawImage(mbg, 10, 10,  Graphics.TOP | Graphics.LEFT);
					
					if (language == 0) 
					{
						g.setColor(0xff0000);
						g.drawString("關於", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("關於", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("關於", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("關於", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("關於", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else if (language == 1)
					{
						g.setColor(0xff0000);
						g.drawString("关于", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("关于", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("关于", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("关于", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("关于", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else 
					{
						g.setColor(0xff0000);
						g.drawString("ABOUT", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ABOUT", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ABOUT", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("ABOUT", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("ABOUT", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					
					g.setFont(smallFont);
					// A height of 220 with 16-pixel rows gives 13 visible rows. The HCENTER anchor
					// leaves out the red outline.
					drawTextLines(g, 120, 70,Graphics.HCENTER, 220);
								
					if (language == 0) TreasureCanvas.drawSoftKeys(g,	null, "回上頁"); 
					else if (language == 1) TreasureCanvas.drawSoftKeys(g,	null, "回");
					else TreasureCanvas.drawSoftKeys(g,	null, "BACK"); 
					
					break;
					
				case 8 : // controls
					
					// Uses the same scrolling rules as the about screen, applied to the help text
					// that was wrapped when the menu opened this screen.
					int helpKey = pollDirection();
					g.setColor(0xFBDD4B);

					if(helpKey == 1)
					{
						if (((scrollLine + visibleLines) < lineCount))
						{
							scrollLine++;
						}
					}
					else if(helpKey == -1)
					{
							if (scrollLine > 0)
							{
							scrollLine--;
							}
					}
					else if (pendingKey == -7 || pendingKey == -22) 
					{
						nextInputTime = System.currentTimeMillis()+200;
						state = 1;
					}
					
					pendingKey = 0;
					g.drawImage(logo, 0, 0,  Graphics.TOP | Graphics.LEFT);
					g.drawImage(titleImg, 10, 20, Graphics.TOP | Graphics.LEFT);
					g.drawImage(mbg, 10, 10,  Graphics.TOP | Graphics.LEFT);
					
					if (language == 0) 
					{
						g.setColor(0xff0000);
						g.drawString("幫助", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("幫助", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("幫助", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("幫助", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("幫助", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else if (language == 1)
					{
						g.setColor(0xff0000);
						g.drawString("帮助", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("帮助", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("帮助", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("帮助", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("帮助", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					else 
					{
						g.setColor(0xff0000);
						g.drawString("HELP", 119,49, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HELP", 119,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HELP", 121,51, Graphics.HCENTER|Graphics.TOP);
						g.drawString("HELP", 121,49, Graphics.HCENTER|Graphics.TOP);
						g.setColor(0xFBDD4B);
						g.drawString("HELP", 120,50, Graphics.HCENTER|Graphics.TOP);
					}
					
					g.setFont(smallFont);
					drawTextLines(g, 120, 70,Graphics.HCENTER, 220);
								
					if (language == 0) TreasureCanvas.drawSoftKeys(g,	null, "回上頁"); 
					else if (language == 1) 
						TreasureCanvas.drawSoftKeys(g,	null, "回");
					else TreasureCanvas.drawSoftKeys(g,	null, "BACK"); 
					
					
					break;
															
				case 9: //show game play
					
					// Player input is handled before the camera, so the screen position checked
					// below already includes this frame's move.
					player.handleKey(this.getKeyStates());					
					// Keeps the player between x 80 and 160 on screen by moving the map the
					// opposite way. For example, at x 70 dx is 10, so scrollX rises by 10 and the
					// player moves to 80. At a map edge scrollX is clamped and the player stays
					// where it is, which lets it walk up to the screen edge.
					int p = player.getX();
	                int dx = 0;
	                if(p < 80)
	                    dx = 80 - p;
	                else
	                if(p > 160)
	                    dx = 160 - p;
	                if(dx != 0)
	                {
	                    scrollX += dx;
	                    if(scrollX > 0)
	                    {
	                        scrollX = 0;
	                    }
	                    else
	                    if(scrollX < -528)
	                    {
	                        scrollX = -528;
	                    }
	                    else
	                    {
	                        player.setPosition(p + dx, player.getY());
	                    }
	                    tiledlayer.setPosition(scrollX, tiledlayer.getY());
	                }
	                // The vertical version uses a band of 110 to 170 and a lower limit of -600.
	                p = player.getY();
	                dx = 0;
	                if(p < 110)
	                    dx = 110 - p;
	                else
	                if(p > 170)
	                    dx = 170 - p;
	                if(dx != 0)
	                {
	                    scrollY += dx;
	                    if(scrollY > 0)
	                    {
	                        scrollY = 0;
	                    }
	                    else
	                    if(scrollY < -600)
	                    {
	                        scrollY = -600;
	                    }
	                    else
	                    {
	                        player.setPosition(player.getX(), p + dx);
	                    }
	                    tiledlayer.setPosition(tiledlayer.getX(), scrollY);
	                }
	                // Draw order matters: the map first, then the level objects with their
	                // collision checks, the player, the collectibles on top and finally the HUD.
	                tiledlayer.paint(g);
	                drawWorld();
	                player.paint(g);                              
	                drawCollectibles();
	               
	                if(language == 0)
	                {
	                	g.setColor(0xff0000);
	                	g.drawString("分數:",20,1,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分數:",20,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分數:",22,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分數:",22,1,Graphics.HCENTER|Graphics.TOP); 
		                g.setColor(0xFBDD4B);
		                g.drawString("分數:",21,2,Graphics.HCENTER|Graphics.TOP); 
	                }
	                else if(language == 1)
	                {
	                	g.setColor(0xff0000);
	                	g.drawString("分数:",20,1,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分数:",20,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分数:",22,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("分数:",22,1,Graphics.HCENTER|Graphics.TOP); 
		                g.setColor(0xFBDD4B);
		                g.drawString("分数:",21,2,Graphics.HCENTER|Graphics.TOP); 
	                }
	                else
	                {
	                	g.setColor(0xff0000);
	                	g.drawString("SCORE:",25,1,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("SCORE:",25,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("SCORE:",27,3,Graphics.HCENTER|Graphics.TOP); 
		                g.drawString("SCORE:",27,1,Graphics.HCENTER|Graphics.TOP); 
		                g.setColor(0xFBDD4B);
		                g.drawString("SCORE:",26,2,Graphics.HCENTER|Graphics.TOP); 
	                }
	                
	                // The leading spaces push the number to the right of the label.
	                g.drawString("      "+score, 30,2,Graphics.TOP|Graphics.LEFT); 
                                

	                // While the player is in state 6, a 230-pixel bar shows player.timer out of
	                // 500. For example, timer 250 gives 50 percent and 115 pixels. The percentage
	                // is truncated first, so timer 4 gives 0 percent and an empty bar.
	                if(player.state==6)
	                {
	                	g.setColor(0xF12A20);
	                	g.fillRect(5, 310, 230, 8);
	                	int percent=player.timer*100/500;
	                	int timerLength=(percent*230)/100;
		                g.setColor(0xFA8717);
		                g.fillRect(6, 312, timerLength, 4);
	                }
		             		                
					break;
					
				default:
	            		
            }
		
            // Copies the off-screen buffer to the display once per frame, after all drawing is
            // done.
            flushGraphics();
			int timeTaken = (int)(System.currentTimeMillis()-start);
			// Sleeps for the rest of the 75 ms, for example 45 ms after a 30 ms frame. A slower
			// frame only yields, and an interrupt ends the loop.
			if(timeTaken<75) 
				try { Thread.sleep(75-timeTaken);} 
				catch (InterruptedException e) 
				{
					running=false;
				}
			else Thread.yield();				
        }
    }
	
	  
	/**
	 * Loads the title image for the current language. The language menu calls it again whenever
	 * the language changes; if loading fails, titleImg stays null.
	 */
	private void loadTitleImage() {
		titleImg=null;
		try{	
			if(language==0)titleImg=Image.createImage("/title_t.png");
			else if(language==1)titleImg=Image.createImage("/title_s.png");
			else titleImg=Image.createImage("/title_e.png");
		}catch(Exception e){
		System.out.println("Exception in loading images "+e.getMessage());
		}
	}

	/**
	 * One tile sheet supplies both the map and the collectible sprite's 16 by 16 frames. The
	 * player sprite uses 25 by 40 frames and receives this canvas as a reference.
	 */
	private void initGameAssets()
    {
		Image tileImg = null;
          try
            {
			tileImg = Image.createImage("/tile.png");
              collectible = new Sprite(tileImg, 16, 16);
              buildTileMap(tileImg);
              player = new Player2(Image.createImage("/player.png"), 25, 40,this);
            
            }catch(IOException e)
            {
        	System.out.println("errar while creating gameAssets");
              e.printStackTrace();
            }
    }
	/**
	 * The platform calls this when the canvas leaves the screen. It stops the music and, during
	 * play, opens the pause menu so the game waits for the player.
	 */
	protected final void hideNotify()
	{
		try {
			sounds[0].stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}		
		if(state==9)
		{
			menuIndex=0;
			paused=true;
			previousState=state;
			if (language == 0) menuItems = pauseMenuTraditional;
			else if (language == 1) menuItems = pauseMenuSimplified;
			else menuItems = pauseMenuEnglish;
			menuState = 1;
			state = 1;
		}
	}
	
	/**
	 * Pushes a touched box 8 pixels along with the player: to the right when dir is true, to the
	 * left otherwise. For example, box 13 at x 575 moves to 583. If neither box is touched, the
	 * player returns to idle state 0. The test uses the screen positions drawWorld set in the last
	 * frame.
	 */
	public final void movePlayer(boolean dir)
	{
		if(dir)
		{
			if (player.collidesWith(sprites[13], false)) 
			{
				player.move(8, 0);
				spriteXs[13] += 8;
			} 
			else if (player.collidesWith(sprites[14], false)) 
			{
				player.move(8, 0);
				spriteXs[14] += 8;
			} 
			else 
			{
				player.state = 0;
				player.setFrameSequence(Player2.idleFrames);
			}
		}
		else
		{
			if (player.collidesWith(sprites[13], false))
			{
				player.move(-8, 0);
				spriteXs[13] -= 8;
			} 
			else if (player.collidesWith(sprites[14], false)) 
			{
				player.move(-8, 0);
				spriteXs[14] -= 8;
			} 
			else 
			{
				player.state = 0;
				player.setFrameSequence(Player2.idleFrames);
			}
		  }
	}
	
	/**
	 * Handles contact with a level object or trigger rectangle, where id is a sprite index from 0
	 * to 14, or -1 or -2 for hazard rectangles. It sets messageIndex and updates items and doors.
	 * Ids above 2 then open the message popup, while ids of 2 and below play the death sound,
	 * vibrate and kill the player. Door and box cases can return early without a message.
	 */
	private void onTrigger(int id) 
	{ 
		// Passed to player.die: 1 for the -2 hazards and 0 for every other id.
		int deathKind = 0; 

		switch (id) 
		{ 
			case -2: 
				deathKind = 1; 
				messageIndex = 10; 
				break; 
			case -1: 
				messageIndex = 13; 
			break; 
			case 0: 
				messageIndex = 9; 
			break; 
			case 1: 
				messageIndex = 9; 
			break; 
			case 2: 
				messageIndex = 9; 
			break; 
			case 3: 
				messageIndex = 4; 
				// Hiding the pickup also stops further contact, because MIDP sprites collide only
				// while visible. The matching door (11 for 3, 10 for 4, 9 for 5) switches to its
				// open frame 0.
				sprites[3].setVisible(false); 
				sprites[11].setFrame(0); 
			break; 
			case 4: 
				messageIndex = 4; 
				sprites[4].setVisible(false); 
				sprites[10].setFrame(0); 
			break; 
			case 5: 
				messageIndex = 4; 
				sprites[5].setVisible(false); 
				sprites[9].setFrame(0); 
			break; 
			case 6: 
				messageIndex = 3; 
				player.timer += 300; 
				// Caps timer at 500, the full length of the fuel bar. For example, 0 becomes 300,
				// and 300 becomes 500.
				if (player.timer > 500) player.timer = 500; 
				// Either this flag or hasFuel lets the 0 key start the jetpack in keyPressed.
				hasJetpack = true; 
				sprites[6].setVisible(false); 
			break; 
			case 7: 
				messageIndex = 3; 
				player.timer += 300; 
				if (player.timer > 500) player.timer = 500; 
				hasJetpack = true; 
				sprites[7].setVisible(false); 
			break; 
			case 8: 
				messageIndex = 2; 
				player.timer += 300; 
				if (player.timer > 500) player.timer = 500; 
				hasFuel = true; 
				sprites[8].setVisible(false); 
			break; 
			case 9: 
			case 10: 
			case 11: 
				// A closed door (frame 1) pushes the player 20 pixels back out, to the left for
				// doors 9 and 11 and to the right for door 10, and shows the need-a-key message.
				// An open door does nothing.
				if (sprites[id].getFrame() == 1) 
				{ 
					switch (id) 
					{ 
						case 9: 
							player.setPosition(player.getX() - 20, player.getY()); 
						break; 
						case 10: 
							player.setPosition(player.getX() + 20, player.getY()); 
						break; 
						case 11: 
							player.setPosition(player.getX() - 20, player.getY()); 
						break; 
					} 
					messageIndex = 1; 
				}
			else 
			{ 
				return; 
			} 
			break; 
			case 12: 
				// The treasure message has index 5, below 9, so dismissing its popup resumes play.
				messageIndex = 5; 
				sprites[12].setVisible(false); 
			break; 
			case 13: 
			case 14: 
				// Flying into a box (state 6) only bumps the player 8 pixels up and back, against
				// its facing direction.
				if (player.state == 6) 
				{ 
					if (player.facingRight) 
					{ 
						player.move(-8, -8); 
					} 
					else 
					{ 
						player.move(8, -8); 
					} 
					messageIndex = 6; 
				} 
				else if (player.state == 1 || player.state == 0) 
				{ 
					player.setFrameSequence(Player2.ropeFrames); 
					player.state = 7; 
				// Walking into a box enters push state 7. The player then steps back 2 pixels at a
				// time, against its facing direction, until it no longer overlaps the box.
				while (player.collidesWith(sprites[id], false)) 
				{ 
					if (player.facingRight) 
					{ 
						player.move(-2, 0); 
					} 
					else 
					{ 
						player.move(2, 0); 
					} 
				 } 
				 // One step forward restores a slight overlap, which movePlayer needs to keep
				 // pushing. Without it the next push would fall back to idle.
				 if (player.facingRight) 
				 { 
					 player.move(2, 0); 
				 }
				 else 
				 { 
					 player.move(-2, 0); 
				 } 
				 return;
				} 
				else 
				{ 
					return; 
				}
			break; 
		} 
		// A popup width of 150 with font size 0 gives 15 characters per line.
		if (language == 0) lineCount = wrapText(messagesTraditional[messageIndex],150,0);
		else if (language == 1) lineCount = wrapText(messagesSimplified[messageIndex],150,0);
		else lineCount = wrapText(messagesEnglish[messageIndex],150,0);
		scrollLine = 0;
		// Ids 0 to 2 are the flames, and -1 and -2 are hazard rectangles; all of these kill.
		// Higher ids only show a message.
		if (id > 2) 
		{  
			state = 5; 
		}
		else 
		{
			if( volume > 0)
			{
				
				if(sounds[2].getState() != Player.STARTED)
				{
					try {
						sounds[2].start();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}	
			}
			if (vibration) game.vibra(100);
			player.die(deathKind);
		}
	}
	
	/**
	 * Kills the player after contact with an enemy or crusher. Ids 0, 4, 7, 8 and 9 give message
	 * 12, ids 1 to 3 message 10, ids 5 and 6 message 9 with death kind 0, and crushers 10 and 11
	 * message 11. It then plays the death sound if sound is on, calls game.vibra if vibration is
	 * on, and calls player.die.
	 */
	private void onEnemyHit(int id)
	{
		int deathKind = 0;
	
		switch (id) 
		{
			case 0:
			case 7:
			case 4:
			case 8:
			case 9:
				messageIndex = 12;
				deathKind = 1;
				break;
	
			case 1:
			case 2:
			case 3:
				deathKind = 1;
				messageIndex = 10;
				break;
	
			case 5:
			case 6:	
				deathKind = 0;
				messageIndex = 9;
				break;
	
			case 10:
			case 11:
				deathKind = 1;
				messageIndex = 11;
				break;
		}

		if (language == 0) lineCount = wrapText(messagesTraditional[messageIndex], 150, 0);
		else if (language == 1) lineCount = wrapText(messagesSimplified[messageIndex], 150, 0);
		else lineCount = wrapText(messagesEnglish[messageIndex], 150, 0);
		scrollLine = 0;
		
		if(volume>0)
		{
			// The sound is not restarted while it is still playing, so hits in quick succession do
			// not cut it off.
			if(sounds[2].getState() != Player.STARTED){
			try {
						sounds[2].start();
					} catch (MediaException e) {
						e.printStackTrace();
					}	
							
			}
		}
		if (vibration) game.vibra(100);
		player.die(deathKind);
	}
	
	/**
	 * Draws level 1's objects, enemies and crushers at world position plus scroll, and runs every
	 * collision check of play. While the player is in state 5, all of these checks are skipped.
	 */
	private void drawWorld() 
	{		
		int lx;
		int ly;
		int lr;
		int lb;
		switch (level) 
		{
			default:
			break;
	
			case 1: // level 1	
				if (enemyCaught) 
				{
					// Enemy 6 is hidden once the caught sequence set in animateBox wraps back to
					// frame 0.
					if (movingSprites[6].getFrame() == 0) 
					{
						movingSprites[6].setVisible(false);
					}
				}
				/* sprites */
				for (int i = sprites.length-1; i >= 0; --i)
				{						
					lx = spriteXs[i] + scrollX;
					ly = spriteYs[i] + scrollY;
					lr = lx + sprites[i].getWidth();
					lb = ly + sprites[i].getHeight();
		
					// Only objects that overlap the 240 by 320 screen are positioned, drawn,
					// animated or tested, so an object off screen can never trigger.
					if (lr > 0 && lb > 0 && lx < 240 && ly < 320) 
					{
						sprites[i].setPosition(spriteXs[i] + scrollX, spriteYs[i]	+ scrollY);
						sprites[i].paint(g);
				
						// Flames and pickups below index 9 both collide and animate. Doors 9 to 11
						// are only drawn, because contact with them comes through trigger
						// rectangles 10 to 12. Indices 12 to 14 collide but are not stepped here.
						if(i < 9)
						{
							if (player.state != 5 && player.collidesWith(sprites[i], false)) 
							{
								onTrigger(i);
							}
							sprites[i].nextFrame();
						} 
						else if(i > 11)
						{ 
							if(player.state != 5){
							if (player.collidesWith(sprites[i], false)) 
							{
								onTrigger(i);
							}
							}
						}
					}
				}
		
				/* enemies */
				for (int i = movingSprites.length-3; i >= 0; --i)
				{	
					// The loop starts at index 9 and counts down, which leaves the two crushers
					// for the clipped drawing below.
					movingSprites[i].updateAndPaint(g, scrollX, scrollY);
					
					if (player.state != 5 && player.collidesWith(movingSprites[i], false)) 
					{
						onEnemyHit(i);
					}
				}
		
				/* triggers */
				for (int i = triggerLeft.length-1; i >= 0; --i)
				{
					// Each rectangle is shifted into screen space and passed as left, top, right,
					// bottom.
					if (player.state != 5 && player.intersects(triggerLeft[i]+scrollX, triggerTop[i]+scrollY, triggerRight[i]+scrollX,
							triggerBottom[i]+scrollY)) 
					{
						if (i<5) 
						{
						onTrigger(-1);
						} 
						else if (i < 10) 
						{
						onTrigger(-2);
						} 
						else 
						{
						// Rectangle 10 maps to door 9, 11 to door 10 and 12 to door 11.
						onTrigger(9 + (i - 10));
						}
					}
				}		
				/* let the boxes fall once they are pushed off their ledges */
				if (spriteXs[13] < (560-5) && sprites[13].isVisible()) 
				{
					// Box 13 starts at x 575 and drops once pushed left of 555; box 14 starts at
					// 655 and drops once pushed right of 670. For example, three pushes of 8 to
					// the left take box 13 to 551.
					animateBox(13);
				}
				if (spriteXs[14] > (655+15) && sprites[14].isVisible()) 
				{
					animateBox(14);
				}
		
				/* crushers, drawn inside their clip windows */
				
				g.setClip(clipX[0]+scrollX, clipY[0]+scrollY, clipWidth[0],clipHeight[0]);
				// Each crusher is moved once, through its first window, and only painted through
				// its second. The collision test runs once after both.
				movingSprites[11].updateAndPaint(g, scrollX, scrollY);
				
				g.setClip(clipX[1]+scrollX, clipY[1]+scrollY, clipWidth[1],clipHeight[1]);
				movingSprites[11].paint(g);
				if (player.state != 5 && player.collidesWith(movingSprites[11], false)) 
				{
					onEnemyHit(11);
				}
				
				g.setClip(clipX[2]+scrollX, clipY[2]+scrollY, clipWidth[2],clipHeight[2]);
				movingSprites[10].updateAndPaint(g, scrollX, scrollY);
				
				g.setClip(clipX[3]+scrollX, clipY[3]+scrollY, clipWidth[3],clipHeight[3]);
				movingSprites[10].paint(g);
				if (player.state != 5 && player.collidesWith(movingSprites[10], false)) 
				{
					onEnemyHit(10);
				}
				
				
				// Restores the full-screen clip, which the player, collectibles and HUD drawn
				// afterwards depend on.
				g.setClip(0,0,240,320);
				
			break;
		}
	}
	
	/**
	 * Runs every frame for a falling box. It ends the player's push state and moves the box down 3
	 * pixels. Once the box passes y 70 it swaps in the explosion sheet and sound, then steps the
	 * explosion until the sequence wraps. Starting at y 50, the box passes 70 on the seventh frame
	 * (50 + 21 = 71).
	 */
	private void animateBox(int i)
	{
		if(player.state==7){
			player.state=0;
			player.setFrameSequence(Player2.idleFrames);
		 	}
		spriteYs[i] += 3;
		
		if (spriteYs[i] > 70) 
		{
			if(boxExploded[i-13])
			{ 
				sprites[i].nextFrame();
				
				// getFrame returns the position in the 13-entry sequence, so it reads 0 again
				// after 13 steps. At that point the box tests enemy 6 once and is hidden.
				if (sprites[i].getFrame() == 0) 
				{
					if (sprites[i].collidesWith(movingSprites[6], false)) 
					{
						int []seq={4,5,4,5,4,5,4,5};
						movingSprites[6].setFrameSequence(seq); 
						movingSprites[6].nextFrame();
						enemyCaught = true;
					}
					// A hidden box fails the isVisible checks in drawWorld, so animateBox is no
					// longer called for it.
					sprites[i].setVisible(false);
				}
			}
			else
			{
				if (explosionImg == null)
				{
					try {
						explosionImg = Image.createImage("/exp.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(volume>0)
				{
				
					if(sounds[3].getState() != Player.STARTED)
					{
						try {
								sounds[3].start();
						}catch (MediaException e) {	
								e.printStackTrace();
						}
			
					}	
				}
				if (vibration) game.vibra(1000);
				
				// The explosion frames are 50 by 60, larger than the 16 by 35 box. The sequence
				// holds frame 0 for three steps and frame 4 for four steps.
				sprites[i].setImage(explosionImg, 50, 60);
				int []seq={0,0,0,1,1,2,2,3,3,4,4,4,4};  
				sprites[i].setFrameSequence(seq);
				boxExploded[i-13]=true;
			}
		}
	}
	
	/**
	 * Draws level 1's collectibles using two coordinate tables and each item's timer, and adds 25
	 * to the score for every item the player touches.
	 */
	private void drawCollectibles()
	{
		int lx;
		int ly;
		int lr;
		int lb;
		switch (level)
		{
			default:
			break;
	
			case 1: // level 1				
				// collectibleColumns and collectibleRows are parallel: entry i is the tile column
				// and row of collectible i. The same i indexes collectibleTimers, which must be at
				// least as long.
				final int[] collectibleColumns = 
				{ 
				     2, 1, 4,7, 1, 5, 7,11, 9,13,17,21,25,29,34,37,41,45,13,17,19,21,22,25,17,21, 24, 29,17, 21, 24, 29,17, 20, 24,29, 20, 24, 29, 17, 20,13,17,20, 29,33,37,41, 45,10,13,17,20, 24,29,  33,  37,  40,  43, 17, 21, 24, 27, 30,17, 21, 24,27,30,33,36,39,42,33,36,39,42,34, 37, 41, 45, 34, 37, 41, 45,37, 41, 45, 34, 37, 41, 45, 34, 37, 41, 34, 37, 41, 45,3,7,10,3,7,10,3,7,10,2,6,10,3,6,2,5,8,11,
				};
				
				final int[] collectibleRows = { 2,4, 1,8, 10,6, 10,10,1,2,2,2,2,2,2,2,2,2,5,5,5,5,9,9,13, 13, 13,13, 18, 18,18, 18, 21,21,21,21,27,27, 27, 31, 31, 36,36,36,36, 36,36,36,36,42,42,42,42,42,42, 42, 42, 42,42, 45,45,45, 46, 46,50, 50,50, 50,50, 48, 47,47, 48, 53,53,53,53,12,12,12,12,16,16,16,16, 20,20,20,20,26,26,26,30,30,30, 8, 8,8,8,12,12,12,21,21,21, 25,25,25,35,35,35,42,42,50,50,50,50,
				};
	
				
				for (int i = collectibleColumns.length-1; i >= 0; --i)
					if (collectibleTimers[i] > 0)
					{
						// Tile column and row times 16 give world pixels; for example, column 2
						// and row 4 give 32, 64.
						lx = (collectibleColumns[i] << 4) + scrollX;
						ly = (collectibleRows[i] << 4) + scrollY;
						lr = lx + 16;
						lb = ly + 16;
						
						if (lr > 0 && lb > 0 && lx < 240 && ly < 320) 
						{
							// Below 55 the item is present and drawn with its timer as the tile
							// frame plus a random 0 to 2, which makes it flicker.
							if(collectibleTimers[i] < 55)
							{
								collectible.setPosition(lx, ly);	
			
								collectible.setFrame(collectibleTimers[i] + nextRandom(3));
								collectible.paint(g);
								
								// A pickup plays sound 1, adds 25 and sets the timer to 55, so
								// later frames play the pickup frames instead of scoring again.
								if (player.intersects(lx, ly, lr, lb))
								{
									if(volume>0){
									if(sounds[1].getState() != Player.STARTED){
									try {
											sounds[1].start();
											}catch (MediaException e) {	
												e.printStackTrace();
									}
			
									 }
									}
									score += 25;
									collectibleTimers[i] = 55;
								}
							} 
							else 
							{
								collectible.setPosition(lx, ly);
								collectible.setFrame(collectibleTimers[i]);
								collectible.paint(g);
								// From 55 the timer runs 56, 57, and then 58 mod 58 = 0, which
								// hides the item for good because only positive timers are drawn.
								// The timer advances only while the item is on screen.
								++collectibleTimers[i];
								collectibleTimers[i] %= (55+3);
							}
						}
					}
				break;
		}
	}
    
    /**
     * Fills a 48 by 57 layer of 16-pixel tiles, 768 by 912 pixels in all, from staticMap. In MIDP
     * a cell value of 0 is empty, and positive values select tiles from img.
     */
    private void buildTileMap(Image img) 
    {
    	final int[][] staticMap = 
    	{
    	    {61, 65, 12, 11, 12, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
    	    11, 11, 11, 11, 11, 11, 11, 64, 61, 65, 33, 34, 11, 11, 11, 11, 11, 11, 11, 24, 25, 26, 64, 61},
    	    {61, 65, 11, 1, 11, 11, 11, 11, 11, 11, 11, 11, 11, 1, 37, 38, 11, 11, 12, 12, 12, 12, 11, 11, 11, 12,
    	    12, 11, 11, 11, 11, 64, 61, 65, 35, 36, 11, 11, 11, 11, 11, 11, 11, 27, 28, 29, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 21, 22, 23, 39, 40, 11, 2, 2, 11, 11, 11, 11, 11, 11, 11,
    	    11, 11, 12, 12, 11, 64, 61, 65, 11, 11, 1, 1, 1, 11, 11, 11, 11, 30, 31, 32, 64, 61},
    	    {61, 24, 25, 26, 11, 11, 11, 11, 11, 11, 3, 5, 3, 4, 4, 4, 4, 3, 3, 7, 4, 7, 4, 7, 4, 4, 7, 4, 7, 7, 8,
    	    70, 61, 65, 11, 11, 11, 12, 1, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 27, 28, 29, 11, 11, 1, 11, 11, 11, 13, 15, 15, 14, 63, 61, 63, 14, 14, 16, 14, 16, 14, 14, 63, 61,
    	    61, 61, 61, 61, 52, 70, 61, 65, 11, 11, 11, 11, 11, 11, 12, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 30, 31, 32, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 65, 11, 11, 10, 20, 11, 2, 11, 64, 61,
    	    61, 61, 61, 61, 52, 70, 61, 65, 11, 11, 3, 4, 4, 5, 4, 7, 11, 11, 11, 2, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 11, 2, 11, 11, 1, 11, 11, 64, 61, 65, 11, 11, 11, 11, 11, 11, 11, 64, 61,
    	    61, 61, 61, 61, 52, 70, 61, 65, 11, 11, 13, 14, 16, 14, 16, 17, 11, 10, 20, 11, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 10, 20, 11, 11, 11, 11, 2, 64, 61, 65, 11, 1, 11, 11, 11, 11, 11, 67, 63,
    	    63, 63, 63, 63, 52, 70, 61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 2, 11, 11, 11, 64, 61},
    	    {61, 65, 2, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 9, 3, 4, 7, 68, 11, 11, 11, 2, 11,
    	    11, 11, 11, 18, 70, 61, 65, 11, 11, 11, 11, 11, 11, 11, 12, 12, 11, 1, 11, 64, 61},
    	    {61, 65, 33, 34, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 70, 61, 61, 61, 65, 2, 11, 11, 11,
    	    11, 11, 11, 11, 18, 70, 61, 3, 5, 7, 4, 7, 7, 4, 7, 4, 3, 5, 7, 11, 64, 61},
    	    {61, 65, 35, 36, 11, 11, 2, 11, 11, 11, 2, 11, 2, 11, 64, 61, 52, 70, 61, 61, 61, 65, 11, 11, 11, 11,
    	    11, 12, 11, 11, 18, 70, 61, 65, 14, 14, 14, 16, 14, 14, 14, 16, 14, 14, 17, 11, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 11, 64, 61, 52, 70, 61, 61, 61, 3, 5, 3, 3, 7, 5,
    	    5, 7, 6, 8, 70, 61, 65, 12, 11, 11, 2, 11, 11, 11, 12, 12, 12, 11, 12, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 70, 15, 15, 15, 15, 15, 16, 14, 14,
    	    14, 14, 14, 16, 11, 64, 61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 1, 11, 11, 11, 11, 11, 12, 12, 12, 1, 11, 11, 64, 61, 65, 12, 11, 12, 11, 11, 11, 11, 11, 11,
    	    11, 11, 11, 11, 11, 64, 61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 3, 7, 61},
    	    {61, 65, 11, 11, 11, 11, 2, 11, 11, 11, 1, 1, 11, 11, 64, 61, 65, 11, 11, 11, 12, 12, 11, 11, 11, 11,
    	    11, 11, 11, 11, 11, 64, 61, 52, 9, 3, 5, 4, 4, 5, 3, 4, 3, 4, 3, 61, 61, 61},
    	    {61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 3, 4, 7, 8, 70, 61, 3, 4, 5, 4, 4, 5, 8, 9, 5, 5, 4, 4, 5, 4,
    	    5, 7, 61, 52, 19, 13, 16, 15, 15, 16, 15, 15, 16, 15, 15, 63, 63, 61},
    	    {61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 61, 61, 61, 52, 70, 61, 65, 15, 15, 15, 15, 17, 18, 19, 13, 15,
    	    15, 15, 15, 15, 15, 64, 61, 65, 11, 11, 11, 11, 11, 11, 11, 12, 11, 11, 11, 11, 64, 61},
    	    {61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 61, 61, 61, 52, 70, 61, 65, 11, 11, 11, 2, 11, 18, 19, 11, 1,
    	    11, 2, 12, 12, 2, 64, 61, 65, 11, 12, 1, 11, 11, 11, 11, 11, 11, 2, 1, 11, 64, 61},
    	    {61, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 52, 70, 61, 65, 21, 22, 23, 11, 11, 18, 19, 11, 11,
    	    11, 1, 11, 11, 11, 64, 61, 3, 3, 3, 3, 4, 7, 4, 4, 5, 3, 3, 5, 8, 70, 61},
    	    {61, 65, 11, 11, 1, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 5, 3, 3, 5, 3, 3, 8, 9, 4, 5, 4, 4, 5,
    	    4, 4, 7, 61, 65, 15, 14, 16, 14, 14, 14, 14, 16, 14, 14, 17, 18, 70, 61},
    	    {61, 65, 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 11, 11, 64, 61, 65, 15, 15, 15, 15, 17, 2, 2, 13, 15,
    	    15, 15, 15, 15, 15, 64, 61, 65, 12, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 21, 22, 23, 11, 11, 11, 11, 64, 61, 65, 11, 12, 11, 11, 1, 11, 1, 11, 11,
    	    11, 11, 12, 12, 2, 64, 61, 65, 11, 11, 11, 11, 11, 37, 38, 1, 11, 11, 11, 11, 64, 61},
    	    {61, 52, 9, 3, 4, 7, 4, 4, 5, 4, 7, 7, 7, 5, 7, 61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 21,
    	    22, 23, 64, 61, 65, 11, 11, 11, 11, 11, 39, 40, 11, 11, 11, 21, 22, 23, 61},
    	    {61, 52, 19, 13, 14, 16, 14, 16, 14, 16, 14, 16, 14, 14, 64, 61, 52, 9, 4, 7, 7, 4, 7, 4, 4, 4, 7, 4, 4,
    	    4, 4, 7, 61, 52, 9, 3, 7, 4, 7, 5, 4, 5, 4, 4, 5, 4, 7, 61},
    	    {61, 52, 19, 11, 11, 11, 11, 1, 11, 11, 11, 11, 12, 33, 34, 61, 52, 19, 14, 16, 16, 14, 14, 14, 14, 16,
    	    14, 14, 16, 14, 14, 63, 61, 52, 19, 13, 16, 14, 14, 16, 14, 16, 14, 14, 16, 14, 64, 61},
    	    {61, 52, 19, 11, 11, 11, 1, 2, 11, 24, 25, 26, 11, 35, 36, 61, 52, 19, 11, 11, 11, 11, 11, 11, 1, 11,
    	    11, 11, 11, 24, 25, 26, 61, 52, 19, 11, 11, 10, 20, 11, 1, 2, 11, 11, 1, 11, 64, 61},
    	    {61, 65, 11, 11, 12, 12, 12, 11, 11, 27, 28, 29, 11, 11, 64, 61, 65, 11, 1, 11, 2, 11, 1, 11, 12, 11,
    	    11, 11, 11, 27, 28, 29, 61, 52, 19, 11, 11, 11, 11, 11, 11, 12, 12, 11, 12, 12, 64, 61},
    	    {61, 65, 11, 11, 11, 1, 11, 11, 11, 30, 31, 32, 1, 11, 64, 61, 65, 11, 11, 1, 11, 11, 11, 11, 11, 11,
    	    12, 11, 11, 30, 31, 32, 61, 52, 19, 11, 11, 1, 11, 2, 2, 11, 1, 11, 11, 11, 64, 61},
    	    {61, 65, 1, 1, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 65, 11, 11, 1, 11, 11, 11, 11, 11, 11,
    	    11, 11, 11, 11, 11, 64, 61, 52, 9, 3, 4, 4, 5, 4, 4, 4, 5, 4, 7, 8, 70, 61},
    	    {61, 3, 4, 4, 5, 7, 11, 2, 11, 11, 11, 11, 11, 2, 64, 61, 5, 3, 8, 9, 4, 5, 4, 7, 11, 11, 11, 1, 11, 11,
    	    11, 64, 61, 65, 11, 13, 14, 14, 16, 14, 16, 14, 14, 16, 61, 52, 70, 61},
    	    {61, 65, 14, 16, 14, 17, 17, 2, 11, 11, 11, 11, 2, 11, 64, 61, 63, 17, 11, 11, 13, 14, 14, 17, 11, 11,
    	    11, 11, 11, 11, 11, 64, 61, 65, 1, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 70, 61},
    	    {61, 65, 10, 20, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 65, 11, 11, 11, 12, 12, 11, 11, 11, 66,
    	    3, 6, 7, 4, 8, 70, 61, 65, 11, 11, 11, 11, 11, 11, 1, 1, 11, 64, 61, 52, 70, 61},
    	    {61, 65, 11, 1, 2, 11, 11, 11, 2, 2, 3, 4, 5, 8, 70, 61, 65, 11, 11, 1, 11, 11, 1, 11, 11, 64, 61, 61,
    	    61, 61, 52, 70, 61, 65, 2, 2, 11, 11, 11, 11, 11, 11, 2, 64, 61, 52, 70, 61},
    	    {61, 65, 11, 11, 2, 11, 11, 11, 11, 2, 13, 16, 17, 18, 70, 61, 65, 1, 11, 11, 1, 11, 11, 11, 11, 64, 61,
    	    61, 61, 61, 52, 70, 61, 3, 4, 4, 5, 4, 4, 5, 4, 4, 4, 7, 61, 52, 70, 61},
    	    {61, 65, 11, 11, 12, 11, 11, 1, 11, 11, 11, 11, 11, 18, 70, 61, 7, 3, 5, 3, 3, 5, 6, 7, 8, 70, 61, 61,
    	    61, 61, 52, 70, 63, 69, 14, 14, 16, 14, 14, 16, 14, 16, 14, 17, 11, 52, 70, 61},
    	    {61, 65, 11, 11, 1, 11, 11, 11, 12, 12, 11, 1, 11, 11, 67, 63, 69, 14, 14, 14, 14, 14, 64, 61, 52, 70,
    	    61, 65, 2, 10, 20, 1, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 11, 11, 3, 5, 7, 11, 11, 11, 3, 5, 7, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 70, 61,
    	    65, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 2, 11, 1, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 11, 11, 64, 61, 59, 60, 60, 60, 59, 61, 65, 11, 11, 2, 11, 37, 38, 12, 11, 11, 64, 61, 52, 70,
    	    61, 65, 11, 11, 11, 1, 11, 11, 12, 12, 11, 11, 11, 11, 1, 11, 11, 11, 2, 11, 64, 61},
    	    {61, 65, 11, 11, 64, 61, 59, 60, 60, 60, 59, 61, 65, 11, 11, 2, 2, 39, 40, 21, 22, 23, 64, 61, 52, 70,
    	    61, 65, 11, 1, 11, 11, 11, 11, 1, 1, 11, 2, 11, 21, 22, 23, 11, 11, 11, 11, 64, 61},
    	    {61, 52, 9, 3, 7, 61, 61, 61, 61, 61, 61, 61, 3, 7, 7, 4, 7, 4, 4, 4, 6, 4, 6, 61, 52, 70, 61, 3, 5, 7,
    	    4, 7, 7, 7, 4, 5, 4, 7, 4, 4, 5, 4, 7, 7, 4, 4, 7, 61},
    	    {61, 52, 19, 13, 63, 63, 63, 63, 61, 63, 63, 63, 63, 15, 15, 16, 15, 15, 15, 15, 16, 15, 15, 63, 63, 64,
    	    61, 65, 16, 14, 14, 16, 14, 14, 16, 14, 14, 16, 14, 14, 16, 14, 14, 14, 16, 14, 64, 61},
    	    {61, 52, 19, 12, 12, 11, 12, 64, 61, 65, 11, 11, 11, 11, 1, 11, 11, 11, 1, 11, 11, 11, 11, 11, 11, 64,
    	    61, 65, 1, 11, 11, 1, 11, 11, 11, 11, 1, 11, 11, 11, 1, 2, 11, 1, 11, 11, 64, 61},
    	    {61, 65, 11, 11, 11, 11, 11, 64, 61, 65, 11, 2, 2, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64,
    	    61, 65, 11, 11, 11, 12, 12, 1, 12, 11, 12, 12, 11, 11, 1, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 11, 1, 11, 11, 11, 64, 61, 3, 4, 4, 7, 4, 7, 4, 7, 4, 7, 8, 9, 3, 4, 4, 4, 7, 61, 65, 11, 1, 2,
    	    1, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 65, 2, 2, 11, 11, 11, 67, 63, 63, 15, 15, 15, 15, 63, 61, 63, 15, 63, 52, 19, 13, 14, 16, 14, 63,
    	    61, 3, 4, 7, 4, 7, 11, 11, 3, 7, 11, 11, 3, 7, 11, 11, 3, 4, 7, 52, 70, 61},
    	    {61, 3, 4, 4, 7, 11, 11, 33, 34, 11, 11, 11, 11, 11, 64, 61, 65, 11, 11, 11, 11, 11, 11, 11, 11, 64, 61,
    	    61, 61, 61, 61, 61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 61, 14, 63, 52, 70, 61},
    	    {61, 65, 16, 14, 17, 11, 11, 35, 36, 11, 11, 11, 11, 1, 64, 61, 65, 11, 11, 11, 11, 11, 2, 2, 11, 64,
    	    61, 65, 33, 34, 11, 64, 61, 63, 63, 63, 63, 63, 63, 63, 63, 63, 69, 11, 11, 18, 70, 61},
    	    {61, 24, 25, 26, 11, 11, 11, 11, 11, 11, 11, 11, 3, 4, 7, 61, 52, 9, 3, 5, 4, 7, 7, 4, 5, 7, 61, 65, 35,
    	    36, 11, 64, 61, 11, 2, 1, 11, 2, 1, 11, 1, 11, 2, 2, 11, 18, 70, 61},
    	    {61, 27, 28, 29, 11, 11, 11, 1, 11, 11, 11, 11, 13, 14, 63, 61, 52, 19, 13, 16, 14, 15, 14, 16, 14, 63,
    	    63, 69, 11, 11, 11, 64, 61, 11, 11, 11, 2, 11, 11, 11, 11, 11, 11, 2, 11, 18, 70, 61},
    	    {61, 30, 31, 32, 1, 11, 12, 11, 11, 11, 11, 11, 11, 11, 64, 61, 52, 19, 11, 11, 11, 11, 11, 11, 11, 11,
    	    11, 11, 12, 12, 12, 64, 61, 24, 11, 11, 3, 5, 4, 4, 5, 7, 11, 11, 11, 18, 70, 61},
    	    {61, 65, 11, 12, 10, 20, 11, 1, 11, 11, 11, 21, 22, 23, 64, 61, 52, 19, 2, 11, 2, 1, 10, 20, 1, 11, 2,
    	    11, 1, 11, 11, 64, 61, 3, 5, 7, 61, 61, 61, 61, 61, 61, 3, 5, 4, 8, 70, 61},
    	    {61, 65, 11, 1, 11, 11, 11, 11, 11, 3, 4, 4, 4, 4, 7, 61, 65, 11, 11, 11, 11, 2, 11, 11, 11, 11, 2, 11,
    	    11, 11, 1, 67, 63, 63, 15, 63, 63, 63, 63, 63, 63, 63, 63, 15, 17, 11, 64, 61},
    	    {61, 65, 11, 2, 11, 11, 11, 11, 11, 13, 15, 15, 15, 15, 63, 61, 65, 12, 12, 3, 7, 11, 11, 1, 11, 11, 3,
    	    7, 11, 11, 11, 2, 11, 11, 11, 11, 11, 11, 2, 11, 11, 11, 11, 11, 11, 11, 64, 61},
    	    {61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 61, 65, 1, 11, 61, 11, 11, 11, 11, 11, 11,
    	    11, 61, 11, 11, 11, 11, 1, 1, 11, 2, 11, 11, 11, 2, 11, 11, 2, 11, 12, 11, 64, 61},
    	    {61, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 59, 61, 65, 11, 11, 61, 59, 59, 59, 59, 59, 59,
    	    59, 61, 21, 22, 23, 11, 11, 11, 11, 11, 12, 12, 11, 11, 11, 12, 11, 11, 11, 11, 64, 61},
    	    {61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 3, 4, 4, 61, 59, 59, 59, 59, 59, 59,
    	    59, 61, 3, 4, 5, 7, 5, 7, 4, 7, 4, 7, 4, 5, 7, 4, 7, 7, 7, 4, 7, 61},
    	    {61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 63, 14, 63, 61, 61, 61, 61, 61, 61, 61,
    	    61, 61, 63, 15, 15, 16, 15, 16, 15, 15, 15, 16, 15, 15, 15, 16, 15, 16, 15, 15, 63, 61}
    	};
    	tiledlayer = new TiledLayer(48, 57, img, 16, 16);
    	tiledlayer.setPosition(scrollX, 0);
    	for (int cx = 47; cx >= 0; --cx)
    	{
    	 for (int cy = 56; cy >= 0; --cy)
    	 {
    	   // staticMap is indexed by row and then column, while setCell takes column and then row.
    	   tiledlayer.setCell(cx, cy, staticMap[cy][cx]);
    	 }
    	}
    }
    
    // Returns -5 for fire, -1 for up, 1 for down, 0 for none; inside the
    // repeat delay the raw key states are returned unchanged.
    private int pollDirection()
	{
		int k = getKeyStates();
		int result = k;
		
		// Fire takes priority over up and down. Each accepted key starts a new 200 ms delay, so
		// holding a direction moves the menu five times a second.
		if (nextInputTime < System.currentTimeMillis())
		{
			if ((k & GameCanvas.FIRE_PRESSED)!= 0)
			{
				result = -5;
				nextInputTime =System.currentTimeMillis()+200;
			}
			else if ((k & GameCanvas.UP_PRESSED) != 0) 
			{
				result = -1;
				nextInputTime = System.currentTimeMillis()+200;
			}
			else if ((k & GameCanvas.DOWN_PRESSED) != 0)
			{
				result = 1;
				nextInputTime = System.currentTimeMillis()+200;
			}
			else
			{
				result = 0;
			}
		}
	
		return result;
	}
    
    /**
     * Runs one frame of the menu named by menuState. It acts on a fire press stored in pendingKey,
     * moves the selection with up and down, and draws the rows in the outline style. A choice
     * either swaps menuItems and menuState while the run loop stays in state 1, or sets state to
     * leave the menus.
     */
    private void handleMenuInput()
	{
		int k = pollDirection();
  				
		// Any accepted direction or fire restarts the music if it has stopped, for example after
		// hideNotify.
		if (k != 0 &&volume > 0 )
		{
			if(sounds[0].getState() != Player.STARTED){
				try {
					sounds[0].start();
				}catch (MediaException e) {	
					e.printStackTrace();
				}
			}
		}
		  
		if (pendingKey == -5) 
		{
			pendingKey = 0;
			switch (menuState) {
	
			case 0:
				{	
				
					// A choice made from the main menu clears paused, so submenus return here
					// instead of to the pause menu.
					paused = false;
					switch (menuIndex) {
					case 0:
						// Goes to state 3, which resets everything before play starts.
						state = 3;
						break;
	
					case 1:
						if (language == 0) menuItems = optionsTraditional;
						else if (language == 1) menuItems = optionsSimplified;
						else menuItems = optionsEnglish;
						menuState = 2;
						break;
						
					case 2:
						state = 2;
						break;
						
					case 3: //controls
							if (language == 0) lineCount = wrapText(controlsTraditional,220,0); 
							else if (language == 1) lineCount = wrapText(controlsSimplified,220,0); 
							else lineCount = wrapText(controlsEnglish,220,0); 
							scrollLine = 0;
							
							state = 8; 
					break;
									
					case 4: //about
				        if (language == 0) lineCount = wrapText(aboutTraditional,220,0); 
						else if (language == 1) lineCount = wrapText(aboutSimplified,220,0); 
						else lineCount = wrapText(aboutEnglish,220,0); 
						scrollLine = 0;
						state = 7; 
						break;
					
					// The last row asks for confirmation through the yes/no menu, which starts on
					// the "no" row.
					default:
					menuIndex = 0;
					
					if (language == 0) menuItems = yesNoTraditional;
					else if (language == 1) menuItems = yesNoSimplified;
					else menuItems = yesNoEnglish;
	
					menuState = 5;
					}
					
				}
				break;
	
			case 1: 
				{
						
					switch (menuIndex)
					{
					case 0:
						paused = false;
						state = previousState;
						break;
						
					case 1:
						// Preselects the row for the current volume; for example, 66 / 33 = 2
						// selects the medium row.
						menuIndex = volume / 33;
						if (language == 0) menuItems = volumeTraditional;
						else if (language == 1) menuItems = volumeSimplified;
						else menuItems = volumeEnglish;
						menuState = 3;
						break;
						
					case 2: 
						if (vibration) menuIndex = 0;
						else menuIndex = 1;
						if (language == 0) menuItems = vibrationTraditional;
						else if (language == 1) menuItems = vibrationSimplified;
						else menuItems = vibrationEnglish;
						menuState = 4;
						break;
		
					case 3: 	
						// Preselects the current language, since rows 0 to 2 of the language menu
						// match the language codes.
						menuIndex=language;
						if (language == 0) menuItems = languageTraditional;
						else if (language == 1) menuItems = languageSimplified;
						else menuItems = languageEnglish;
						menuState = 6;
						break;
					
					case 4:
						menuIndex = 0;
						if (language == 0) menuItems = yesNoTraditional;
						else if (language == 1) menuItems = yesNoSimplified;
						else menuItems = yesNoEnglish;
						menuState = 5;
						break;
					}
				}
				break;
			case 2:
				{	
					
					switch (menuIndex)
					{
					case 0:
						menuIndex = volume / 33;
						if (language == 0) menuItems = volumeTraditional;
						else if (language == 1) menuItems = volumeSimplified;
						else menuItems = volumeEnglish;
						menuState = 3;
						break;
						
					case 1: 
						if (vibration) menuIndex = 0;
						else menuIndex = 1;
						if (language == 0) menuItems = vibrationTraditional;
						else if (language == 1) menuItems = vibrationSimplified;
						else menuItems = vibrationEnglish;
						menuState = 4;
						break;
		
					case 2: 
						menuIndex=language;
						if (language == 0) menuItems = languageTraditional;
						else if (language == 1) menuItems = languageSimplified;
						else menuItems = languageEnglish;
						menuState = 6;
						break;
						
					default:
						// While paused, back returns to the pause menu; otherwise it returns to
						// the main menu.
						if (paused)
						{
							if (language == 0) menuItems = pauseMenuTraditional;
							else if (language == 1) menuItems = pauseMenuSimplified;
							else menuItems = pauseMenuEnglish;		
						
							menuState = 1;
						}
						else
						{
							if (language == 0) menuItems = mainMenuTraditional;
							else if (language == 1) menuItems = mainMenuSimplified;
							else menuItems = mainMenuEnglish;
							menuState = 0;
						}
						break;
					}	
				
				}
				break;
				
			case 3: // sounds
				{
					switch (menuIndex) 
					{
						case 0:
							// Each choice saves the settings before calling updateSound, so the
							// stored byte matches what is playing.
							volume = 0;
							saveSettings();
							updateSound();
							break;
						case 1:
							volume = 33;
							saveSettings();
							updateSound();
							break;
						case 2:
							volume = 66;
							saveSettings();
							updateSound();
							break;
						case 3:
							volume = 100;
							saveSettings();
							updateSound();
							break;
					}
					if (paused) 
					{
						if (language == 0) menuItems = pauseMenuTraditional;
						else if (language == 1) menuItems = pauseMenuSimplified;
						else menuItems = pauseMenuEnglish;		
						
						menuState = 1;
					}
					else 
					{
						if (language == 0) menuItems = optionsTraditional;
						else if (language == 1) menuItems = optionsSimplified;
						else menuItems = optionsEnglish;
						menuState = 2;
					}
				}
				break;
	
			case 4: // vibration
				{
					switch (menuIndex) 
					{
						case 0:
							vibration = true;
							// A 1000 ms call to game.vibra follows the choice to turn vibration
							// on.
							game.vibra(1000);
							saveSettings();
							break;
						case 1:
							vibration = false;
							saveSettings();
							break;
					}
					if (paused)
					{
						if (language == 0) menuItems = pauseMenuTraditional;
						else if (language == 1) menuItems = pauseMenuSimplified;
						else menuItems = pauseMenuEnglish;	
						menuState = 1;
					}
					else 
					{
						if (language == 0) menuItems = optionsTraditional;
						else if (language == 1) menuItems = optionsSimplified;
						else menuItems = optionsEnglish;	
						menuState = 2;
					}
				}
				break;
	
			case 5: // yesno
				{
					switch (menuIndex)
					{
					case 0:
						if (paused)
						{
							menuIndex = 0;
							if (language == 0) menuItems = pauseMenuTraditional;
							else if (language == 1) menuItems = pauseMenuSimplified;
							else menuItems = pauseMenuEnglish;		
							
							menuState = 1;
						}
						else
						{
							menuIndex = 0;
							if (language == 0) menuItems = mainMenuTraditional;
							else if (language == 1) menuItems = mainMenuSimplified;
							else menuItems = mainMenuEnglish;
							menuState = 0;
						}
						break;
	
					case 1:// yes
						if (paused)
						{ 
							
							paused = false;
							if (language == 0) menuItems = mainMenuTraditional;
							else if (language == 1) menuItems = mainMenuSimplified;
							else menuItems = mainMenuEnglish;
							menuState = 0;
						}
						else
						{
							// Setting running to false lets the loop end after this frame. The
							// sounds are stopped, the MIDlet is destroyed, and showAtEnd is called
							// on a manager built from the MIDlet and configHashTable. The return
							// skips the rest of this method.
							running = false;
							try{
								sounds[0].stop();
								sounds[2].stop();
								sounds[1].stop();
							}catch(MediaException e)
							{
								e.printStackTrace();
							}
							game.destroyApp(true);
 							
 							configHashTable = new Hashtable();
							configHashTable.put("appId","YOUR_APP_ID"); 
							configHashTable.put("viewMandatory", "true"); 
							VservManager vservManager = 
							new VservManager(game,configHashTable);
							vservManager.showAtEnd();
							return;
						}
						
					default:
						break;	
					}
				}
				break;
	
			case 6: // language
				{
					switch (menuIndex)
					{
					case 0:
						// Reloads the title image in the new language. menuItems is then picked
						// from the new language below.
						language = 0;
						loadTitleImage();
						break;
						
					case 1: 
						language = 1;
						loadTitleImage();
						break;
						
					case 2: 
						language = 2;
						loadTitleImage();
						break;
						
					}
					if (paused)
					{
						if (language == 0) menuItems = pauseMenuTraditional;
						else if (language == 1) menuItems = pauseMenuSimplified;
						else menuItems = pauseMenuEnglish;	
						menuState = 1;
					}
					else 
					{
						if (language == 0) menuItems = optionsTraditional;
						else if (language == 1) menuItems = optionsSimplified;
						else menuItems = optionsEnglish;
						menuState = 2;
					}
				}
				break;
				
	
			}
			
			// The sound, vibration and language menus keep the row preselected above. Every other
			// transition starts at the top row.
			if(menuState != 3 && menuState != 4 && menuState != 6)
				menuIndex = 0;
			
			
			
		}
		// Wraps at both ends and keeps moving while the row it lands on starts with '*', so such
		// rows are never selected. For example, up from row 0 of the six-row main menu lands on
		// row 5.
		if (k == 1 || k == -1) 
		{
			do 
			{
				menuIndex+=k;
				if (menuIndex == -1) menuIndex = menuItems.length - 1;
				else if (menuIndex == menuItems.length) menuIndex = 0;
			}
			while (menuItems[menuIndex].charAt(0) == '*');
			
		}
		
		g.setColor(0xFBDD4B);
		g.setFont(font);
		for (int i=0;i<menuItems.length;i++) 
		{	
			g.setColor(0xff0000);
			// Main-menu rows start at y 88 and other menus at 120, 30 pixels apart, matching the
			// selector offsets used in state 1.
			g.drawString(menuItems[i], 119, i*30+ (menuState == 0?88:120)-1, Graphics.HCENTER|Graphics.TOP);
			g.drawString(menuItems[i], 119, i*30+ (menuState == 0?88:120)+1, Graphics.HCENTER|Graphics.TOP);
			g.drawString(menuItems[i], 121, i*30+ (menuState == 0?88:120)+1, Graphics.HCENTER|Graphics.TOP);
			g.drawString(menuItems[i], 121, i*30+ (menuState == 0?88:120)-1, Graphics.HCENTER|Graphics.TOP);
			g.setColor(0xFBDD4B);
			g.drawString(menuItems[i], 120, i*30+ (menuState == 0?88:120), Graphics.HCENTER|Graphics.TOP);
		}
		
		
		// Clears pendingKey, so a fire press is acted on at most once.
		pendingKey = 0;
	}
    
    /**
     * Packs volume and vibration into the settings byte and writes it as record 1, adding the
     * record if the store is empty. For example, volume 100 with vibration off is stored as 100 /
     * 33 = 3.
     */
    private void saveSettings() {
		settingsData[0] = (byte) (volume / 33);
		if (vibration) settingsData[0] |= 4;
    	try
    	{
			recordStore = RecordStore.openRecordStore("KTHDB", true);         
			if(recordStore.getNumRecords()>0)recordStore.setRecord(1, settingsData, 0, 1);
			else recordStore.addRecord(settingsData, 0, 1);        
			recordStore.closeRecordStore();
    	}
    	catch (Exception e)
    	{
    		System.out.println("cant write into rs : "+e);
    	}
	}
    
    
    /**
     * Reads the five score rows into scores in place and returns their names. Each record holds 6
     * name bytes followed by a 3-byte little-endian score; for example, bytes 44, 1, 0 give 44 +
     * 256 = 300. If a read fails, the scores not yet read keep their previous values.
     */
    private String[] loadHighScores(int[] scores) {
    	String[] inits = new String[5];
    	try {
			recordStore = RecordStore.openRecordStore("KTHScoresDB", true);
		
			byte[]tempRecord = recordStore.getRecord(1);
			inits[0]=new String(tempRecord,0,6);
			// Masking each byte removes sign extension, so a byte of -1 contributes 255 rather
			// than -1.
			scores[0] = (tempRecord[6] & 0xff) | ((tempRecord[7] << 8) & 0xff00) | ((tempRecord[8] << 16) & 0xff0000);

			tempRecord = recordStore.getRecord(2);
			inits[1]=new String(tempRecord,0,6);
			scores[1] = (tempRecord[6] & 0xff) | ((tempRecord[7] << 8) & 0xff00) | ((tempRecord[8] << 16) & 0xff0000);

			tempRecord = recordStore.getRecord(3);
			inits[2]=new String(tempRecord,0,6);
			scores[2] = (tempRecord[6] & 0xff) | ((tempRecord[7] << 8) & 0xff00) | ((tempRecord[8] << 16) & 0xff0000);

			tempRecord = recordStore.getRecord(4);
			inits[3]=new String(tempRecord,0,6);
			scores[3] = (tempRecord[6] & 0xff) | ((tempRecord[7] << 8) & 0xff00) | ((tempRecord[8] << 16) & 0xff0000);
			
			tempRecord = recordStore.getRecord(5);
			inits[4]=new String(tempRecord,0,6);
			scores[4] = (tempRecord[6] & 0xff) | ((tempRecord[7] << 8) & 0xff00) | ((tempRecord[8] << 16) & 0xff0000);
			
			recordStore.closeRecordStore();
		}
		catch (Exception e) {
				System.out.println("cant open scores recordStore "+e);
		}	
		return inits;
	}

    /**
     * Inserts the current score and nameChars into the sorted five-row table. Lower rows shift
     * down by one, the last row is dropped, and only the rows from the insertion point onward are
     * rewritten.
     */
    private void saveScore() 
    {		
		// Score must always be greater than 0
		if (score <= 0) return;
		// pos stays -1 when the score beats no row, and then nothing is written.
		int pos = -1;
		int[] scores = new int[5];
		byte[][] tempRecords = new byte[5][14];
    	try
    	{
			recordStore = RecordStore.openRecordStore("KTHScoresDB", true);

			tempRecords[0] = recordStore.getRecord(1);
			scores[0] = (tempRecords[0][6] & 0xff) | ((tempRecords[0][7] << 8) & 0xff00) | ((tempRecords[0][8] << 16) & 0xff0000);

			tempRecords[1] = recordStore.getRecord(2);
			scores[1] = (tempRecords[1][6] & 0xff) | ((tempRecords[1][7] << 8) & 0xff00) | ((tempRecords[1][8] << 16) & 0xff0000);
			
			tempRecords[2] = recordStore.getRecord(3);
			scores[2] = (tempRecords[2][6] & 0xff) | ((tempRecords[2][7] << 8) & 0xff00) | ((tempRecords[2][8] << 16) & 0xff0000);
			
			tempRecords[3] = recordStore.getRecord(4);
			scores[3] = (tempRecords[3][6] & 0xff) | ((tempRecords[3][7] << 8) & 0xff00) | ((tempRecords[3][8] << 16) & 0xff0000);
			
			tempRecords[4] = recordStore.getRecord(5);
			scores[4] = (tempRecords[4][6] & 0xff) | ((tempRecords[4][7] << 8) & 0xff00) | ((tempRecords[4][8] << 16) & 0xff0000);
			
			// Scanning from the bottom, the last row the score beats is the highest one. With
			// scores 500, 300, 200, 100, 0 and a score of 250, pos becomes 2.
			for (int i=4;i >= 0; i--) 
			{
				if (score > scores[i]) pos = i;
			}
			if (pos != -1)
			{
				// Copies each row down, working from the bottom up, so no row is overwritten
				// before it has been moved. Row pos also receives a copy, but it is replaced right
				// after.
				for (int i=4;i > (pos-1) && i > 0; i--) 
				{
					System.arraycopy(tempRecords[i-1], 0, tempRecords[i], 0, 14);
				}
					tempRecords[pos][0] = (byte)nameChars[0];
					tempRecords[pos][1] = (byte)nameChars[1];
					tempRecords[pos][2] = (byte)nameChars[2];
					tempRecords[pos][3] = (byte)nameChars[3];
					tempRecords[pos][4] = (byte)nameChars[4];
					tempRecords[pos][5] = (byte)nameChars[5];
					
					// Stores the score as three little-endian bytes, so scores up to 16777215
					// survive; for example, 300 becomes 44, 1, 0.
					tempRecords[pos][6] = (byte)score;
					tempRecords[pos][7] = (byte)(score >>> 8);
					tempRecords[pos][8] = (byte)(score >>> 16);

					for (int i=pos;i < 5; i++) 
					{
						recordStore.setRecord(i+1, tempRecords[i], 0, 14);
					}
				if (language == 0) mainMenuTraditional[2] = " 分數";
				else if (language == 1) mainMenuSimplified[2] = " 分数";
				else mainMenuEnglish[2] = " HIGHSCORES";
			}
			recordStore.closeRecordStore();
    	} catch (Exception e) {
			System.out.println("cant open scores recordStore for updation"+e);
		}
	}


	/**
	 * Runs on the UI thread and mostly passes work to the loop. During play it opens the pause
	 * menu, it records fire or the raw key for screens that read pendingKey, and it handles the 0
	 * key for the jetpack.
	 */
	public final void keyPressed(int keyCode)
    {
		// -7 or -22 during play pauses the game and stores 9 as previousState, so choosing resume
		// returns to play.
		if ((keyCode == -7 || keyCode == -22 ) && state == 9)
			{						
				try{
				sounds[0].stop();
				}catch(MediaException e){
				e.printStackTrace();}
				if (language == 0) menuItems = pauseMenuTraditional;
				else if (language == 1) menuItems = pauseMenuSimplified;
				else menuItems = pauseMenuEnglish;
				menuState = 1;
				menuIndex = 0;
				previousState = state;
				// The 200 ms delay stops the same press from also acting on the pause menu.
				nextInputTime =System.currentTimeMillis()+200;
				state = 1;
				paused=true;
			}

			else if (state == 1 || state == 5)
			
			{
				// getGameAction maps the key code to a game action, so any key the device maps to
				// FIRE confirms.
				if (getGameAction(keyCode) == FIRE) 
				{
					pendingKey = -5;
					
				}
			}
			
			else if (state == 7 || state == 8 || state == 2 || state == 6)
			{
				pendingKey = keyCode;
			}
	
			else if(state == 9 && keyCode == KEY_NUM0)
			{
				// While flying (state 6) the 0 key always goes to jump. Otherwise a
				// jetpack or fuel and a positive timer are needed, or a message says what is
				// missing.
				if (player.state == 6) 
				{
					player.jump();
				}else if (!hasFuel && !hasJetpack) 
				{
					messageIndex = 7;
				    // The text is wrapped here because state 5 only draws lines that are already
				    // wrapped.
				    if (language == 0) lineCount = wrapText(messagesTraditional[messageIndex], 150, 0);
				    else if (language == 1) lineCount = wrapText(messagesSimplified[messageIndex],150, 0);
				    else lineCount = wrapText(messagesEnglish[messageIndex], 150, 0);
				    scrollLine = 0;
					state = 5;
				}else if (player.timer <= 0)
				{
					messageIndex = 8;
					if (language == 0) lineCount = wrapText(messagesTraditional[messageIndex],150, 0);
					else if (language == 1) lineCount = wrapText(messagesSimplified[messageIndex], 150,0);
					else lineCount = wrapText(messagesEnglish[messageIndex], 150, 0);
					scrollLine = 0;
					state = 5;
				}else player.jump();
			}
    }
	
	/**
	 * Builds the name in state 6 by multi-tap. A digit key writes a letter, and a quick repeat of
	 * the same key replaces it with the next letter on that key. Other codes clear a character,
	 * end the multi-tap or confirm the name.
	 */
	public final void keyReleased(int keyCode)
	{
		if (nameEntry) 
		{
			// Only the digit keys 1 to 9 enter characters. Every other key falls
			// through to the soft-key checks below.
			if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9 ) 
			{
				// A repeat within keyRepeatDelay steps the cursor back and rewrites the previous
				// character.
				if (lastKey == keyCode && nextInputTime > System.currentTimeMillis() && nameCursor > 0) 
				{					
					nameCursor--;
					repeatCount++;
					nextInputTime = System.currentTimeMillis()+ keyRepeatDelay;
					lastKey=keyCode;
					
					switch (keyCode) 
					{
					
						case KEY_NUM7: // 7: PQRS			
						if (repeatCount < 4) 
						{
							// For 7, keyCode + 15 + 2 * (keyCode - 50) = 55 + 15 + 10 = 80, which
							// is 'P'; the next taps give Q, R and S. The fifth tap gives the digit
							// '7', and the sixth starts again at 'P'.
							nameChars[nameCursor] =(char)(keyCode+15+2*(keyCode-50)+repeatCount);	
							nameCursor++;
						} 
						else if (repeatCount == 4) 
						{
							nameChars[nameCursor] = (char) keyCode;
							nameCursor++;
						}
						else 
						{
							repeatCount = 0;
							nameChars[nameCursor] =(char)(keyCode+15+2*(keyCode-50));
							nameCursor++;
						}
						break;
						
						case KEY_NUM8: // 8: TUV
							if (repeatCount < 3) 
							{
								// Keys 8 and 9 use fixed base letters because the formula would be
								// off by one: for 8 it gives 56 + 15 + 12 = 83, which is 'S', not
								// 'T'.
								nameChars[nameCursor] = (char)('T'+repeatCount);
								nameCursor++;
							} 
							else if (repeatCount == 3) 
							{
								nameChars[nameCursor] = (char) keyCode;
								nameCursor++;
							} 
							else 
							{
								repeatCount = 0;
								nameChars[nameCursor] = 'T';
								nameCursor++;
							}
							break;
							
						case KEY_NUM9: // 9: WXYZ
							if (repeatCount < 4) 
							{
								nameChars[nameCursor] = (char)('W'+repeatCount);
								nameCursor++;
							} 
							else if (repeatCount == 4) 
							{
								nameChars[nameCursor] = (char)  keyCode;
								nameCursor++;
								}
							else 
							{
								repeatCount = 0;
								nameChars[nameCursor] = 'W';
								nameCursor++;	
							}
							 break;
						 default:
							 
							 	// Keys 2 to 6 hold three letters each. For 2 the formula gives 65,
							 	// 'A', then B and C; the fourth tap gives the digit '2' and the
							 	// fifth starts again at 'A'.
							 	if (repeatCount < 3) 
							 	{
									nameChars[nameCursor] = (char)(keyCode+15+2*(keyCode-50)+repeatCount);
									nameCursor++;
								} 
								else if (repeatCount == 3) 
								{
									nameChars[nameCursor] = (char) keyCode;
									nameCursor++;
								} 
								else 
								{
									repeatCount = 0;
									nameChars[nameCursor] = (char)(keyCode+15+2*(keyCode-50));
									nameCursor++;
								}
							break;	
					}
				}			
		
				else 
				{   
					// A new character is written only while the buffer has room, so a seventh
					// press is ignored.
					if(nameCursor<maxNameLength)
					{
					repeatCount = 0;
					nextInputTime = System.currentTimeMillis()+ keyRepeatDelay;
					lastKey=keyCode;

					switch (keyCode)
					{
						case KEY_NUM1:
							// Key 1 types a hyphen.
							nameChars[nameCursor] = '-';
							nameCursor++;
							break;
						
						case KEY_NUM8: // 8: TUV
							nameChars[nameCursor] = 'T';
							nameCursor++;
							break;
							
						case KEY_NUM9: // 9: WXYZ
							nameChars[nameCursor] = 'W';
							nameCursor++;
							break;
							
						default:
							nameChars[nameCursor] = (char)(keyCode+15+2*(keyCode-50));
							nameCursor++;
							break;
							
					}
					
					}
				}
				
			}
			else if (keyCode == -8 || keyCode == -6 || keyCode == -21) //clear
			{
				// Removes the last character and ends the multi-tap window, so the next tap starts
				// a new character.
				if (nameCursor > 0) 
				{
					nameCursor--;
					nameChars[nameCursor] = ' ';
					nextInputTime = System.currentTimeMillis();
				}
				
			} 
			else if (keyCode == -4) {
				// Ends the multi-tap window without changing the name, so the same key can type
				// two letters in a row.
				nextInputTime = System.currentTimeMillis();
	
			} 
			else if (keyCode == -5 || keyCode == -7 || keyCode == -22) // next
			{
				// Confirming needs at least one character. The loop then saves the score and shows
				// the table.
				if(nameCursor>=1)
					nameEntry = false;
			} 
		}
	}
    

    /**
     * On the first call it creates one realized player per MIDI file and sets the music to loop.
     * Every call then applies volume to all four players, or stops them all when volume is 0.
     */
    private void updateSound()
	{
		if (sounds == null) 
		{
			// The order of this array fixes the player indices used throughout the class.
			String[] filenames = { "/bg.mid","/scr.mid","/die.mid","/exp.mid"};
			final String EXT = "mid"; 
			
			sounds = new Player[filenames.length];
			
			for (int i = 0; i < sounds.length; i++) 
			{
				try 
				{
					InputStream is = getClass().getResourceAsStream(filenames[i]);
					// Every name here ends in "mid", so every player is created as MIDI.
					if (filenames[i].endsWith(EXT)) 
					{
						sounds[i] = Manager.createPlayer(is, "audio/midi");
					} 
					else
					{
						sounds[i] = Manager.createPlayer(is, "audio/X-wav");
					}
					sounds[i].realize();
				}catch (Exception e) {
					System.out.println(" "+ e.getMessage());
				}
			}   	
			// A loop count of -1 repeats the music until it is stopped.
			sounds[0].setLoopCount(-1);
		}
		// VolumeControl levels run from 0 to 100, the same scale as volume.
		if (volume > 0)
		{
			((VolumeControl) sounds[0].getControl("VolumeControl")).setLevel(volume);
			((VolumeControl) sounds[1].getControl("VolumeControl")).setLevel(volume);
			((VolumeControl) sounds[2].getControl("VolumeControl")).setLevel(volume);
			((VolumeControl) sounds[3].getControl("VolumeControl")).setLevel(volume);
		}
		else {
			try {
				sounds[0].stop();
				sounds[1].stop();
				sounds[2].stop();
				sounds[3].stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws soft-key labels in the outline style near the bottom corners. The left label is
	 * left-aligned at x 16 and skipped when null; the right one is right-aligned at x 222.
	 */
	private static void drawSoftKeys(Graphics g, String left, String right) 
	{
		
		if (left != null)
		{
			g.setColor(0xff0000);
			g.drawString(left, 15, 291, Graphics.TOP|Graphics.LEFT);
			g.drawString(left, 15, 293, Graphics.TOP|Graphics.LEFT);
			g.drawString(left, 17, 293, Graphics.TOP|Graphics.LEFT);
			g.drawString(left, 17, 291, Graphics.TOP|Graphics.LEFT);
			g.setColor(0xFBDD4B);
			g.drawString(left, 16, 292, Graphics.TOP|Graphics.LEFT);

		} 
		
		g.setColor(0xff0000);
		g.drawString(right, 221, 291, Graphics.TOP|Graphics.RIGHT);
		g.drawString(right, 221, 293, Graphics.TOP|Graphics.RIGHT);
		g.drawString(right, 223, 293, Graphics.TOP|Graphics.RIGHT);
		g.drawString(right, 223, 291, Graphics.TOP|Graphics.RIGHT);
		g.setColor(0xFBDD4B);
		g.drawString(right, 222, 292, Graphics.TOP|Graphics.RIGHT);
		
		
	}
		
	/**
	 * Size 0 uses fixed metrics of 10 by 12 pixels. Size 2 measures the font currently set on g,
	 * taking the width of 'B'. Any other size keeps the previous values.
	 */
	private void initFontMetrics(int fontsize)
	{
		if (fontsize == 0)
		{
			charWidth = 10;
			lineHeight = 12;
		}
		else if (fontsize== 2)
		{
			Font medFont = g.getFont();
			lineHeight = medFont.getHeight();
			charWidth = medFont.charWidth('B');
		}
	}
	
	// Splits s into lines of at most width pixels; '~' forces a line break.
	private int wrapText(String s, int width,int size) 
	{
		// Width is estimated as the character count times charWidth, so with size 0 and width 150
		// a line breaks at 15 characters.
		initFontMetrics(size);
		String text = "";
		lines = new String[150];
		int y = 0; int lineChars = 0;
		int breakIndex = 0; int possiblebreak = 0;
		for (int j=0;j<s.length();j++)
		{
			char c = s.charAt(j); 
			lineChars++;
			text = text + c;
			int textWidth = (text.length() * charWidth);
			
			// Remembers the last break character and the line length up to and including it, so an
			// overlong line can be cut just after that character.
			if ((c == ' ') || (c == '.') || (c == '!') || (c == '?') || (c == ',') || (c == '-') || (c == '='))
			{
				breakIndex = j;
				possiblebreak = lineChars;
			}
			// A '~' ends the current line and leaves the '~' out. When it is the first character
			// of a line, as the second '~' in '~~' is, no line is made. In '~ ~' the space becomes
			// a one-space blank line.
			if (c == '~') 
			{
				if (lineChars != 1)
				{
					if (text.length() > 0) 
					{
						lines[y] = text.substring(0, text.length() - 1);
					}
					else
					{
						lines[y] = "";
					}
					y++;
				}
				text = "";
				lineChars = 0;
				possiblebreak = 0;
			}
			// Checks whether the line is full or the last character has been reached.
			if (textWidth >= width || (j >= s.length() - 1))
			{
				// With no break character, the line is cut one character short, and j is stepped
				// back so that character starts the next line.
				if (possiblebreak <= 0) 
				{
					if (textWidth < width)
					{
						lines[y] = text.substring(0, text.length());
						return y + 1;
					}
					else 
					{								
						if (text.length() > 0) 
						{
							lines[y] = text.substring(0, text.length() - 1);
						}
						else 
						{
							lines[y] = "";
						}
						j--;
						y++;									
						text = "";
						lineChars = 0;
						possiblebreak = 0;
					}						
				}
				else
				{							
					// On the last character, a line that still fits is stored and the line count
					// is returned.
					if (textWidth < width) 
					{
						lines[y] = text.substring(0, text.length());
						return y + 1;
					}else
					{							
						// Otherwise the line keeps everything up to and including the break
						// character, and scanning resumes right after it. For "YOU NEED A KEY TO
						// OPEN THIS DOOR" this gives "YOU NEED A KEY ", then "TO OPEN THIS ", then
						// "DOOR", and the method returns 3.
						lines[y] = text.substring(0,possiblebreak);
						j = breakIndex;
						y++;
						lineChars = 0;
						text = "";
						possiblebreak = 0;
					}						
				}
			}
		}
		return y;
	}
	 	
	/**
	 * Draws the rows from scrollLine onward, each centred on x 120. visibleLines is width divided
	 * by the row step: 320 / 15 = 21 for the LEFT popup with its red outline, and 220 / 16 = 13
	 * for the plain HCENTER help and about text.
	 */
	private void drawTextLines(Graphics g, int x, int y, int anchor,int width)
	{
		initFontMetrics(0);
		int o;
		if (anchor == Graphics.LEFT) o = 1;
		else o = 0;
		int lineStep = lineHeight + (4 - o);

		visibleLines = width / lineStep;
		
		for (int i = scrollLine; i < (scrollLine+visibleLines); i++) 
		{	
			// Rows past the end of the wrapped text are null and are skipped.
			if(lines[i]!=null)
			{
	            if (anchor != Graphics.HCENTER)
	            {
					g.setColor(0xff0000);
					g.drawString(lines[i], 119, y + ((i-scrollLine)*lineStep) - 1, Graphics.HCENTER | Graphics.TOP);
					g.drawString(lines[i], 119, y + ((i-scrollLine)*lineStep) + 1, Graphics.HCENTER | Graphics.TOP);
					g.drawString(lines[i], 121, y + ((i-scrollLine)*lineStep) + 1, Graphics.HCENTER | Graphics.TOP);
					g.drawString(lines[i], 121, y + ((i-scrollLine)*lineStep) - 1, Graphics.HCENTER | Graphics.TOP);
	            }
	            g.setColor(0xFBDD4B);
				g.drawString(lines[i], 120, y + ((i-scrollLine)*lineStep), Graphics.HCENTER | Graphics.TOP);
			}
		}
		
	}
	
    /**
     * A linear congruential step kept to 24 bits. It returns bits 8 to 23 modulo range, which the
     * mask keeps from being negative, giving 0 to range - 1. A range of 0 throws
     * ArithmeticException.
     */
    private int nextRandom(int range)
    {
        // Addition binds tighter than &, so the mask applies to the product plus 11.
        seed = (seed * -554899859) + 11 & 0xffffff;
        return (seed >>> 8) % range;
    }
	
					
}
