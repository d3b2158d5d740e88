/*
 * Stand-in for the maker's Pomelo chat servers (a gate and a connector), on 127.0.0.1 with free
 * ports. Both speak Pomelo's WebSocket protocol: packages of type, three-byte length and body; the
 * handshake with its heartbeat interval, heartbeats answered, requests answered by id.
 * The gate answers gate.gateHandler.lookupConnector with the connector's host and port. The
 * connector's connector.connectorHandler.login takes the token that tokenAnswer (the API stand-in's
 * answer to the app's token request) gave the user, refuses any other, and joins the user to the
 * channel.
 * post() pushes a text to every member of a channel.
 */
package com.calmeno.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class PomeloServer {
    public static final String HOST = "127.0.0.1";
    private static final int HEARTBEAT_SECONDS = 10;
    private static PomeloServer instance;

    /** While set, the gate holds its lookup answers until this opens (for a test). */
    public static volatile CountDownLatch lookupsHeld;
    /** How many lookups have reached the gate (for a test). */
    public static final AtomicInteger lookups = new AtomicInteger();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> members = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(2);
    private final Node gate = new Node();
    private final Node connector = new Node();

    /** The running stand-in, started on first use. */
    public static synchronized PomeloServer get() throws InterruptedException {
        if (instance == null) {
            instance = new PomeloServer();
            for (Node node : new Node[] {instance.gate, instance.connector}) {
                // Run on a daemon thread (its workers inherit that), so no run is kept alive.
                Thread thread = new Thread(node, "pomelo-stand-in");
                thread.setDaemon(true);
                thread.start();
            }
            instance.started.await();
        }
        return instance;
    }

    /** The API stand-in's answer to ApiUrls.getTokenUrl: the gate's address and a token for the uid. */
    public static String tokenAnswer(Map<String, String> params) throws Exception {
        PomeloServer server = get();
        String uid = params.get("uid");
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", uid)
                .put("token", server.issueToken(uid)).put("host", HOST)
                .put("port", String.valueOf(server.gate.getPort())).put("cur_group", params.get("cid"))).toString();
    }

    private String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    /** Pushes text on route onChat to the channel's members; returns how many got it. */
    public int post(String channelId, String text) {
        int count = 0;
        for (Map.Entry<WebSocket, String> member : members.entrySet()) {
            if (member.getValue().equals(channelId) && member.getKey().isOpen()) {
                member.getKey().send(pack(4, message(3, 0, "onChat", text)));
                count++;
            }
        }
        return count;
    }

    private String answer(WebSocket conn, String route, JSONObject body) throws Exception {
        if (route.equals("gate.gateHandler.lookupConnector")) {
            lookups.incrementAndGet();
            CountDownLatch held = lookupsHeld;
            if (held != null) {
                held.await();
            }
            return new JSONObject().put("code", 0).put("host", HOST).put("port", connector.getPort()).toString();
        }
        if (route.equals("connector.connectorHandler.login")) {
            String uid = tokens.get(body.optString("token"));
            if (uid == null || !uid.equals(body.optString("userId"))) {
                return "{\"code\":500,\"error\":\"wrong token\"}";
            }
            members.put(conn, body.getString("channelId"));
            return "{\"code\":0}";
        }
        return "{\"code\":404,\"error\":\"no route " + route + "\"}";
    }

    private static byte[] pack(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(body.length >> 16);
        out.write(body.length >> 8);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** A response (type 2, no route) or a push (type 3, no id). */
    private static byte[] message(int type, int id, String route, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type << 1);
        if (type == 2) {
            for (; id >= 0x80; id >>>= 7) {
                out.write(id & 0x7f | 0x80);
            }
            out.write(id);
        } else {
            byte[] name = route.getBytes(StandardCharsets.UTF_8);
            out.write(name.length);
            out.write(name, 0, name.length);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    private class Node extends WebSocketServer {
        Node() {
            super(new InetSocketAddress(HOST, 0));
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer bytes) {
            while (bytes.remaining() >= 4) {
                int type = bytes.get();
                byte[] body = new byte[(bytes.get() & 0xff) << 16 | (bytes.get() & 0xff) << 8 | bytes.get() & 0xff];
                bytes.get(body);
                if (type == 1) {
                    conn.send(pack(1, ("{\"code\":200,\"sys\":{\"heartbeat\":" + HEARTBEAT_SECONDS + "},\"user\":{}}")
                            .getBytes(StandardCharsets.UTF_8)));
                } else if (type == 3) {
                    conn.send(pack(3, new byte[0]));
                } else if (type == 4 && (body[0] >> 1 & 7) == 0) {
                    onRequest(conn, body);
                }
            }
        }

        /** A request: flag 0, id in base-128 groups lowest first, route length and route, body. */
        private void onRequest(WebSocket conn, byte[] data) {
            int offset = 1;
            int id = 0;
            for (int shift = 0; ; shift += 7) {
                int group = data[offset++] & 0xff;
                id |= (group & 0x7f) << shift;
                if (group < 0x80) {
                    break;
                }
            }
            int routeLength = data[offset++] & 0xff;
            String route = new String(data, offset, routeLength, StandardCharsets.UTF_8);
            offset += routeLength;
            try {
                JSONObject body = new JSONObject(new String(data, offset, data.length - offset, StandardCharsets.UTF_8));
                conn.send(pack(4, message(2, id, null, answer(conn, route, body))));
            } catch (Exception e) {
                conn.send(pack(4, message(2, id, null, "{\"code\":500,\"error\":\"bad request\"}")));
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            members.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
