/*
 * Parses the body of response type 16003, which is successful when the result is 20182. The body
 * holds a length-prefixed section that is skipped, then the verification-code bytes. Those bytes
 * are kept in a field and also returned as the payload of the `ReturnInfo`.
 */
package com.lh.cn.net.response;

import android.content.Context;

import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.InputStreamUtil;
import com.lh.cn.resource.SdkR;

import java.io.InputStream;

public class ResponseVerifyCode extends ResponseBase
{	
	
	private byte[] _checkCodeStream;
	public byte[] getCheckCodeStream()
	{
		return _checkCodeStream;
	}
	
	public ResponseVerifyCode(Context ctx)
	{
		super(ctx);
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
				// Consumed only to reach the next length prefix; the content is discarded.
				InputStreamUtil.getStringFromStream(inputStream,lenT);
			}
			
			int pCount=InputStreamUtil.getIntFromStream(inputStream,2);
			// A count of 0 leaves `_checkCodeStream` null, so the returned payload is null too.
			if(pCount>0)
			{
				this._checkCodeStream=InputStreamUtil.getByte(inputStream,pCount,true);
			}
			
			// Success only means the body parsed; a null payload is still reported as success.
			returnInfo.set(true, getResult(), "执行完成",this._checkCodeStream);
		}
		catch(Exception ex)
		{
			returnInfo.set(false, 12, "异常解析业务数据包",null,ex);
		}
		
		return returnInfo;
	}

	@Override
	public boolean parseBussinessCode(int result) {
		return 20182==result;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20183);
	}

	@Override
	protected int getResponseInt() {
		return 16003;
	}

}
