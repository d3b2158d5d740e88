/*
 * Converts between objects and JSON through one shared Gson instance, and reads single fields from
 * a JSON string with org.json's JSONObject. Every method catches its parse errors, prints the
 * stack trace, and returns a fallback (null, or 0 for getJsonInt), so callers must check the
 * result instead of catching exceptions.
 */
package com.calmeno.common.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * Created once in the static initializer and reused by every call.
     */
    private static Gson gson;

    private JsonUtils() {

    }

    static {
        gson = new Gson();
    }

    // 将对象obj转为json string
    public static String toJson(Object object) {
        String rst = null;
        // A null object is serialized as JsonNull, giving the string "null" rather than a null
        // return.
        if (object == null)
            rst = gson.toJson(JsonNull.INSTANCE);
        else
            try {
                rst = gson.toJson(object);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        return rst;
    }

    // 將json string转为对象obj
    public static <T> Object fromJson(String json, Class<T> clz) {
        Object rst = null;
        try {
            // The cast selects Gson's Type overload. The result comes back as Object, so the
            // caller has to cast it to T.
            rst = gson.fromJson(json, (Type) clz);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return rst;
    }

    // 将json string转为Type ,Type是支持泛型转换， 使用 new TypeToken<List<Object>>(){}.getType(),
    // 可以生成一个 List<Object> 类型
    public static Object fromJsonType(String json, Type type) {
        Object rst = null;
        try {
            rst = gson.fromJson(json, type);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return rst;
    }

    //向key获取json数据
    public static String getJsonString(String jsonString, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when the key is missing or the text is not a JSON object. The catch
            // turns both cases into a null return.
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJsonList(String jsonString) {
        String list = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Always reads the fixed key "list".
            list = jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    public static Double getJsonDouble(String jsonString, String key) {
        Double value = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing key or a non-numeric value leaves value null.
            value = jsonObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static int getJsonInt(String jsonString, String key) {
        // Returns 0 on any failure, which callers cannot tell apart from a stored 0.
        int value = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            value = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }
}
