/* Stand-in for the Qiniu Android SDK's FixedZone: which upload region to use; one local store here. */
package com.qiniu.android.common;

public class FixedZone {
    public static final FixedZone zone0 = new FixedZone("z0");

    public final String name;

    public FixedZone(String name) {
        this.name = name;
    }
}
