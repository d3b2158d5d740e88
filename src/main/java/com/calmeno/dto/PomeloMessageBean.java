/*
 * Maps a chat message onto nested classes, one pair per JSON level: each object class holds only a
 * nameValuePairs field, and each pairs class holds the real keys. A reader checks getCode, then
 * walks speak, barrage and msg through their nameValuePairs for text, or reads getStatus for a
 * status message.
 */
package com.calmeno.dto;

/**
 * A chat message as Gson writes an org.json.JSONObject: every object level sits under
 * nameValuePairs. Code "100001" carries speak.barrage.msg, code "999999" a stream status.
 */
public class PomeloMessageBean {
    private NameValuePairsBean nameValuePairs;

    public NameValuePairsBean getNameValuePairs() {
        return nameValuePairs;
    }

    public static class NameValuePairsBean {
        /**
         * code and status are strings, so they are compared as text.
         */
        private String code;
        private String status;
        /**
         * speak is null when the message has no speak key, so every step of the walk down to msg
         * needs a null check.
         */
        private SpeakBean speak;

        public String getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public SpeakBean getSpeak() {
            return speak;
        }
    }

    public static class SpeakBean {
        private SpeakPairs nameValuePairs;

        public SpeakPairs getNameValuePairs() {
            return nameValuePairs;
        }
    }

    public static class SpeakPairs {
        private BarrageBean barrage;

        public BarrageBean getBarrage() {
            return barrage;
        }
    }

    public static class BarrageBean {
        private BarragePairs nameValuePairs;

        public BarragePairs getNameValuePairs() {
            return nameValuePairs;
        }
    }

    public static class BarragePairs {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
