package rz2.kamesh.treasurehunt;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Starts the game the way MicroEmulator's headless host does and drives it with key presses. One
 * game per JVM: each test class runs in a fresh one.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
            RIGHT_SOFT = -7, CLEAR = -8, KEY0 = 48;
    /** The state in which the run loop only flushes the screen: the world holds still. */
    static final int FROZEN = 99;

    final TreasureHunt midlet;
    final TreasureCanvas canvas;
    final DisplayAccess display;
    final List<Integer> vibrations = new Vector<Integer>();
    private volatile int frames;

    private Host() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                TreasureHunt.class.getName()});
        midlet = (TreasureHunt) MIDletBridge.getCurrentMIDlet();
        canvas = (TreasureCanvas) get(midlet, "canvas");
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        ((EmulatorContext) get(MIDletBridge.getMicroEmulator(), "emulatorContext")).getDisplayComponent()
                .addDisplayRepaintListener(image -> frames++);
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, (p, m, a) -> {
                    if (m.getName().equals("vibrate")) vibrations.add((Integer) a[0]);
                    return m.invoke(device, a);
                }));
    }

    /** Starts the MIDlet and waits for the intro to end on the main menu. */
    static Host startToMenu() throws Exception {
        Host host = new Host();
        host.waitForState(1);
        return host;
    }

    /**
     * Presses a key just after the run loop has flushed a frame, while it sleeps: a press that
     * came while it draws a menu would be cleared at the frame's end unseen.
     */
    void press(int keyCode) throws Exception {
        int frame = frames;
        waitFor("a frame", () -> frames != frame);
        display.keyPressed(keyCode);
    }

    /**
     * A tap. A menu takes a direction or FIRE once per 200 ms and then sets nextInputTime: the key
     * is held until the menu has taken it, and the next tap waits out that delay.
     */
    void tap(int keyCode) throws Exception {
        long before = (Long) field("nextInputTime");
        press(keyCode);
        long end = System.currentTimeMillis() + 300;
        while ((Long) field("nextInputTime") == before && System.currentTimeMillis() < end) Thread.sleep(5);
        long next = (Long) field("nextInputTime");
        display.keyReleased(keyCode);
        Thread.sleep(next == before ? 100 : Math.max(0, next - System.currentTimeMillis()) + 50);
    }

    void hold(int keyCode, long millis) throws Exception {
        press(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
    }

    void taps(int keyCode, int count) throws Exception {
        for (int i = 0; i < count; i++) tap(keyCode);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    void waitForState(int state) throws Exception {
        waitFor("canvas state " + state, () -> canvas.state == state);
    }

    /** Waits for the message popup and returns which message it shows. */
    int message() throws Exception {
        waitForState(5);
        return intField("messageIndex");
    }

    /** Back on the English main menu with the first item highlighted, as after the intro. */
    void toMainMenu() throws Exception {
        set(canvas, "language", 2);
        set(canvas, "menuItems", field("mainMenuEnglish"));
        set(canvas, "menuState", 0);
        set(canvas, "menuIndex", 0);
        set(canvas, "paused", false);
        set(canvas, "nextInputTime", 0L);
        canvas.state = 1;
        Thread.sleep(250);
    }

    /** From the top of a menu: moves the highlight down to item index, then FIRE. */
    void pick(int index) throws Exception {
        taps(DOWN, index);
        tap(FIRE);
    }

    /** Picks START on the main menu and waits for play. */
    void startGame() throws Exception {
        toMainMenu();
        tap(FIRE);
        waitForState(9);
        Thread.sleep(100);
    }

    /** Stops the world between two frames; resume() hands it back to play. */
    void freeze() throws InterruptedException {
        canvas.state = FROZEN;
        Thread.sleep(120);
    }

    void resume() {
        canvas.state = 9;
    }

    Player2 player() throws Exception {
        return (Player2) get(canvas, "player");
    }

    int mapX() throws Exception {
        return player().getX() - canvas.scrollX;
    }

    int mapY() throws Exception {
        return player().getY() - canvas.scrollY;
    }

    Sprite sprite(int i) throws Exception {
        return ((Sprite[]) field("sprites"))[i];
    }

    MovingSprite enemy(int i) throws Exception {
        return ((MovingSprite[]) field("movingSprites"))[i];
    }

    /** Holds enemy i still at the given position on its path. */
    void parkEnemy(int i, int position) throws Exception {
        set(enemy(i), "position", position);
        set(enemy(i), "speed", 0);
    }

    /**
     * Freezes the world, moves the idle player to level pixel (x, y), with the map scrolled so
     * that the player stands inside the window that the loop keeps it in, and resumes play.
     */
    void movePlayer(int x, int y) throws Exception {
        freeze();
        player().reset();
        canvas.scrollX = Math.max(-528, Math.min(0, 120 - x));
        canvas.scrollY = Math.max(-600, Math.min(0, 140 - y));
        ((javax.microedition.lcdui.game.Layer) get(canvas, "tiledlayer")).setPosition(canvas.scrollX,
                canvas.scrollY);
        player().setPosition(x + canvas.scrollX, y + canvas.scrollY);
        resume();
    }

    /** The colour of one pixel of the screen the canvas draws into. */
    int pixel(int x, int y) throws Exception {
        Object image = get(canvas, "offscreenBuffer");
        return ((java.awt.image.BufferedImage) image.getClass().getMethod("getImage").invoke(image))
                .getRGB(x, y) & 0xffffff;
    }

    /** The canvas's own private field, read by reflection. */
    Object field(String name) throws Exception {
        return get(canvas, name);
    }

    int intField(String name) throws Exception {
        return ((Integer) get(canvas, name)).intValue();
    }

    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls one of the canvas's private methods. */
    Object call(String name, Object... args) throws Exception {
        for (Method m : TreasureCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }
}
