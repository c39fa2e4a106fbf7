package com.netease.ntunisdk.matrixsdk.paychannel.impl;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayChannel;

import java.util.EnumMap;
import java.util.Map;

/**
 * One channel object per value, kept for the process, so that a result reaches the channel that
 * started the payment.
 */
public class ChannelFactory {
	private static final Map<SDKChannelEnum, Object> channels = new EnumMap<>(SDKChannelEnum.class);

	public static synchronized Object createChannel(SDKChannelEnum channelEnum) {
		Object channel = channels.get(channelEnum);
		if (channel == null) {
			// WEIXINAPPPAY is the only channel.
			channel = new WeixinPayChannel();
			channels.put(channelEnum, channel);
		}
		return channel;
	}
}
