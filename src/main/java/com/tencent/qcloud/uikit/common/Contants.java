/*
 * Two fixed user ID strings, named for system and activity messages.
 */
package com.tencent.qcloud.uikit.common;

public class Contants {
    public static final String USERID_SYS_MSG = "woodsAdmin";
    public static final String USERID_ACT_MSG = "woodsAdminForAct";
}
