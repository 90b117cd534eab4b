/*
 * Validates form input text: account names, email addresses, passwords, Chinese names, ID card
 * numbers and 4-character verification codes. Each check returns true when the text is acceptable,
 * except checkChinese, checkChar and checkSpace. Those three return true when the unwanted content
 * is found, and checkPass combines them. Chinese is tested per character against the range U+4E00
 * to U+9FA5.
 */
package com.lh.cn.utils;

import java.util.regex.Pattern;

/**
 * 文字检测工具类
 */

public class TextCheckUtils {

    /**
     * 检测账号
     * ，要求：账号为邮箱，或由4-70个小写英文字母、数字组成。
     */
    public static boolean check91Account(String value) {
        // Blank or whitespace-only input fails. The length check below counts the untrimmed value,
        // spaces included.
        if (value == null || value.trim().equals("")) {
            return false;
        }

        if (value.length() < 4 || value.length() > 70) {
            return false;
        }

        //可能是邮箱
        if (checkIsEmail(value))
            return true;

        // Reached only when the value is not an email. Every character must then be a digit or a
        // lowercase ASCII letter, so "abc12" passes and "Abc12" fails at 'A'.
        for (int i = 0; i < value.length(); i++) {
            char cc = value.charAt(i);

            // Character.isDigit also accepts digits from other scripts, not only '0' to '9'.
            if (Character.isDigit(cc)) {
                //是数字时,要判断一下 不能是中文文字
                boolean isChinese = Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(cc));
                if (isChinese) return false;
            } else {
                if (!(cc >= 'a' && cc <= 'z')) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 检测是否是可信邮箱
     */
    public static boolean checkIsEmail(String value) {
        if (value == null || value.trim().equals("")) {
            return false;
        }

        if (value.length() < 4 || value.length() > 70) {
            return false;
        }

        // The rules are exactly one '@', not at either end, and no uppercase ASCII letters. No
        // domain dot is required, so "a@bc" passes.
        int indexOf = value.indexOf('@');
        if (indexOf == -1) {
            return false;
        }

        if (value.charAt(0) == '@') {
            return false;
        }

        //帐号最后一个不能是@
        if (value.charAt(value.length() - 1) == '@')
            return false;

        // A first and last '@' index that differ mean there are two or more, as in "a@b@c".
        int lastIndexOf = value.lastIndexOf('@');
        if (indexOf != lastIndexOf) {
            return false;
        }

        // Uppercase ASCII anywhere fails, as in "A@bc".
        for (int i = 0; i < value.length(); i++) {
            char charAt2 = value.charAt(i);
            if (charAt2 >= 'A' && charAt2 <= 'Z') {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测密码，要求：密码由6-12个字符（区分大小写）组成，不允许有空格、字母数字以外的符号、中文；
     */
    public static boolean checkPass(String value) {
        //为空 直接返回false
        if (value == null || value.trim().equals("")) {
            return false;
        }

        // The length must be 6 to 12. For example, "abc 123" passes this test but fails
        // checkSpace, and "ab_123" fails checkChar.
        if (value.length() < 6 || value.length() > 12) {
            return false;
        }

        // Needed as well as checkChar because Character.isLetter is also true for Chinese
        // characters, which checkChar alone would let through.
        if (checkChinese(value)) {
            return false;
        }

        if (checkSpace(value)) {
            return false;
        }

        if (checkChar(value)) {
            return false;
        }

        return true;
    }

    /**
     * 检测知否包含中文
     */
    public static boolean checkChinese(String value) {
        //为空 直接返回false
        if (value == null || value.trim().equals("")) {
            // Blank text counts as containing no Chinese.
            return false;
        }

        for (int i = 0; i < value.length(); i++) {
            String bb = value.substring(i, i + 1);
            //利用正则表示判断其是否为中文
            boolean cc = bb.matches("[\u4e00-\u9FA5]");

            // Returns at the first character in the range.
            if (cc) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检测是否包含字母、数字以外的字符
     */
    public static boolean checkChar(String value) {
        // Letters and digits of any script are allowed, and the first other character returns
        // true. A null value throws a NullPointerException here, since there is no null check.
        for (int i = 0; i < value.length(); i++) {
            char cc = value.charAt(i);

            if (Character.isDigit(cc)) {
                //是数字
            } else if (Character.isLetter(cc)) {
                //是字母
            }
            //其它字符
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否包含空格
     */
    public static boolean checkSpace(String value) {
        boolean bRet = false;

        //为空 不包含空格
        if (value == null)
            return bRet;

        //包含空格
        if (value.indexOf(" ") != -1)
            bRet = true;

        // Only the ASCII space is detected; a tab or other whitespace is not.
        return bRet;
    }


    /**
     * 检测姓名，要求：请填写中文
     */
    public static boolean checkName(String value) {
        boolean bRet = true;
        //为空 或长度小于2
        if (value == null || value.length() < 2) {
            // Null or a single character fails.
            return bRet = false;
        }

        //是否都是中文
        for (int i = 0; i < value.length(); i++) {
            String aa = value.substring(i, i + 1);
            boolean cc = aa.matches("[\u4E00-\u9FA5]");
            // The loop keeps running after a mismatch, but one non-Chinese character is enough to
            // make the result false.
            if (!cc) {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * 检测身份证号码（15位或18位数字，最后一位可以为X）
     */
    public static boolean checkIdNo(String value) {
        boolean bRet = false;
        //长度不符合
        if (value == null || (value.length() != 15 && value.length() != 18)) {
            // Only lengths 15 and 18 are accepted.
            return bRet;
        }

        //检测为纯数字
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char cc = value.charAt(i);

            //除最后一位外必须数字
            if (i < (length - 1)) {
                // For example, seventeen digits followed by 'X' pass, while a lowercase 'x' at the
                // end fails.
                if (!Character.isDigit(cc)) {
                    return bRet;
                }
            } else {
                //最后一位只能是数字或X
                if (Character.isDigit(cc) || cc == 'X') {
                    continue;
                } else {
                    return bRet;
                }
            }
        }
        bRet = true;
        return bRet;
    }

    /**
     * 检测验证码，要求：4位字母或数字
     */
    public static boolean checkVerCode(String value) {
        boolean bRet = false;
        // Exactly four characters are required.
        if (value == null || value.length() != 4) {
            return bRet;
        }

        //判断是否都是字母或数字
        for (int i = 0; i < 4; i++) {
            char cc = value.charAt(i);
            // Only ASCII letters and digits are accepted.
            if (!((cc >= 'a' && cc <= 'z') || (cc >= 'A' && cc <= 'Z') || (cc >= '0' && cc <= '9'))) {
                // For example, "a1B2" passes and "a1-2" fails at '-'.
                return bRet;
            }
        }

        bRet = true;
        return bRet;
    }
}
