package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Checks
{//--- checks the display tests share: no exception on the Swing thread, controls laid out ---
    /**
     * Copy-on-write because the handler adds from whichever thread threw while the test thread
     * reads.
     */
    private static final List<Throwable> Thrown = new CopyOnWriteArrayList<>();

    // from now on, records the exceptions no code caught (those of the Swing thread too)
    public static void Watch()
    {
        Thrown.clear();
        // Threads with no handler of their own, the Swing event thread among them, report here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> Thrown.add(e));
    }

    public static void NothingThrown()
    {
        // Reset before asserting, so a failure leaves no handler behind for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing with an empty list makes a failure print the exceptions; copyOf takes a
        // snapshot.
        assertEquals(List.of(), List.copyOf(Thrown));
    }

    // every visible component the layout placed has a size and lies inside its container
    public static void LaidOut(Container c) throws Exception
    {
        // Bounds are read on the Swing thread. Only direct children are checked, not nested ones.
        Gui.Edt(() -> {
            assertTrue(c.getWidth() > 0 && c.getHeight() > 0, "container has a size");
            for (Component k : c.getComponents())
                if (k.isVisible())
                {
                    String what = k.getClass().getSimpleName() + " " + k.getBounds();
                    assertTrue(k.getWidth() > 0 && k.getHeight() > 0, what + " has a size");
                    assertTrue(k.getX() >= 0 && k.getY() >= 0 && k.getX() + k.getWidth() <= c.getWidth()
                            && k.getY() + k.getHeight() <= c.getHeight(), what + " inside " + c.getSize());
                } });
    }
}
