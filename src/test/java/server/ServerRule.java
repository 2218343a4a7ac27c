/*
 * Each test gets its own LiveServer: before() starts it and sets ApiClient's static base URL to
 * it, and after() stops it; await() polls on the test thread, driving Robolectric's main looper
 * between checks.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import tv.guojiang.core.network.ApiClient;

/** Starts the stand-in server from the seed (-Dseed, else the sample) and points the client at it. */
public class ServerRule extends ExternalResource {
    public LiveServer server;

    @Override
    protected void before() throws Exception {
        server = new LiveServer(System.getProperty("seed", "stubs/seed.json")).start();
        ApiClient.setBaseUrl(server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, five seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks already queued on the main looper, so results posted there are
            // applied before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // A last check after the deadline, so a condition that was met during the final sleep
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
