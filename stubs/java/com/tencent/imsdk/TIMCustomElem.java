/* Stand-in for the Tencent IM SDK's TIMCustomElem (app-defined payload plus a description). */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] ext = new byte[0];
    private String desc = "";

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
