package com.calmeno.pomelo.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * One Pomelo message, the body of a data package: a flag byte holding the message type (bits 1-3)
 * and whether the route is compressed (bit 0), then an id in base-128 groups, lowest first
 * (requests and responses), then the route as a length byte and its text, or as a two-byte code
 * when compressed (requests, notifies and pushes), then the body.
 */
public class PomeloMessage {
    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final int type;
    private final int id;
    private final byte[] body;

    private PomeloMessage(int type, int id, byte[] body) {
        this.type = type;
        this.id = id;
        this.body = body;
    }

    public static byte[] encodeRequest(int id, String route, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(TYPE_REQUEST << 1);
        do {
            int group = id & 0x7f;
            id >>>= 7;
            out.write(id != 0 ? group | 0x80 : group);
        } while (id != 0);
        byte[] name = route.getBytes(UTF_8);
        out.write(name.length);
        out.write(name, 0, name.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    public static PomeloMessage decode(byte[] data) {
        int flag = data[0];
        int type = (flag >> 1) & 0x7;
        int offset = 1;
        int id = 0;
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int shift = 0;
            int group;
            do {
                group = data[offset++] & 0xff;
                id |= (group & 0x7f) << shift;
                shift += 7;
            } while (group >= 0x80);
        }
        if (type != TYPE_RESPONSE) {
            offset += (flag & 1) != 0 ? 2 : 1 + (data[offset] & 0xff);
        }
        byte[] body = new byte[data.length - offset];
        System.arraycopy(data, offset, body, 0, body.length);
        return new PomeloMessage(type, id, body);
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public byte[] getBytes() {
        return body;
    }

    /**
     * The body read as a JSON object, or null when it is not one.
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(new String(body, UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
