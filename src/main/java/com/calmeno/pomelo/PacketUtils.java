package com.calmeno.pomelo;

/**
 * Framing of the chat's binary packets: a 16-byte header (total length 4 bytes, header length 2,
 * version 2, operation 4, sequence 4, all big-endian) followed by the body.
 */
public class PacketUtils {

    /** Reads the unsigned big-endian number of length bytes at offset. */
    public static long readValue(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /** Writes value big-endian into length bytes at offset; returns the offset after them. */
    public static int writeValue(byte[] data, long value, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) (value & 0xff);
            value >>>= 8;
        }
        return offset + length;
    }

    /** The header followed by the body. */
    public static byte[] buildPacket(byte[] header, byte[] body) {
        byte[] packet = new byte[header.length + body.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(body, 0, packet, header.length, body.length);
        return packet;
    }

    /** The length bytes of data from offset. */
    public static byte[] slice(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return part;
    }

    /** The bodyLength bytes that follow a packet's 16-byte header. */
    public static byte[] stripHeader(byte[] packet, int bodyLength) {
        return slice(packet, 16, bodyLength);
    }
}
