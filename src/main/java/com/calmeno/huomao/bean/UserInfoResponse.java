/*
 * Reply of the avatar request: one data object wrapping the user's account, channel, money and
 * noble fields, filled only through JSON parsing since no setters exist. Callers must null-check
 * getData before reading any field.
 */
package com.calmeno.huomao.bean;

/** A user's profile and anchor data; data is null when the request was refused. */
public class UserInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing UserInfoResponse, as
     * reflection-based JSON parsers need.
     */
    public static class DataBean {
        private String uid;
        private String gid;
        private String id;
        private String avatar;
        private String phone;
        private String nickname;
        private String name;
        private String channelImg;
        private String roomId;
        private String streamAddress;
        private String channel;
        /**
         * subscriberCount and experience are ints, so absent values read as 0; most other fields,
         * numeric-looking ones such as level included, are Strings and read as null when absent.
         */
        private int subscriberCount;
        private int experience;
        private String fanNick;
        private String liveKind;
        private String level;
        /**
         * isEntertainment and isNoble are text, not booleans, so compare them as strings.
         */
        private String isEntertainment;
        private String ye;
        private String poor;
        private String moneyOne;
        private String moneyTwo;
        private String isNoble;
        /**
         * Separate nested record; null when the answer omits it, independent of the isNoble
         * string.
         */
        private NobleInfo nobleInfo;
        private String nobleProtect;
        private String protectNum;
        private String protectedNum;

        public String getUid() {
            return uid;
        }

        public String getGid() {
            return gid;
        }

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public String getChannelImg() {
            return channelImg;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getStreamAddress() {
            return streamAddress;
        }

        public String getChannel() {
            return channel;
        }

        public int getSubscriberCount() {
            return subscriberCount;
        }

        public int getExperience() {
            return experience;
        }

        public String getFanNick() {
            return fanNick;
        }

        public String getLiveKind() {
            return liveKind;
        }

        public String getLevel() {
            return level;
        }

        public String getIsEntertainment() {
            return isEntertainment;
        }

        public String getYe() {
            return ye;
        }

        public String getPoor() {
            return poor;
        }

        public String getMoneyOne() {
            return moneyOne;
        }

        public String getMoneyTwo() {
            return moneyTwo;
        }

        public String getIsNoble() {
            return isNoble;
        }

        public NobleInfo getNobleInfo() {
            return nobleInfo;
        }

        public String getNobleProtect() {
            return nobleProtect;
        }

        public String getProtectNum() {
            return protectNum;
        }

        public String getProtectedNum() {
            return protectedNum;
        }
    }
}
