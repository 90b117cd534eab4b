/*
 * Holds the outcome of an operation: a success flag, a code, an information text, a summary, a
 * typed payload and an optional exception. The constructors and the set overloads each delegate
 * step by step to the six-argument form. Along the way, missing arguments are filled with an empty
 * string or null.
 */
package com.lh.cn.net.request;

/**
 * <p>Description: 返回信息</p>
 */

public class ReturnInfo<T> {

	/**
	 * 是否操作成功
	 */
	private boolean _success;
	
	/**
	 * 返回信息码
	 */
	private int _code;
	
	/**
	 * 返回信息
	 */
	private String _information;
	
	/**
	 * 返回信息概要
	 */
	private String _summary;
	
	/**
	 * 返回数据
	 */
	private T _object;
	
	/**
	 * 异常对象
	 */
	private Exception _exception;
	
	/**
	 * A fresh instance reports failure with code -9 until set is called.
	 */
	public ReturnInfo() {
		this(false, -9);
	}
	
	public ReturnInfo(boolean success, int code) {
		this(success, code, "");
	}
	
	public ReturnInfo(boolean success, int code, String information) {
		this(success, code, information, null);
	}
	
	public ReturnInfo(boolean success, int code, String information, T data) {
		this(success, code, information, data, null);
	}
	
	public ReturnInfo(boolean success, int code, String information, T data, Exception exception) {
		this(success, code, information, "", data, exception);
	}
	
	/**
	 * Summary is an empty string from every shorter constructor; information is empty only when
	 * the two-argument one is used.
	 */
	public ReturnInfo(boolean success, int code, String information, String summary, T data, Exception exception) {
		this._success = success;
		this._code = code;
		this._information = information;
		this._summary = summary;
		this._object = data;
		this._exception = exception;
	}
	
	public void set(boolean success, int code) {
		this.set(success, code, "");
	}
	
	public void set(boolean success, int code, String information) {
		this.set(success, code, information, null);
	}
	
	public void set(boolean success, int code, String information, T data) {
		this.set(success, code, information, data, null);
	}
	
	public void set(boolean success, int code, String information, T data, Exception exception) {
		this.set(success, code, information, "", data, exception);
	}
	
	/**
	 * Every set overload rewrites all six fields, so a shorter call such as set(true, 0) also
	 * clears data and exception rather than keeping them.
	 */
	public void set(boolean success, int code, String information, String summary, T data, Exception exception) {
		this._success = success;
		this._code = code;
		this._information = information;
		this._summary = summary;
		this._object = data;
		this._exception = exception;
	}
	
	public boolean isSuccess() {
		return this._success;
	}
	
	public void setSuccess(boolean success) {
		this._success = success;
	}
	
	public int getCode() {
		return this._code;
	}
	
	public void setCode(int code) {
		this._code = code;
	}
	
	public String getInformation() {
		return this._information;
	}
	
	public void setInformation(String information) {
		this._information = information;
	}
	
	public String getSummary() {
		return this._summary;
	}
	
	public void setSummary(String message) {
		this._summary = message;
	}
	
	/**
	 * RequestBase.getData stores the encoded request here on success and null on failure.
	 */
	public T getData() {
		return this._object;
	}
	
	public void setData(T object) {
		this._object = object;
	}
	
	public Exception getException() {
		return this._exception;
	}
	
	public void setException(Exception exception) {
		this._exception = exception;
	}
}
