package adserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galverix.android.ads.AdConstants;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Runs each test against its own ad server stand-in, and waits for what comes back from it.
 */
public abstract class WithAdServer {
    protected AdServer server;

    @Before
    public void startAdServer() throws Exception {
        server = new AdServer(0);
        // Every ad request in a test goes to that test's own server.
        AdConstants.adServerUrl = server.url();
    }

    @After
    public void stopAdServer() {
        server.stop();
    }

    /**
     * Runs the main looper until done holds, for five seconds at most.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            // Posts from background threads run only when the main looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met right at the deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
