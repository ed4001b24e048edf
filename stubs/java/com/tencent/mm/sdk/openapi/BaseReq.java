/*
 * Stand-in for the WeChat SDK (no registry serves it): a request to WeChat.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Empty here. The WeChat SDK's BaseReq carries a transaction field and declares getType.
 */
public abstract class BaseReq {
}
