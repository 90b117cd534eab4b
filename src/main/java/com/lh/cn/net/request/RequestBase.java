/*
 * Builds the byte body of a request from three parts: a 17-byte header, the subclass's business
 * bytes and an MD5 signature. The result is wrapped in a ReturnInfo. Subclasses supply getBusiness
 * for the body bytes and getSignatureBusiness for the text appended to the signed header fields.
 * getData calls getHandler, getBusiness and getSignature in that order and joins their results.
 * The header fields are set once in the constructor and feed both the header and the signature.
 */
package com.lh.cn.net.request;

import android.annotation.SuppressLint;

import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.ConvertUtil;

import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * <p>Description: 请求基类</p>
 */

public abstract class RequestBase implements IRequest {
    protected int _requestType; // 请求数据类型标识
    /**
     * Written as 4 bytes at header offset 2 and as its decimal text in the signature.
     */
    protected long _timeStamp;
    /**
     * Must not be null, because getHandler encodes it and getSignature prints it; only its first 8
     * UTF-8 bytes reach the header.
     */
    protected String _sessionNumber;
    protected int _siteFlat; // 站点标识
    protected int _encodeType; // 加密标记

    public RequestBase(int requestType, long timeStamp, String sessionNumber,
                       int siteFlat, int encodeType) {
        this._requestType = requestType;
        this._timeStamp = timeStamp;
        this._sessionNumber = sessionNumber;
        this._siteFlat = siteFlat;
        this._encodeType = encodeType;
    }

    public int getRequestType() {
        return this._requestType;
    }

    public long getTimeStamp() {
        return this._timeStamp;
    }

    public String getSessionNumber() {
        return this._sessionNumber;
    }

    public int getSiteFlat() {
        return this._siteFlat;
    }

    public int getEncodeType() {
        return this._encodeType;
    }

    /**
     * 获得请求头
     */
    @SuppressLint("NewApi")
    protected byte[] getHandler() {
        // Layout: bytes 0-1 request type, 2-5 timestamp, 6-13 session number, 14-15 site flag, 16
        // encode type; bytes not written stay zero.
        byte[] send = new byte[17];

        System.arraycopy(ConvertUtil.toByte(_requestType, 2), 0, send, 0, 2);

        System.arraycopy(ConvertUtil.toByte(_timeStamp, 4), 0, send, 2, 4);

        // 会话号最多 8 字节，右对齐到第 14 字节之前
        byte[] resultBuffer = _sessionNumber.getBytes(Charset.forName("UTF-8"));
        // A session number longer than 8 bytes is cut to its first 8. A shorter one ends at offset
        // 13 with zeros before it: a 3-byte value fills offsets 11 to 13 and leaves 6 to 10 zero,
        // and an empty one leaves all eight zero.
        byte length = 8;
        if (resultBuffer.length <= 8) {
            length = (byte) resultBuffer.length;
        }
        System.arraycopy(resultBuffer, 0, send, 14 - length, length);

        System.arraycopy(ConvertUtil.toByte(_siteFlat, 2), 0, send, 14, 2);

        System.arraycopy(ConvertUtil.toByte(_encodeType, 1), 0, send, 16, 1);
        return send;
    }

    /**
     * 具体的请求业务实现方法（byte）
     */
    protected abstract byte[] getBusiness();

    /**
     * 具体的请求业务实现方法（String）
     */
    protected abstract String getSignatureBusiness();

    /**
     * 获取扩展数据
     */
    protected byte[] getExtern() {
        byte[] result = {0, 0};
        return result;
    }

    /**
     * 签名
     */
    @SuppressLint("NewApi")
    protected byte[] getSignature() {
        // The numbers are turned into strings first so MessageFormat does not apply locale digit
        // grouping to them, which would change the signed text.
        String sign = MessageFormat.format("{0}{1}{2}{3}{4}{5}",
                // 请求头
                _requestType + "", _timeStamp + "", _sessionNumber, _siteFlat + "", _encodeType + "",
                getSignatureBusiness()
        );
        // The digest text is lowercased and then sent as UTF-8 bytes after the body.
        String r = CipherUtil.md5Encrypt(sign, Charset.forName("UTF-8")).toLowerCase();
        return r.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public ReturnInfo<byte[]> getData() {
        ReturnInfo<byte[]> m_return = new ReturnInfo<byte[]>();
        try {
            byte[] handler = getHandler();
            byte[] business = getBusiness();
            byte[] signature = getSignature();
            // A null business part is allowed and counts as zero bytes, so the signature then
            // starts directly at offset 17.
            byte[] resultBuffer = new byte[handler.length
                    + (business == null ? 0 : business.length) + signature.length];
            System.arraycopy(handler, 0, resultBuffer, 0, handler.length);
            if (business != null)
                System.arraycopy(business, 0, resultBuffer,
                        handler.length, business.length);
            System.arraycopy(signature, 0, resultBuffer, handler.length
                    + (business == null ? 0 : business.length), signature.length);
            m_return.set(true, 0, "执行完成", resultBuffer);
        } catch (Exception ex) {
            // Any exception from the three builders yields success false, code 1 and null data,
            // with the exception kept.
            m_return.set(false, 1, "发生异常", null, ex);
        }
        return m_return;
    }
}
