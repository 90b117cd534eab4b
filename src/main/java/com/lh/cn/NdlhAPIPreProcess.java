/*
 * Keeps the role id of the most recent charge request in a static field for later reading.
 */
package com.lh.cn;

/**
 * 接口调用前预处理相关辅助类，记录充值时的角色id
 * 
 */
public class NdlhAPIPreProcess {
	private static String s_roleId = "";
	
	public static void setChargeRoleId(String roleId)
	{
		s_roleId = roleId;
	}
	
	public static String getChargeRoleId()
	{
		return s_roleId;
	}
}
