/*
 * Parses the body of response type 16002, which is successful when the result is 20080. The body
 * holds three sections, each with a 2-byte length prefix: extra JSON, verification-code bytes and
 * an account ID. The JSON and the account ID are decrypted with `ConstantParam.des_key`, so that
 * key must already be set, for example by resolving a `ResponseFromInit` first. An absent section
 * leaves its field null.
 */
package com.lh.cn.net.response;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.InputStreamUtil;
import com.lh.cn.resource.SdkR;

import java.io.InputStream;

public class ResponseRegister extends ResponseBase
{
	
	/**
	 * @param ctx 上下文
	 */
	public ResponseRegister(Context ctx)
	{
		super(ctx);
	}
	
	private String accountId;
	public String getAccountId()
	{
		return accountId;
	}
	
	private byte[] _checkCodeStream;
	public byte[] getCheckCodeStream()
	{
		return _checkCodeStream;
	}
	
	private String jsonExtr;
	public String getExtrJson()
	{
		return jsonExtr;
	}

	@Override
	protected ReturnInfo<Object> resolveBusiness(InputStream inputStream) {
		ReturnInfo<Object> returnInfo = new ReturnInfo<Object>();

		returnInfo.set(false, 11, "准备执行解析业务数据包");
		
		try
		{
			int lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			if(lenT!=0)
			{
				//扩展JSON数据
				this.jsonExtr=InputStreamUtil.getStringFromStream(inputStream,lenT);
				// Decrypted in place, so `jsonExtr` holds plaintext only if this call succeeds. If
				// it throws, `jsonExtr` keeps the ciphertext and the method reports failure with
				// code 12.
				this.jsonExtr=CipherUtil.desDecrypt(this.jsonExtr,ConstantParam.des_key);
			}		
			

			// Each length prefix must be read even when the section before it was empty, to stay
			// aligned with the stream.
			lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			if(lenT!=0)
			{
				//验证码数据
				this._checkCodeStream=InputStreamUtil.getByte(inputStream,lenT,true);				
			}
			
			lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			if(lenT!=0)
			{
				//加密的账号ID
				String info=InputStreamUtil.getStringFromStream(inputStream, lenT);
				// `accountId` is only assigned after successful decryption. A throw here leaves it
				// null and returns code 12.
				this.accountId=CipherUtil.desDecrypt(info, ConstantParam.des_key);				
			}
			
			// Success only means the body parsed; the business outcome is carried in
			// `getResult()`.
			returnInfo.set(true, getResult(), "执行完成");
		}
		catch(Exception ex)
		{
			returnInfo.set(false, 12, "异常解析业务数据包",null,ex);
		}
		
		return returnInfo;
	}

	@Override
	public boolean parseBussinessCode(int result) {		
		return 20080==result;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20089);
	}

	@Override
	protected int getResponseInt() {
		return 16002;
	}

}
