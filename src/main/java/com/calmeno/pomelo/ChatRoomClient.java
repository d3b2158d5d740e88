/*
 * WebSocket chat-room client that joins room rid as user uid and reports to an OnResultListener: 2
 * once joined, 0 with each JSON message body and 1 when the socket closes. connect opens the
 * socket at a URL read from shared preferences, and a join packet is sent when it opens. A reply
 * of type 8 starts a heartbeat thread, and packets of type 5 go to a Handler that splits them and
 * parses their bodies. Every packet sent has a 16-byte header followed by a JSON body. The stopped
 * flag shared with the heartbeat thread is set by close and by the socket closing.
 */
package com.calmeno.pomelo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmeno.listener.OnResultListener;
import com.calmeno.net.JsonUtils;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomClient implements ChatMessageListener {
    private WebSocketClient webSocket;
    private Context context;
    /**
     * Milliseconds the heartbeat thread sleeps between heartbeats.
     */
    private int heartbeatInterval = 30000;
    private int timeout = 180000;
    private volatile boolean stopped = false;
    private volatile Thread heartbeatThread;
    private OnResultListener listener;

    private String uid;
    private String rid;

    public ChatRoomClient(String uid, String rid, OnResultListener listener, Context context) {
        this.uid = uid;
        this.rid = rid;
        this.listener = listener;
        this.context = context;
    }

    public void connect() {
        try {
            // The URL comes from the chatPort preferences under portUrl, with a built-in fallback
            // when none is stored.
            String url = context.getSharedPreferences("chatPort", Context.MODE_PRIVATE)
                    .getString("portUrl", "ws://chat.example:8090/sub");
            Log.d("portUrl", "url: " + url);
            webSocket = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // The join packet is sent as soon as the handshake completes; nothing is sent
                    // before it.
                    sendJoinMessage(uid, rid);
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onMessage(ByteBuffer message) {
                    super.onMessage(message);

                    // The first 4 bytes hold the packet length and bytes 8 to 11 the packet type,
                    // the same field that sendJoinMessage fills with 7 and sendHeartbeat with 2.
                    byte[] data = message.array();
                    Long type = PacketUtils.readValue(data, 8, 4);
                    int length = (int) PacketUtils.readValue(data, 0, 4);
                    // Type 3 is ignored, 8 marks a joined room and 5 carries messages; packets of
                    // any other type are dropped.
                    if (3 == type) {

                    } else if (8 == type) {
                        listener.onResult(2, "聊天室连接成功");
                        // The heartbeat starts only if the socket is still open when this reply is
                        // handled.
                        if (webSocket.isOpen()) {
                            startHeartbeat();
                        }
                    } else if (5 == type) {

                        // The raw buffer is posted as what 1, so parsing and the listener calls
                        // run on the Handler's thread rather than the socket's thread.
                        Message msg = handler.obtainMessage();
                        msg.obj = data;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Setting stopped ends the heartbeat loop once its current sleep finishes.
                    stopped = true;
                    listener.onResult(1, " connect close ");
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            webSocket.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // parses the packets received by the socket on the main thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    byte[] data = (byte[]) msg.obj;
                    int i = 0;
                    // Walks packets laid back to back. Each pass reads a 4-byte length at i and
                    // stops when fewer than 16 bytes remain or the length is below 16 or past the
                    // buffer end; otherwise i advances by that length. For a 60-byte buffer
                    // holding packets of 37 and 23 bytes, i goes 0, 37, 60 and both bodies are
                    // reported.
                    for (; i < data.length; ) {
                        if (data.length - i < 16) {
                            break;
                        }
                        int packetLength = (int) PacketUtils.readValue(data, i, 4);
                        if (packetLength < 16 || packetLength > data.length - i) {
                            break;
                        }
                        byte[] packet = PacketUtils.slice(data, i, packetLength);
                        // The body is the packetLength - 16 bytes after the header. A body that is
                        // not JSON is skipped, and parsing moves on to the next packet.
                        try {
                            JSONObject json = new JSONObject(new String(
                                    PacketUtils.stripHeader(packet, packetLength - 16)).trim());
                            listener.onResult(0, JsonUtils.toJson(json));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        i = i + packetLength;
                        if (packetLength == data.length) {
                            break;
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Builds the JSON body carrying the Uid and the Rid.
     */
    public static String buildJsonBody(String uid, String rid) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // Values go in without quotes, so uid "5" and rid "9" give {"Uid" : 5,"Rid" : 9}, which is
        // 21 characters long.
        sb.append("\"Uid\" : " + uid + ",");
        sb.append("\"Rid\" : " + rid);
        sb.append("}");

        return sb.toString();
    }

    public void sendJoinMessage(String uid, String rid) {
        String json = buildJsonBody(uid, rid);

        // For that 21-character body, packetLen is 37.
        int packetLen = json.length() + 16;
        byte[] header = new byte[16];
        // each write returns the offset of the next header field
        PacketUtils.writeValue(header, 1L, PacketUtils.writeValue(header, 7L, PacketUtils.writeValue(header, 1L,
                PacketUtils.writeValue(header, 16L, PacketUtils.writeValue(header, packetLen, 0, 4), 2), 2), 4), 4);
        byte[] bytes = PacketUtils.buildPacket(header, json.getBytes());
        webSocket.send(bytes);
    }

    public void sendHeartbeat() throws IOException {
        String json = buildJsonBody(uid, rid);

        int packetLen = json.length() + 16;
        byte[] header = new byte[16];
        // each write returns the offset of the next header field
        PacketUtils.writeValue(header, 1L, PacketUtils.writeValue(header, 2L, PacketUtils.writeValue(header, 1L,
                PacketUtils.writeValue(header, 16L, PacketUtils.writeValue(header, packetLen, 0, 4), 2), 2), 4), 4);
        byte[] bytes = PacketUtils.buildPacket(header, json.getBytes());
        try {
            // A failed send is only printed, so the heartbeat loop keeps running.
            webSocket.send(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startHeartbeat() {
        // stopped is cleared so heartbeats can resume after an earlier stop.
        stopped = false;
        heartbeatThread = new Thread(new HeartbeatTask());
        heartbeatThread.start();
    }

    // sends a heartbeat at a fixed interval while the socket is open
    class HeartbeatTask implements Runnable {

        @Override
        public void run() {
            // stopped is volatile so that close() on another thread ends the loop. The change is
            // seen only after the current heartbeatInterval sleep of 30 000 ms ends. A loop that a
            // later startHeartbeat replaced ends then too.
            while (!stopped && heartbeatThread == Thread.currentThread()) {
                try {
                    Thread.sleep(heartbeatInterval);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {
                    // The open check is repeated each round, so while the socket is closed, sends
                    // are skipped until stopped ends the loop.
                    if (webSocket.isOpen()) {
                        sendHeartbeat();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() {
        // Closing an open socket also leads to onClose, which sets stopped as well and reports
        // result 1.
        if (webSocket.isOpen()) {
            webSocket.close();
        }
        stopped = true;
    }

    @Override
    public void onMessage(int type, String message, int errorCode) {

    }
}
