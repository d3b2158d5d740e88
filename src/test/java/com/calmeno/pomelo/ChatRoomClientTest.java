package com.calmeno.pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calmeno.listener.OnResultListener;
import com.calmeno.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomClientTest {

    private static byte[] packet(String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(16 + bytes.length).putInt(16 + bytes.length).putShort((short) 16)
                .putShort((short) 1).putInt(5).putInt(1).put(bytes).array();
    }

    /** One frame of several packets: each JSON body is handed on, a non-JSON one skipped, a cut one dropped. */
    @Test
    public void framesSplitIntoPackets() {
        final List<String> messages = new ArrayList<>();
        ChatRoomClient client = new ChatRoomClient("0", "7", new OnResultListener() {
            @Override
            public void onResult(int index, String message) {
                messages.add(index + " " + message);
            }
        }, RuntimeEnvironment.getApplication());
        byte[] cut = ByteBuffer.allocate(20).putInt(99).array();
        ByteBuffer frame = ByteBuffer.allocate(200);
        frame.put(packet("{\"code\":\"1\"}")).put(packet("not json")).put(packet("{\"code\":\"2\"}")).put(cut);
        byte[] data = new byte[frame.position()];
        frame.flip();
        frame.get(data);

        client.handler.handleMessage(client.handler.obtainMessage(1, data));

        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("0 ") && messages.get(0).contains("\"code\":\"1\""));
        assertTrue(messages.get(1), messages.get(1).contains("\"code\":\"2\""));
    }

    /** Heartbeats run again after close() and connect() on the same client, and end at close(). */
    @Test
    public void heartbeatsRunAgainAfterAReconnect() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("chatPort", Context.MODE_PRIVATE)
                .edit().putString("portUrl", ChatServer.launch().url()).commit();
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        ChatRoomClient client = new ChatRoomClient("0", "101", new OnResultListener() {
            @Override
            public void onResult(int index, String message) {
                results.add(index + " " + message);
            }
        }, RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(client, "heartbeatInterval", 50);
        client.connect();
        assertEquals("2 聊天室连接成功", results.poll(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        Thread first = ReflectionHelpers.getField(client, "heartbeatThread");
        client.close();
        assertEquals("1  connect close ", results.poll(5, TimeUnit.SECONDS));
        client.connect();
        assertEquals("2 聊天室连接成功", results.poll(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        Thread second = ReflectionHelpers.getField(client, "heartbeatThread");
        assertTrue(second.isAlive());
        assertFalse(first.isAlive());
        client.close();
        second.join(1000);
        assertFalse(second.isAlive());
    }
}
