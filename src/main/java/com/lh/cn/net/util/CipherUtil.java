/*
 * Turns text into hex MD5 digests and hex DES ciphertext. md5Encrypt hashes the text's bytes in
 * the chosen charset. desEncrypt encrypts under a key built by des and hex-encodes the result, and
 * desDecrypt reverses this through Hex.hex2byte and UTF-8. Each call builds its own Cipher.
 */
package com.lh.cn.net.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import NdSecret.nd.secret.util.Hex;

/**
 * MD5 and DES (ECB, PKCS5 padding) as hex text. DES keys are the first 8 bytes of the key's UTF-8.
 * Any failure gives "".
 */
public class CipherUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String md5Encrypt(String text) {
        return md5Encrypt(text, UTF8);
    }

    public static String md5Encrypt(String text, Charset charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The 16-byte digest becomes 32 upper-case hex characters.
            return Hex.byte2hex(md.digest(text.getBytes(charset)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String desEncrypt(String plain, String key) {
        return desEncrypt(plain, key, UTF8);
    }

    /**
     * desDecrypt always decodes as UTF-8, so a round trip returns the original text only when the
     * plain charset is UTF-8.
     */
    public static String desEncrypt(String plain, String key, Charset plainCharset) {
        try {
            // The hex text is twice the padded length: 5 plain bytes pad to 8 and give 16
            // characters.
            return Hex.byte2hex(des(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(plainCharset)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String desDecrypt(String cipherHex, String key) {
        try {
            // Odd-length or non-hex input makes hex2byte throw, which ends in "".
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Hex.hex2byte(cipherHex)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher des(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // A key shorter than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException, which the
        // callers turn into "".
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(UTF8))));
        return cipher;
    }
}
