/*
 * Integer result codes for the hub's callbacks: 0 means success, and the 9000-range values name
 * failure causes, with 9100 and 9101 used for init failures.
 */
package com.netease.yofun.external;

@SuppressWarnings("ALL")
public final class HubCode {
	public static final int OK = 0;

	/**
	 * 未知错误.
	 */
	public static final int EC_UNKONW = 9000;

	/**
	 * 没有权限.
	 */
	public static final int EC_FAIL_PERMISSION = 9001;

	/**
	 * 用户取消.
	 */
	public static final int EC_USER_CANCEL = 9002;

	/**
	 * 无网络.
	 */
	public static final int EC_NO_NETWORK = 9003;

	/**
	 * 参数错误.
	 */
	public static final int EC_FAIL_ARGUMENT = 9004;

	/**
	 * 服务端返回数据格式不对.
	 */
	public static final int EC_SERVICE_DATA = 9005;

	/**
	 * 渠道关闭.
	 */
	public static final int EC_CHANNEL_CLOSE = 9006;

	/**
	 * 签名错误.
	 */
	public static final int EC_SIGNATURE = 9007;

	/**
	 * 初始化失败.
	 */
	public static final int EC_INIT_FAIL = 9100;

	/**
	 * 调用渠道初始化失败.
	 */
	public static final int EC_INIT_FAIL_CHANNEL = 9101;

	/**
	 * Init, Login and Pay each repeat the subset of top-level values that belongs to one
	 * operation, some under shorter names. The numbers must stay equal to the top-level constants;
	 * for example, Login.EC_FAIL_NET and EC_NO_NETWORK are both 9003.
	 */
	public static final class Init {
		public static final int OK = 0;
		public static final int EC_INIT_FAIL = 9100;
		public static final int EC_INIT_FAIL_CHANNEL = 9101;
	}

	public static final class Login {
		public static final int OK = 0;
		public static final int EC_FAIL = 9000;
		public static final int EC_USER_CANCEL = 9002;
		public static final int EC_FAIL_NET = 9003;
		public static final int EC_CHANNEL_CLOSE = 9006;
		public static final int EC_SIGNATURE = 9007;
	}

	/**
	 * Pay includes EC_FAIL_ARGUMENT (9004), which Login lacks, and has no EC_SIGNATURE.
	 */
	public static final class Pay {
		public static final int OK = 0;
		public static final int EC_FAIL = 9000;
		public static final int EC_USER_CANCEL = 9002;
		public static final int EC_FAIL_NET = 9003;
		public static final int EC_FAIL_ARGUMENT = 9004;
		public static final int EC_CHANNEL_CLOSE = 9006;
	}
}
