package com.calmeno.net;

/**
 * Typed face of the common module's Gson helper.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        return clz.cast(com.calmeno.common.commonutils.JsonUtils.fromJson(json, clz));
    }

    public static String toJson(Object object) {
        return com.calmeno.common.commonutils.JsonUtils.toJson(object);
    }
}
