/*
 * Computes MD5 digests of a byte array or of a string's UTF-8 bytes, returning either the raw
 * digest or the text Hex.byte2hex makes of it, with null when the digest or the encoding fails.
 */
package com.lh.cn.utils;

import NdSecret.nd.secret.util.Hex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 *
 * MD5运算
 *
 * */

public class Md5 {


    /**
     * Returns null if the platform has no MD5 provider. A null array throws a NullPointerException
     * at data.length.
     */
    public
    static byte[] getMD5Code(byte[] data) {
        byte[] md5Code = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, data.length);
            md5Code = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Code;
    }



    public
    static String getMD5CodeHex(byte[] data) {
        byte[] md5Byte = getMD5Code(data);
        if(null != md5Byte){
            return Hex.byte2hex(md5Byte);
        }
        return null;
    }



    public static
    String getMD5(String orginStr) {
        String md5Code = null;

        try {
            // Encoding as UTF-8 keeps the digest independent of the platform's default charset. If
            // encoding fails, null is returned.
            md5Code = getMD5CodeHex(orginStr.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return md5Code;
    }



}
