// Stand-in for the Umeng push SDK's UMessage: a push message; custom holds its custom payload.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
