/*
 * Holds one HubManager, made at class load and shared process-wide.
 */
package com.netease.yofun.external;

import com.netease.yofun.hub.HubManager;

/**
 * The process-wide hub.
 */
public final class Api {
	private static final HubApi instance = new HubManager();

	public static HubApi getInstance() {
		return instance;
	}
}
