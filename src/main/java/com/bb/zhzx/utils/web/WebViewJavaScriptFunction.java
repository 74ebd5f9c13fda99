package com.bb.zhzx.utils.web;

/**
 * webview 接口，Android 端定义接口给 JS 使用
 */
public interface WebViewJavaScriptFunction {
    /**
     * 用来接收 JS 传递的数据
     */
    void onJsFunctionCalled(final String params);
}
