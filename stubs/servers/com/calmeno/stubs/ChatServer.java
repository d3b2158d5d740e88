package com.calmeno.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the maker's chat server (a goim comet), not a rebuild: binary frames over a
 * WebSocket on 127.0.0.1. Each packet is a 16-byte big-endian header (length 4, header length 2,
 * version 2, operation 4, sequence 4) and a body. It answers auth (op 7, body {"Uid":..,"Rid":..})
 * with op 8 and joins the socket to the room, answers heartbeats (op 2) with op 3, and pushes what
 * is posted to a room to its members as op 5.
 */
public class ChatServer extends WebSocketServer {
    static final int OP_HEARTBEAT = 2;
    static final int OP_HEARTBEAT_REPLY = 3;
    static final int OP_MESSAGE = 5;
    static final int OP_AUTH = 7;
    static final int OP_AUTH_REPLY = 8;
    private static final int HEADER = 16;

    private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private ChatServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts a server on a free port and waits until it listens. */
    public static ChatServer launch() throws InterruptedException {
        ChatServer server = new ChatServer();
        server.start();
        server.started.await();
        return server;
    }

    /** The address clients connect to. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/sub";
    }

    /** The rooms that have a member now. */
    public Set<String> rooms() {
        return new HashSet<>(rooms.values());
    }

    /** Pushes a chat message (code 100001) to the room, as another viewer's; returns the sockets reached. */
    public int postChat(String room, String text) {
        JsonObject barrage = new JsonObject();
        barrage.addProperty("msg", text);
        JsonObject speak = new JsonObject();
        speak.add("barrage", barrage);
        JsonObject body = new JsonObject();
        body.addProperty("code", "100001");
        body.add("speak", speak);
        return post(room, body.toString());
    }

    /** Pushes the anchor's streaming state (code 999999, status "0" offline, "1" live) to the room. */
    public int postLiveStatus(String room, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "999999");
        body.addProperty("status", status);
        return post(room, body.toString());
    }

    /** Pushes a message body to every socket joined to the room; returns how many. */
    public int post(String room, String body) {
        byte[] packet = packet(OP_MESSAGE, body.getBytes(StandardCharsets.UTF_8));
        int reached = 0;
        for (Map.Entry<WebSocket, String> member : rooms.entrySet()) {
            if (member.getValue().equals(room) && member.getKey().isOpen()) {
                member.getKey().send(packet);
                reached++;
            }
        }
        return reached;
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] data = new byte[message.remaining()];
        message.get(data);
        int offset = 0;
        while (data.length - offset >= HEADER) {
            int length = ByteBuffer.wrap(data).getInt(offset);
            if (length < HEADER || length > data.length - offset) {
                break;
            }
            int op = ByteBuffer.wrap(data).getInt(offset + 8);
            String body = new String(data, offset + HEADER, length - HEADER, StandardCharsets.UTF_8);
            if (op == OP_AUTH) {
                JsonObject auth = new Gson().fromJson(body, JsonObject.class);
                rooms.put(conn, auth.get("Rid").getAsString());
                conn.send(packet(OP_AUTH_REPLY, new byte[0]));
            } else if (op == OP_HEARTBEAT) {
                conn.send(packet(OP_HEARTBEAT_REPLY, new byte[0]));
            }
            offset += length;
        }
    }

    private static byte[] packet(int op, byte[] body) {
        ByteBuffer packet = ByteBuffer.allocate(HEADER + body.length);
        packet.putInt(HEADER + body.length).putShort((short) HEADER).putShort((short) 1)
                .putInt(op).putInt(1).put(body);
        return packet.array();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        rooms.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
