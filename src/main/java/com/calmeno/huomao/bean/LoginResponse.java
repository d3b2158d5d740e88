/*
 * Read-only reply of the phone-login request: with no setters or constructor arguments, only JSON
 * parsing fills its fields. Success is a boolean here, unlike LoginBean's integer status.
 */
package com.calmeno.huomao.bean;

/** The raw answer of the phone login, which LoginPresenter maps onto a LoginBean. */
public class LoginResponse {
    private boolean success;
    private String code;
    private Object data;
    private String accessToken;
    /**
     * Boxed, so a missing expiry reads as null.
     */
    private Long expiresTime;
    private String uid;
    private String userId;
    private String mobile;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresTime() {
        return expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }
}
