package com.calmeno.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the video CDN behind the stream addresses that ApiServer hands out
 * (http://video.livetv.example/line{n}/{stream}_{quality}.flv?t={seconds}); it serves no video.
 * Its answers are routes on the API stand-in, which the JVM's proxy settings already reach: a
 * live room's address answers a few bytes while its t is under a minute old, else 404, so an
 * expired or offline address fails to open as it would on the real CDN.
 */
public final class StreamServer {
    static final long VALID_SECONDS = 60;

    private StreamServer() {
    }

    /** Starts the API stand-in if needed and adds an answer for every room's every address. */
    public static void register() {
        ApiServer.start();
        for (JsonElement element : ApiServer.data().getAsJsonArray("rooms")) {
            final JsonObject room = element.getAsJsonObject();
            for (int line = 0; line < room.get("lines").getAsInt(); line++) {
                for (String quality : room.get("qualities").getAsString().split(",")) {
                    ApiServer.route(path(room.get("stream").getAsString(), line, quality),
                            p -> answer(room, p));
                }
            }
        }
    }

    public static String path(String stream, int line, String quality) {
        return "/line" + line + "/" + stream + "_" + quality.toLowerCase() + ".flv";
    }

    static Object answer(JsonObject room, Map<String, String> params) {
        long issued;
        try {
            issued = Long.parseLong(params.get("t"));
        } catch (NumberFormatException e) {
            return null;
        }
        boolean fresh = System.currentTimeMillis() / 1000 - issued < VALID_SECONDS;
        return room.get("live").getAsBoolean() && fresh ? "FLV\u0001".getBytes(StandardCharsets.US_ASCII) : null;
    }
}
