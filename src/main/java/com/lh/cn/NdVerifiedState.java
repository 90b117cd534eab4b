/*
 * Maps real-name verification states to int codes and Chinese descriptions, derives a state from
 * an age, and builds the JSON strings sent as query parameters.
 */
package com.lh.cn;

import org.json.JSONObject;

/**
 * 实名认证相关辅助类，便于使用
 * 
 */
public class NdVerifiedState {
	// 实名状态定义，注意这里为int长度
	public static final int UNREAL        = 1; // 未实名
	public static final int REAL_BELOW_8  = 2; // 已实名，8岁以下
	public static final int REAL_8_16     = 3; // 已实名，8~16岁
	public static final int REAL_16_18    = 4; // 已实名，16~18岁
	public static final int REAL_ADULT    = 5; // 已实名，已成年
	public static final int REAL_CHECKING = 6; // 认证中

	/**
	 * 根据实名状态获得描述串
	 * 
	 * @param state 实名状态
	 */
	public static String getStateDesc(int state) {
		// Any code outside 1 to 6 skips every case and gets the unknown-state text after the
		// switch.
		switch (state) {
		case UNREAL: {
			return "未实名";
		}
		case REAL_BELOW_8: {
			return "已实名，8岁以下";
		}
		case REAL_8_16: {
			return "已实名，8~16岁";
		}
		case REAL_16_18: {
			return "已实名，16~18岁";
		}
		case REAL_ADULT: {
			return "已实名，已成年";
		}
		case REAL_CHECKING: {
			return "认证中";
		}
		}
		return "未知实名状态";
	}

	/**
	 * 根据年龄获得实名状态码
	 * 
	 * @param age 实名时候得到的年龄
	 */
	public static int getStateByAge(int age) {
		// The age bands are half-open. For example, 7 gives REAL_BELOW_8, 8 gives REAL_8_16, 16
		// gives REAL_16_18 and 18 gives REAL_ADULT. Negative ages fall into the first band, and
		// UNREAL and REAL_CHECKING are never returned here.
		if (age < 8) {
			return REAL_BELOW_8;
		} else if (age >= 8 && age < 16) {
			return REAL_8_16;
		} else if (age >= 16 && age < 18) {
			return REAL_16_18;
		} else {
			return REAL_ADULT;
		}
	}

	/**
	 * 生成实名状态查询参数
	 * 
	 * @param st 当前状态
	 * @param birthYear 写入age字段的年龄数据
	 */
	public static String getClientData(int st, String birthYear) {
		JSONObject jsonData = new JSONObject();
		try {
			// The state is written as a string, so 5 becomes "5". The age field receives birthYear
			// unchanged.
			jsonData.put("state", String.valueOf(st));
			jsonData.put("age", birthYear);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonData.toString();
	}

	/**
	 * 生成实名状态查询参数
	 * 
	 * @param accessToken 登录返回的accessToken
	 */
	public static String getClientData(String accessToken) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("accessToken", accessToken);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonData.toString();
	}
}
