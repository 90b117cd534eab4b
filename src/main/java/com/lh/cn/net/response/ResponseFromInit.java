/*
 * Parses the body of response type 16001, which is successful when the result is 20184. The body
 * holds three sections, each with a 2-byte length prefix: an encrypted key, a JSON block that is
 * read and discarded, and verification-code bytes. The decrypted key is stored in
 * `ConstantParam.des_key`, which `ResponseRegister` later uses to decrypt its fields.
 */
package com.lh.cn.net.response;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.InputStreamUtil;
import com.lh.cn.resource.SdkR;

import java.io.InputStream;

public class ResponseFromInit extends ResponseBase
{
	
	private String _key;
	public String getKey()
	{
		return _key;
	}
	
	private byte[] _checkCodeStream;
	public byte[] getCheckCodeStream()
	{
		return _checkCodeStream;
	}
	public ResponseFromInit(Context c)
	{
		super(c);
	}

	@Override
	protected ReturnInfo<Object> resolveBusiness(InputStream inputStream) {
		ReturnInfo<Object> returnInfo = new ReturnInfo<Object>();

		returnInfo.set(false, 11, "准备执行解析业务数据包");
		
		try
		{
			int lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			// The key section is always read, with no zero-length check, and decrypted with a
			// fixed literal key.
			this._key=CipherUtil.desDecrypt(InputStreamUtil.getStringFromStream(inputStream,lenT),"CHANGEME");
			// Published globally, so responses parsed afterwards decrypt with this key.
			ConstantParam.des_key=this._key;
			
			lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			// A zero length means the section is absent. The JSON is still consumed when present
			// so the next length prefix lines up.
			if(lenT!=0)
			{
				//TODO:JSON数据,目前不用解析
				InputStreamUtil.getStringFromStream(inputStream,lenT);
			}
			
			lenT=InputStreamUtil.getIntFromStream(inputStream,2);
			if(lenT!=0)
			{
				//验证码数据
				this._checkCodeStream=InputStreamUtil.getByte(inputStream,lenT,true);
			}
			
			// Success here only means the body parsed; the business outcome is carried in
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
		return 20184==result;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20185);
	}

	@Override
	protected int getResponseInt() {
		return 16001;
	}

}
