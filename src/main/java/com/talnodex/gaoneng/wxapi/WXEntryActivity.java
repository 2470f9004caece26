/*
 * Takes all its behaviour from Umeng's WeChat callback activity and adds nothing.
 */
package com.talnodex.gaoneng.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
