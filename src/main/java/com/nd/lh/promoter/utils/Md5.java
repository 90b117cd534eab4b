/*
 * Computes MD5 digests of byte arrays or UTF-8 strings and turns them into hex text with
 * Hex.byte2hex. Each step returns null when the step before it failed, so callers must handle
 * null.
 */
package com.nd.lh.promoter.utils;

import NdSecret.nd.secret.util.Hex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class Md5 {
	/**
	 * 获取md5摘要
	 */
	public static byte[] getMD5Code(byte[] body) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // Throws NullPointerException when body is null, because body.length is read.
            md5.update(body, 0, body.length);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

	/**
	 * 获取md5摘要的16进制字符串
	 */
	public static String getMD5CodeHex(byte[] body) {
		byte[] md5body = getMD5Code(body);
		String result = null;
		if (md5body != null) {
			result = Hex.byte2hex(md5body);
		}
		return result;
	}

	/**
	 * 获取字符串（按utf-8编码）的md5摘要16进制字符串
	 */
	public static String getMD5(String orginStr) {
		String md5 = null;
		try {
			// Throws NullPointerException when orginStr is null.
			md5 = getMD5CodeHex(orginStr.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5;
	}
}
