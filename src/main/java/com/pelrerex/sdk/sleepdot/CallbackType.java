/*
 * String keys, one per kind of device request or event; the helper uses them as map keys to hold
 * one pending result callback per kind and matches them against the type carried by incoming
 * callback data.
 */
package com.pelrerex.sdk.sleepdot;

public interface CallbackType {
	/**
	 * 登录
	 */
	final String LOGIN_DEVICE = "login_device";
	/**
	 * 设备信息设置
	 */
	final String DEVICE_INFO = "device_info";
	/**
	 * 自动启动设置
	 */
	final String AUTO_START_SET = "auto_start_set";

	final String AUTO_START_GET = "auto_start_get";
	/**
	 * 终止采集
	 */
	final String COLLECT_STOP = "collect_stop";
	/**
	 * 设备开始/停止采集
	 */
	final String DEVICE_OPER = "device_oper";
	/**
	 * 获取电量
	 */
	final String ELECTR_GET = "electr_get";
	/**
	 * 获取设备采集状态
	 */
	final String COLLECT_STATUS_GET = "collect_status_get";
	/**
	 * 设备版本号
	 */
	final String DEVICE_VERSION_GET = "device_version_get";

	/**
	 * 设备升级
	 */
	final String DEVICE_UPGRADE = "device_upgrade";

	/**
	 * Key names for the summary and chunk steps of an upgrade; the helper here files all upgrade
	 * progress under DEVICE_UPGRADE.
	 */
	final String DEVICE_UPGRADE_SUMMARY = "upgrade_summary";

	final String DEVICE_UPGRADE_DETAIL = "upgrade_detail";
	/**
	 * 下载历史实时数据/历史睡眠指标
	 */
	final String DOWNLOAD_HISTORY_DATA = "download_history_data";
	/**
	 * 获取实时睡眠状态
	 */
	final String SLEEP_STATE_GET = "sleep_state_get";
	/**
	 * 实时睡眠状态回传
	 */
	final String SLEEP_STATE_POST = "sleep_state_post";

	final String CONNECT_DEVICE = "connect_device";
}
