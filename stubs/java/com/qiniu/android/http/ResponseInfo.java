/* Stand-in for the Qiniu Android SDK's ResponseInfo: the outcome of an upload. */
package com.qiniu.android.http;

public class ResponseInfo {
    public static final int InvalidFile = -3;

    public final int statusCode;
    /** null when the upload went through. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode: " + statusCode + ", error: " + error + "}";
    }
}
