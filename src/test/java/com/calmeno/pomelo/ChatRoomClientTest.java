/*
 * Checks how the chat client's handler splits one received byte frame into length-prefixed
 * packets. Each packet with a JSON body reaches the listener as "index message", and other packets
 * are left out.
 */
package com.calmeno.pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeno.listener.OnResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomClientTest {

    /**
     * Builds one packet: a 16-byte header (an int giving the total length, short 16, short 1, int
     * 5, int 1), then the UTF-8 body. For example, {"code":"1"} is 12 bytes, so the array is 28
     * bytes and starts with the int 28.
     */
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
        // This packet's length field claims 99 bytes, but only 20 bytes are there.
        byte[] cut = ByteBuffer.allocate(20).putInt(99).array();
        ByteBuffer frame = ByteBuffer.allocate(200);
        frame.put(packet("{\"code\":\"1\"}")).put(packet("not json")).put(packet("{\"code\":\"2\"}")).put(cut);
        // Only the bytes written so far (position) are copied out of the 200-byte buffer. Trailing
        // zeros would read as a further packet.
        byte[] data = new byte[frame.position()];
        frame.flip();
        frame.get(data);

        // Calls handleMessage directly with what 1, so no looper has to run.
        client.handler.handleMessage(client.handler.obtainMessage(1, data));

        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("0 ") && messages.get(0).contains("\"code\":\"1\""));
        assertTrue(messages.get(1), messages.get(1).contains("\"code\":\"2\""));
    }
}
