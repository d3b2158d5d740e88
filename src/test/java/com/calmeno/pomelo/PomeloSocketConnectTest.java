package com.calmeno.pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmeno.listener.OnResultListener;
import com.calmeno.stubs.ApiServer;
import com.calmeno.stubs.PomeloServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat job: token from the API, gate, connector login, pushes, close; and a refused login. */
@RunWith(RobolectricTestRunner.class)
public class PomeloSocketConnectTest {
    /**
     * The listener may be called off the test thread, so a blocking queue hands its results over.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(int index, String obj) {
            results.add(index + " " + obj);
        }
    };

    @BeforeClass
    public static void startServers() {
        ApiServer.start();
    }

    /** The next result, idling the main looper (where the token request answers) meanwhile. */
    private String next(long millis) throws InterruptedException {
        // Each round runs 20 ms of the main looper's clock, then waits up to 20 ms of real time.
        // If the deadline passes with nothing queued, the method returns null.
        long end = System.currentTimeMillis() + millis;
        String result = null;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            result = results.poll(20, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Test
    public void joinsTheRoomAndGetsWhatIsPostedThere() throws Exception {
        PomeloSocketConnect chat = new PomeloSocketConnect("101", listener, RuntimeEnvironment.getApplication());
        // The connect success arrives as index 2.
        assertEquals("2 服务器连接成功", next(10000));
        assertTrue(chat.isConnected());
        assertEquals(1, PomeloServer.get().post("101", "{\"msg\":\"good game\"}"));
        assertEquals("0 {\"msg\":\"good game\"}", next(5000));
        chat.disconnect();
        assertFalse(chat.isConnected());
        // After disconnect the listener gets index 3 with the close text.
        assertEquals("3  connect close ", next(5000));
    }

    @Test
    public void aWrongTokenIsRefused() throws Exception {
        // Serves the usual token answer with the token value rewritten to "forged" by the regex.
        ApiServer.route("/chat/token", p -> PomeloServer.tokenAnswer(p)
                .replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"forged\""));
        try {
            PomeloSocketConnect chat = new PomeloSocketConnect("101", listener, RuntimeEnvironment.getApplication());
            long end = System.currentTimeMillis() + 10000;
            // The socket still opens with a forged token, so the test waits for isConnected first.
            // After that, the refused login shows up as index 1 with empty text.
            while (!chat.isConnected() && System.currentTimeMillis() < end) {
                next(50);
            }
            assertTrue(chat.isConnected());
            assertEquals("1 ", next(5000));
            assertEquals(0, PomeloServer.get().post("101", "unseen"));
            chat.disconnect();
        } finally {
            // The finally block restores the real token route so that later tests can log in.
            ApiServer.route("/chat/token", PomeloServer::tokenAnswer);
        }
    }

    @Test
    public void aFailedTokenRequestIsReported() throws Exception {
        // A route answering null makes the token request fail. The failure is reported as index 1
        // with empty text.
        ApiServer.route("/chat/token", p -> null);
        try {
            new PomeloSocketConnect("101", listener, RuntimeEnvironment.getApplication());
            assertEquals("1 ", next(5000));
        } finally {
            ApiServer.route("/chat/token", PomeloServer::tokenAnswer);
        }
    }

    @Test
    public void disconnectBeforeTheGateAnswersOpensNoConnector() throws Exception {
        PomeloServer.lookupsHeld = new CountDownLatch(1);
        int lookups = PomeloServer.lookups.get();
        try {
            PomeloSocketConnect chat = new PomeloSocketConnect("101", listener, RuntimeEnvironment.getApplication());
            // the gate has the lookup and holds its answer
            for (int i = 0; i < 100 && PomeloServer.lookups.get() == lookups; i++) {
                next(50);
            }
            chat.disconnect();
            // The gate's answer is released only after disconnect. No result within 2 s means that
            // no connector login followed.
            PomeloServer.lookupsHeld.countDown();
            assertNull(next(2000));
        } finally {
            // Counting down again frees the gate even if an assertion failed. Setting the latch to
            // null keeps later tests from being held.
            PomeloServer.lookupsHeld.countDown();
            PomeloServer.lookupsHeld = null;
        }
    }
}
