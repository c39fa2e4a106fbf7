/*
 * Mutable holder for hub identifiers and channel session data. It also carries string key
 * constants and the SDK name and version. copy gives a separate ApiInfo whose fields match the
 * source.
 */
package com.netease.yofun.external.data;

import com.netease.yofun.util.DeviceInfo;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ApiInfo {
	public static final String SP_FILE_CONFIG = "netease_yofun_s_config";

	public static final String SP_CONFIG_APP_ID = "netease_yofun_s_app_id";
	public static final String SP_CONFIG_APP_KEY = "netease_yofun_s_app_key";

	public static final String SP_CONFIG_LOGIN = "netease_yofun_s_config_login";
	public static final String SP_CONFIG_PAY = "netease_yofun_s_config_pay";
	public static final String SP_CONFIG_SIGN = "netease_yofun_s_config_sign";

	// NAME and VERSION are read from DeviceInfo once, when the class is initialized, and do not
	// change afterwards.
	public static final String NAME = DeviceInfo.getSdkName();
	public static final String VERSION = DeviceInfo.getSdkVersion();

	// Every instance field starts null and is filled only through its setter; nothing in this
	// class checks the values.
	private String hubAppId;
	private String hubDeviceId;
	private String hubUid;

	private String channel;
	private String channelVersion;
	private String channelUid;
	private String channelToken;
	// The map is stored and returned by reference, so a caller that changes the map after
	// setChannelConfig changes what this object holds.
	private Map<String, String> channelConfig;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Map<String, String> getChannelConfig() {
		return channelConfig;
	}

	public void setChannelConfig(Map<String, String> channelConfig) {
		this.channelConfig = channelConfig;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public void setChannelToken(String channelToken) {
		this.channelToken = channelToken;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public String getChannelVersion() {
		return channelVersion;
	}

	public void setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
	}

	public String getHubAppId() {
		return hubAppId;
	}

	public void setHubAppId(String hubAppId) {
		this.hubAppId = hubAppId;
	}

	public String getHubDeviceId() {
		return hubDeviceId;
	}

	public void setHubDeviceId(String hubDeviceId) {
		this.hubDeviceId = hubDeviceId;
	}

	public String getHubUid() {
		return hubUid;
	}

	public void setHubUid(String hubUid) {
		this.hubUid = hubUid;
	}

	// Shallow copy: the String fields are immutable, but channelConfig is the same map object, so
	// a change made to that map through either instance is seen by both.
	public ApiInfo copy() {
		ApiInfo info = new ApiInfo();
		info.setChannel(channel);
		info.setChannelConfig(channelConfig);
		info.setChannelToken(channelToken);
		info.setChannelUid(channelUid);
		info.setChannelVersion(channelVersion);
		info.setHubAppId(hubAppId);
		info.setHubDeviceId(hubDeviceId);
		info.setHubUid(hubUid);
		return info;
	}
}
