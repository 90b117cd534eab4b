/*
 * Parses the common header of a binary server response and then hands the rest of the stream to a
 * subclass. `resolve` reads a 2-byte type and compares it with the subclass's `getResponseInt()`.
 * On a match it reads a 4-byte timestamp, a 2-byte result and an 8-byte session string, maps the
 * result to `code`/`desc` through `parseBussinessCode` and `getDefaultDesc`, and finally calls
 * `resolveBusiness`. On a mismatch it treats the body as an error packet instead. The stream is
 * closed on every path.
 */
package com.lh.cn.net.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lh.cn.net.ConstantErrorCode;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.InputStreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应基础抽象
 * 
 */
public abstract class ResponseBase implements IResponse {
	/**
	 * Used by `parseCode` and by subclasses' `getDefaultDesc` to look up localized strings.
	 */
	protected Context ctx;
	public ResponseBase(Context c)
	{
		ctx=c;
	}
	private int _responseType;

	/**
	 * 业务类型2字节
	 */
	public int getResponseType() {
		return _responseType;
	}

	private long _timeStamp;

	/**
	 * 时间戳4字节 unix时间戳
	 */
	public long getTimeStamp() {
		return _timeStamp;
	}

	private int _result;

	/**
	 * 业务码 2字节
	 */
	public int getResult() {
		return _result;
	}

	private String _sessionNumber;

	/**
	 * 会话标识 8 字节
	 */
	public String getSessionNumber() {
		return _sessionNumber;
	}

	// 解析响应数据包
	@Override
	public ReturnInfo<Object> resolve(InputStream inputStream) {

		ReturnInfo<Object> returnInfo = new ReturnInfo<Object>();

		returnInfo.set(false, 1, "准备执行");

		try {

			this._responseType = InputStreamUtil.getIntFromStream(inputStream,
					2);

			// A type mismatch means an error packet: a 4-byte flag, then every remaining byte
			// decoded into `desc` with the platform default charset. `returnInfo` keeps its
			// initial failed state with code 1.
			if (this._responseType != this.getResponseInt()) {
				this.resultFlag=InputStreamUtil.getIntFromStream(inputStream,
						4);
				
				this.code=-1;
				this.desc=new String(InputStreamUtil.getInputstreamIndexAfterAll(inputStream, true));
				
				return returnInfo;
			}

			// The reads must stay in wire order (4, 2, 8 bytes). Reordering them shifts every
			// later field and corrupts what `resolveBusiness` sees.
			this._timeStamp = InputStreamUtil.getLongFromStream(inputStream, 4);
			this._result = InputStreamUtil.getIntFromStream(inputStream, 2);
			Log.d("ResponseBase", "===_responseType="+_responseType+";_result="+_result);
			// Runs before the session read, so `code` and `desc` are already set if a later read
			// throws.
			parseCode(this._result);
			this._sessionNumber = InputStreamUtil.getStringFromStream(
					inputStream, 8);
			// Each header parsed this far overwrites the shared static `session_id`.
			ConstantParam.session_id = this._sessionNumber;

			// The subclass result replaces `returnInfo` entirely. Subclasses report success
			// whenever the body parses, whatever the result code, so callers should check
			// `getCode()`.
			returnInfo = resolveBusiness(inputStream);
		} catch (Exception e) {
			// Only header read failures land here with code 2, because subclasses catch their own
			// exceptions.
			returnInfo.set(false, 2, "执行异常", null, e);
		}
		finally
		{
			if (inputStream != null) {
	            try {
	            	// Closing also runs after the early return on the mismatch path. A failing
	            	// close is ignored.
	            	inputStream.close();
	            } catch (IOException ex) {
	            }
	        }
		}

		return  returnInfo;
	}
	
	/**
	 * Set only on the type-mismatch path; stays 0 otherwise.
	 */
	protected int resultFlag;
	
	protected int code;

	public String getDesc() {
		return desc;
	}

	public int getCode() {
		return code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCode(int code) {
		this.code = code;
	}

	protected String desc;
	/**
	 * For example, in `ResponseRegister` a result of 20080 gives code 0 and leaves `desc`
	 * unchanged. Any other result gives -1 with `ConstantErrorCode`'s text, or the default text
	 * when that lookup is empty.
	 */
	private void parseCode(int result) {
		if (parseBussinessCode(result)) {
			this.code = 0;
		} else {
			this.code = -1;
			desc=ConstantErrorCode.getError(ctx, result);
			if(TextUtils.isEmpty(desc))
			{
				desc=this.getDefaultDesc();
			}
		}
	}
	
	/**
	 * 获取默认的描述信息
	 * @return 描述信息
	 */
	public abstract String getDefaultDesc();

	/**
	 * 获取响应的int信息，作为验证项目
	 * @return int值
	 */
	protected abstract int getResponseInt();

	/**
	 * 判断业务执行结果
	 * 
	 * @param result
	 *            业务码
	 * @return 是否成功
	 */
	public abstract boolean parseBussinessCode(int result);

	/**
	 * 解析业务数据包
	 * 
	 * @param inputStream
	 *            数据流
	 * @return 解析结果
	 */
	protected abstract ReturnInfo<Object> resolveBusiness(
			InputStream inputStream);
}
