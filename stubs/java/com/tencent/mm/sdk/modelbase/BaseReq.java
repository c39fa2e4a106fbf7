/*
 * Stand-in for WeChat's SDK (a billing service, not served under this package name): a request
 * from WeChat, which this app never gets.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
