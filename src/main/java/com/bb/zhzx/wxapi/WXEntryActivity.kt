/*
 * Inherits all behaviour from Umeng's WeChat callback activity, adding nothing.
 */
package com.bb.zhzx.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
