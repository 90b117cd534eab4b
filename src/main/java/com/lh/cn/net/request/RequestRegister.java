/*
 * Registration request with type 15002 that carries six user-entered values. Each setter
 * DES-encrypts its argument with ConstantParam.des_key and stores only the ciphertext string, so
 * getBusiness and getSignatureBusiness both work on encrypted text. All six setters must run
 * before req. getBusiness calls length() on every field, and a null field throws inside getData,
 * which then reports failure with no data.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseRegister;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.ConvertUtil;
import com.lh.cn.net.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * @package: com.lh.cn.net.request
 * @description: 注册
 */

public class RequestRegister extends RequestCommonBase<ResponseRegister> {

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 确认密码
     */
    private String passwordConfirm;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * 身份证号
     */
    private String identity;

    /**
     * 验证码
     */
    private String verifyCode;

    /**
     * The session id and the timestamp are both captured when the object is built, not when req
     * runs.
     */
    public RequestRegister(Context context, NdCallbackListener<ResponseRegister> callbackListener) {
        super(15002, DateUtil.getCurrentDateStamp(), ConstantParam.session_id, 176, 1, context, callbackListener);
    }


    @Override
    protected ResponseRegister initResponse() {
        return new ResponseRegister(ctx);
    }


    @Override
    protected byte[] getBusiness() {
        // 扩展字段 2bytes
        byte[] extr = ConvertUtil.toByte(0, 2);
        // Body layout: two zero bytes of extension and two of return type. Then a two-byte length
        // and content for user name, password, confirmation, real name and identity. Then two-byte
        // zero lengths with no content for phone, JSON and registration type. Last come the length
        // and content of the verify code.
        byte[] retType = ConvertUtil.toByte(0, 2);

        // userName
        byte[] userNameByteLen = ConvertUtil.toByte(userName.length(), 2);
        byte[] userNameByteContent = null;
        try {
            userNameByteContent = userName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // password
        byte[] pwdByteLen = ConvertUtil.toByte(password.length(), 2);
        byte[] pwdByteContent = null;
        try {
            pwdByteContent = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // passwordComf
        byte[] pwdConfirmByteLen = ConvertUtil.toByte(passwordConfirm.length(), 2);
        byte[] pwdConfirmByteContent = null;
        try {
            pwdConfirmByteContent = passwordConfirm.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // realName
        byte[] realNameByteLen = ConvertUtil.toByte(realName.length(), 2);
        byte[] realNameByteContent = null;
        try {
            realNameByteContent = realName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // identity
        byte[] identityByteLen = ConvertUtil.toByte(identity.length(), 2);
        byte[] indentityByteContent = null;
        try {
            indentityByteContent = identity.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // phone
        byte[] phoneByteLen = ConvertUtil.toByte(0, 2);

        // json
        byte[] jsonExtrByteLen = ConvertUtil.toByte(0, 2);

        // regeType
        byte[] regTypeByteLen = ConvertUtil.toByte(0, 2);
        // verifyCode
        byte[] codeByteLen = ConvertUtil.toByte(verifyCode.length(), 2);
        byte[] codeByteContent = null;
        try {
            codeByteContent = verifyCode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These sizes default to zero, so a content array left null by a catch branch adds no
        // bytes and its copy is skipped.
        int userNameLen = 0;
        if (null != userNameByteContent) {
            userNameLen = userNameByteContent.length;
        }
        int pwdLen = 0;
        if (null != pwdByteContent) {
            pwdLen = pwdByteContent.length;
        }
        int pwdConfirmLen = 0;
        if (null != pwdConfirmByteContent) {
            pwdConfirmLen = pwdConfirmByteContent.length;
        }
        int realNameLen = 0;
        if (null != realNameByteContent) {
            realNameLen = realNameByteContent.length;
        }
        int indentityLen = 0;
        if (null != indentityByteContent) {
            indentityLen = indentityByteContent.length;
        }
        int codeLen = 0;
        if (null != codeByteContent) {
            codeLen = codeByteContent.length;
        }

        // The size is 22 fixed bytes plus the six content lengths; for example, six 24-byte
        // ciphertexts give 22 + 144 = 166 bytes.
        byte[] resultBuffer = new byte[
                extr.length + retType.length
                        + userNameByteLen.length + userNameLen
                        + pwdByteLen.length + pwdLen
                        + pwdConfirmByteLen.length + pwdConfirmLen
                        + realNameByteLen.length + realNameLen
                        + identityByteLen.length + indentityLen
                        + phoneByteLen.length +
                        jsonExtrByteLen.length
                        + regTypeByteLen.length
                        + codeByteLen.length + codeLen

        ];
        // idx is advanced after every copy so each part starts where the previous one ended; after
        // the last copy it equals resultBuffer.length.
        int idx = 0;
        System.arraycopy(extr, 0, resultBuffer, idx, extr.length);
        idx += extr.length;
        System.arraycopy(retType, 0, resultBuffer, idx, retType.length);
        idx += retType.length;

        System.arraycopy(userNameByteLen, 0, resultBuffer, idx, userNameByteLen.length);
        idx += userNameByteLen.length;
        // An empty field writes only its two-byte prefix and no content.
        if (0 != userNameLen) {
            System.arraycopy(userNameByteContent, 0, resultBuffer, idx, userNameByteContent.length);
            idx += userNameByteContent.length;
        }

        System.arraycopy(pwdByteLen, 0, resultBuffer, idx, pwdByteLen.length);
        idx += pwdByteLen.length;
        if (0 != pwdLen) {
            System.arraycopy(pwdByteContent, 0, resultBuffer, idx, pwdByteContent.length);
            idx += pwdByteContent.length;
        }

        System.arraycopy(pwdConfirmByteLen, 0, resultBuffer, idx, pwdConfirmByteLen.length);
        idx += pwdConfirmByteLen.length;
        if (0 != pwdConfirmLen) {
            System.arraycopy(pwdConfirmByteContent, 0, resultBuffer, idx, pwdConfirmByteContent.length);
            idx += pwdConfirmByteContent.length;
        }


        System.arraycopy(realNameByteLen, 0, resultBuffer, idx, realNameByteLen.length);
        idx += realNameByteLen.length;
        if (0 != realNameLen) {
            System.arraycopy(realNameByteContent, 0, resultBuffer, idx, realNameByteContent.length);
            idx += realNameByteContent.length;
        }
        System.arraycopy(identityByteLen, 0, resultBuffer, idx, identityByteLen.length);
        idx += identityByteLen.length;
        if (0 != indentityLen) {
            System.arraycopy(indentityByteContent, 0, resultBuffer, idx, indentityByteContent.length);
            idx += indentityByteContent.length;
        }
        // phone
        System.arraycopy(phoneByteLen, 0, resultBuffer, idx, phoneByteLen.length);
        idx += phoneByteLen.length;

        // json
        System.arraycopy(jsonExtrByteLen, 0, resultBuffer, idx, jsonExtrByteLen.length);
        idx += jsonExtrByteLen.length;

        // regType
        System.arraycopy(regTypeByteLen, 0, resultBuffer, idx, regTypeByteLen.length);
        idx += regTypeByteLen.length;
        // VerifyCode
        System.arraycopy(codeByteLen, 0, resultBuffer, idx, codeByteLen.length);
        idx += codeByteLen.length;
        if (0 != codeLen) {
            System.arraycopy(codeByteContent, 0, resultBuffer, idx, codeByteContent.length);
            idx += codeByteContent.length;
        }

        return resultBuffer;
    }

    @Override
    protected String getSignatureBusiness() {
        // The signed text follows the body order, with phone and JSON as empty strings and
        // registration type as 0, then appends ConstantParam.des_key. RequestBase puts the header
        // fields in front before hashing.
        String s = MessageFormat.format("{0}{1}{2}{3}{4}{5}{6}{7}{8}{9}{10}",
                // 扩展字段
                String.valueOf(""), String.valueOf(userName), password, passwordConfirm, String.valueOf(realName),
                String.valueOf(identity), "", "", "0", verifyCode, ConstantParam.des_key);
        return s;
    }

    public void setUserName(String userName) {
        // A fixed prefix is joined to the user name before encryption, so the stored value and its
        // length cover the prefixed text.
        this.userName = CipherUtil.desEncrypt("xunisdkuser" + userName, ConstantParam.des_key);
    }

    public void setPassword(String password) {
        // Password and confirmation are encrypted separately and both ciphertexts are sent;
        // nothing here compares them.
        this.password = CipherUtil.desEncrypt(password, ConstantParam.des_key);
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = CipherUtil.desEncrypt(passwordConfirm, ConstantParam.des_key);
    }

    public void setRealName(String realName) {
        // Only the real name is encrypted with GBK encoding; the other setters call the
        // two-argument form.
        this.realName = CipherUtil.desEncrypt(realName, ConstantParam.des_key, Charset.forName("GBK"));
    }

    public void setIdentity(String identity) {
        this.identity = CipherUtil.desEncrypt(identity, ConstantParam.des_key);
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = CipherUtil.desEncrypt(verifyCode, ConstantParam.des_key);
    }
}
