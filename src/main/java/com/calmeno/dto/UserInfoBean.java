/*
 * Holds the parsed profile under data: avatar, username, money_one, money_two and ye. Every value
 * is a String, so any numeric use needs parsing and has to cope with null or non-numeric text.
 */
package com.calmeno.dto;

/** The logged-in user's profile and balances. */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String username;
        private String money_one;
        private String money_two;
        private String ye;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getMoney_one() {
            return money_one;
        }

        public String getMoney_two() {
            return money_two;
        }

        public String getYe() {
            return ye;
        }
    }
}
