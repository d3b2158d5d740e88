/*
 * Reply type of the password login and status requests, filled from JSON or through setters;
 * status is the field callers test. Several fields can be written but not read back, and
 * statusCode can be read but not set.
 */
package com.calmeno.huomao.bean;

/** A login's result; status 1 means the login succeeded. */
public class LoginBean {
    private int status;
    private String code;
    private Object data;
    private String accessToken;
    /**
     * Boxed Long, so an answer without an expiry leaves it null rather than 0; unboxing it
     * unchecked would throw.
     */
    private Long expiresTime;
    private String uid;
    private String userId;
    private String mobile;
    private String message;
    /**
     * Has a getter but no setter, so only JSON parsing fills it.
     */
    private int statusCode;
    /**
     * Has a setter but no getter, unlike statusCode above.
     */
    private int resultCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(Long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
