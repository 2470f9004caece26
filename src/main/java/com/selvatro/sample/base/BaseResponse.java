/*
 * Common fields of a server reply: a code and a message.
 */
package com.selvatro.sample.base;

public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
