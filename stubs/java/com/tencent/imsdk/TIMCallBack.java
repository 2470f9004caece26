/* Stand-in for the Tencent IM SDK's TIMCallBack (the SDK's AAR needs a native library). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
