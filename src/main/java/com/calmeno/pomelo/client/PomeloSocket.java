/*
 * Keeps one chat connection and its protocol state. onOpen sends the handshake; onMessage splits
 * each frame into packages and routes handshake answers to onHandshake and data to onData. A
 * refused handshake closes the socket; an accepted one sets handshaken, which request checks, and
 * starts the heartbeat timer. onClose clears handshaken, cancels the timer and drops pending
 * response callbacks.
 */
package com.calmeno.pomelo.client;

import com.calmeno.pomelo.exception.PomeloException;
import com.calmeno.pomelo.protocol.message.PomeloMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Pomelo client over one WebSocket. Each binary frame holds packages of a type byte, a three-byte
 * length and a body: handshake (1), handshake ack (2), heartbeat (3), data (4) and kick (5). On
 * open the socket sends its handshake; once the server accepts it, the ack is sent, heartbeats
 * go out at the interval the server named, and the listeners are told. Requests carry ids that
 * their responses echo; pushes go to every push callback. Callbacks run on the socket's thread.
 */
public class PomeloSocket extends WebSocketClient {
    private static final int TYPE_HANDSHAKE = 1;
    private static final int TYPE_HANDSHAKE_ACK = 2;
    private static final int TYPE_HEARTBEAT = 3;
    private static final int TYPE_DATA = 4;
    private static final int TYPE_KICK = 5;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Copy-on-write, so the socket thread can iterate while other threads add listeners.
     */
    private final List<PomeloEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PushCallback> pushCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Requests awaiting replies, keyed by id; onData removes an entry when its reply comes, and
     * onClose drops the rest uncalled.
     */
    private final Map<Integer, ResponseCallback> responseCallbacks = new ConcurrentHashMap<>();
    private ErrorListener errorListener;
    private CloseListener closeListener;
    /**
     * Read and bumped only inside the synchronized request, so concurrent requests get distinct
     * ids.
     */
    private int nextId = 1;
    private volatile boolean handshaken;
    /**
     * Time of the last frame received; the heartbeat timer thread compares against it.
     */
    private volatile long lastReceived;
    private Timer heartbeatTimer;

    public PomeloSocket(URI uri) {
        super(uri);
    }

    public void addListener(PomeloEventListener listener) {
        listeners.add(listener);
    }

    public void addPushCallback(PushCallback callback) {
        pushCallbacks.add(callback);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public synchronized void request(String route, String json, ResponseCallback callback)
            throws JSONException, PomeloException {
        // Parsing comes first, so malformed JSON throws before the connection check or any state
        // change.
        byte[] body = new JSONObject(json).toString().getBytes(UTF_8);
        if (!handshaken || !isOpen()) {
            throw new PomeloException("not connected to " + getURI());
        }
        // With nextId 5 this request takes 5 and the next gets 6; the callback is stored before
        // sending so a quick reply finds it.
        int id = nextId++;
        responseCallbacks.put(id, callback);
        sendPackage(TYPE_DATA, PomeloMessage.encodeRequest(id, route, body));
    }

    public void disconnect() {
        close();
    }

    public boolean isConnected() {
        return isOpen();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        lastReceived = System.currentTimeMillis();
        sendPackage(TYPE_HANDSHAKE,
                "{\"sys\":{\"type\":\"java-websocket\",\"version\":\"0.0.1\"},\"user\":{}}".getBytes(UTF_8));
    }

    @Override
    public void onMessage(String message) {
        // Pomelo sends binary frames only.
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        lastReceived = System.currentTimeMillis();
        // A frame may hold several packages; bytes 04 00 01 2C, for example, open a data package
        // with a 300-byte body.
        while (bytes.remaining() >= 4) {
            int type = bytes.get() & 0xff;
            int length = (bytes.get() & 0xff) << 16 | (bytes.get() & 0xff) << 8 | bytes.get() & 0xff;
            byte[] body = new byte[length];
            bytes.get(body);
            // Heartbeat packages match no branch; their arrival only refreshed lastReceived above.
            if (type == TYPE_HANDSHAKE) {
                onHandshake(body);
            } else if (type == TYPE_DATA) {
                onData(PomeloMessage.decode(body));
            } else if (type == TYPE_KICK) {
                close();
            }
        }
    }

    private void onHandshake(byte[] body) {
        try {
            JSONObject answer = new JSONObject(new String(body, UTF_8));
            // A missing code reads as 0 and counts as a refusal.
            if (answer.optInt("code") != 200) {
                onError(new PomeloException("handshake refused: " + answer));
                close();
                return;
            }
            // The ack goes out before handshaken is set and listeners run, so a request made from
            // a listener follows it.
            sendPackage(TYPE_HANDSHAKE_ACK, new byte[0]);
            handshaken = true;
            JSONObject sys = answer.optJSONObject("sys");
            int heartbeat = sys == null ? 0 : sys.optInt("heartbeat");
            if (heartbeat > 0) {
                // The server gives seconds: 25 becomes 25000 ms. A missing or zero value starts no
                // timer and so no watchdog.
                startHeartbeat(heartbeat * 1000L);
            }
            for (PomeloEventListener listener : listeners) {
                listener.onEvent(this, answer);
            }
        } catch (JSONException e) {
            onError(e);
        }
    }

    private void onData(PomeloMessage message) {
        if (message.getType() == PomeloMessage.TYPE_RESPONSE) {
            // remove, not get, so each id is answered once; replies with unknown ids are dropped.
            ResponseCallback callback = responseCallbacks.remove(message.getId());
            if (callback != null) {
                callback.onResponse(message);
            }
        } else if (message.getType() == PomeloMessage.TYPE_PUSH) {
            for (PushCallback callback : pushCallbacks) {
                callback.onPush(message);
            }
        }
    }

    /**
     * Sends a heartbeat each interval, and drops the connection when nothing has come from the
     * server for two intervals.
     */
    private synchronized void startHeartbeat(final long interval) {
        // Daemon, so it doesn't keep the process alive; the task below runs on this timer thread.
        heartbeatTimer = new Timer("pomelo-heartbeat", true);
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With a 25 s interval, checks run every 25 s and drop the link once more than 50
                // s pass without a frame, so the drop lands between 50 and 75 s after the last
                // one.
                if (System.currentTimeMillis() - lastReceived > 2 * interval) {
                    onError(new PomeloException("heartbeat timeout"));
                    close();
                } else if (isOpen()) {
                    sendPackage(TYPE_HEARTBEAT, new byte[0]);
                }
            }
        }, interval, interval);
    }

    private void sendPackage(int type, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + body.length);
        // Type byte, then the body length as three big-endian bytes, so bodies must stay under
        // 2^24 bytes.
        buffer.put((byte) type).put((byte) (body.length >> 16)).put((byte) (body.length >> 8))
                .put((byte) body.length).put(body);
        send(buffer.array());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        synchronized (this) {
            handshaken = false;
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
            }
        }
        // Waiting requests get no callback; callers learn of the loss only through the close
        // listener.
        responseCallbacks.clear();
        if (closeListener != null) {
            closeListener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Without a listener, errors are dropped.
        if (errorListener != null) {
            errorListener.onError(ex);
        }
    }
}
