package com.netease.yofun.network.data;

/**
 * Base class of the parsed server replies.
 */
public class Response {
}
