package com.netease.ntunisdk.matrixsdk.api;

/**
 * The pay channels.
 */
public enum SDKChannelEnum {
	WEIXINAPPPAY
}
