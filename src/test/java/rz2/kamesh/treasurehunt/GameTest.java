package rz2.kamesh.treasurehunt;

import org.junit.BeforeClass;

/** A test class whose tests share one game, started once in the test class's own JVM. */
abstract class GameTest {
    static Host host;

    @BeforeClass
    public static void startToMenu() throws Exception {
        host = Host.startToMenu();
    }
}
