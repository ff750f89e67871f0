package com.norterix.fruitsEStore.data;

/**
 * The envelope of every reply: code (200 = success) and message.
 */
public class BaseInfo {

    /**
     * code : 200
     * message : 请求成功
     */

    private int code;
    private String message;

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }
}
