import java.io.PrintStream;

/**
 * Stands between the game and System: the console, garbage collection and the clock.
 */
public class UnDemo {

    public static final PrintStream out = System.out;

    public static void gc() {
        System.gc();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
