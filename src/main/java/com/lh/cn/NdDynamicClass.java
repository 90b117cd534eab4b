/*
 * Loads a class by name through a context's class loader, optionally creates one instance of it,
 * selects one public method by name and parameter types, and invokes it through reflection without
 * exposing the return value. State carries across calls: loadClass fills mLoadClass and mObject,
 * setMethod fills mMethod and mSetMethod, and the call methods read all of them. The order must
 * therefore be loadClass, then setMethod, then callStaticMethod or callMethod. Each failure is
 * logged and returned as false rather than thrown, and debug mode also shows a toast.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * 加载指定类名的class，便于使用反射机制调用其方法
 * 
 */
public class NdDynamicClass {
	/**
	 * Class from the last successful loadClass. Until one succeeds it stays null, so setMethod and
	 * callClassMethod return false.
	 */
	private Class mLoadClass      		= null;
	/**
	 * When true, each failure path also shows a short toast on parentActivity as well as logging.
	 */
	private boolean mDebug        		= false;
	private Activity parentActivity		= null;
	private Method mMethod        		= null;
	/**
	 * Created by loadClass only when bCreateInstance is true. Calls through callMethod need it,
	 * while static calls do not.
	 */
	private Object mObject        		= null;
	private String mMethodName          = null;
	/**
	 * True only while the most recent setMethod has succeeded.
	 */
	private boolean mSetMethod          = false;
	
	public void setDebug() {
		mDebug = true;
	}
	
	/** 
	 * 加载指定的类
	 * 
	 * @param context 			当前类的上下文，用于获取类加载器，为null时返回false
	 * @param className			需要加载的类名称（PackageName + ClassName）		
	 * @param bCreateInstance   是否创建当前类的一个实例
	 * @return					true为加载成功，false为加载失败
	 */
	public boolean loadClass(Context context, String className, boolean bCreateInstance) {
		
		parentActivity = (Activity)context;
		
		if(context == null) {
			Log.d("NdDynamicClass", "loadClass failed cause context null!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass loadClass failed cause context null!", Toast.LENGTH_SHORT).show();
			return false;
		}else {
			//获取当前类的类加载器，用于getClass函数
			ClassLoader loader = context.getClassLoader();
			try {
				// Initialization is requested, so the class's static initializers run here.
				// LinkageError is caught as well as Exception because a broken class can surface
				// as NoClassDefFoundError or ExceptionInInitializerError.
				mLoadClass=Class.forName(className, true, loader);
				// newInstance uses the public no-argument constructor. If it fails, the catch
				// returns false but mLoadClass has already been set, so a static method can still
				// be selected and called.
				if(bCreateInstance)
					mObject = mLoadClass.newInstance();
				return true;
			}catch(Exception | LinkageError ex) {
				Log.d("NdDynamicClass", "loadClass failed!");
				//如果调试模式，那么提示出来
				if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass loadClass failed!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
	}

	/** 
	 * 设置需要调用的类的函数，函数必须是public
	 * 
	 * @param strMethodName 	需要调用的函数名
	 * @param parameterTypes 	函数的参数类型
	 * @return					true为加载成功，false为加载失败
	 */
	public boolean setMethod(String strMethodName, Class... parameterTypes) {
		Log.d("NdDynamicClass", "NdDynamicClass setMethod");
		// Cleared before any check, so every false return below leaves no method callable,
		// including the one selected earlier.
		mSetMethod = false;
		
		if(mLoadClass == null) {
			Log.d("NdDynamicClass", "NdDynamicClass setMethod:" + strMethodName + " mLoadClass null!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass setMethod:" + strMethodName + " mLoadClass null!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try {
			// getMethod matches only public methods, inherited ones included, with exactly these
			// parameter types. For example, a lookup with Object.class and Handler.class will not
			// find a method whose first parameter is declared as Activity.
			mMethod = mLoadClass.getMethod(strMethodName, parameterTypes);
			mMethod.setAccessible(true);
            mMethodName = strMethodName;
            mSetMethod = true;
		}catch(Exception ex) {
			Log.d("NdDynamicClass", "NdDynamicClass setMethod:" + strMethodName + " Method not find!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass setMethod:" + strMethodName + " Method not find!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/** 
	 * 调用设置过的，并且不需要创建实例的静态方法，返回值无法获取
	 * 
	 * @param parameterTypes 	函数调用参数
	 * @return					true为调用成功，false为调用失败
	 */
	public boolean callStaticMethod(Object... parameterTypes) {
		return callClassMethod(true, parameterTypes);
	}
	
	/** 
	 * 调用设置过的，并且需要创建实例的非静态方法，返回值无法获取，需要创建时候bCreateInstance为true
	 * 
	 * @param parameterTypes 	函数调用参数
	 * @return					true为调用成功，false为调用失败
	 */
	public boolean callMethod(Object... parameterTypes) {
		return callClassMethod(false, parameterTypes);
	}
	
	/** 
	 * 调用类中的方法，返回值无法获取
	 * 
	 * @param isStaticMethod      是否为静态方法
	 * @param parameterTypes 	  函数调用参数
	 * @return					  true为调用成功，false为调用失败
	 */
	private boolean callClassMethod(boolean isStaticMethod, Object... parameterTypes) {
		Log.d("NdDynamicClass", "NdDynamicClass " + (isStaticMethod ? "static " : "") + "callClassMethod");
		
		// mMethodName changes only on a successful setMethod, so after a failed lookup this log
		// shows the previously selected name, or null.
		if(!mSetMethod) {
			Log.d("NdDynamicClass", "NdDynamicClass callMethod:" + mMethodName + " mSetMethod is false!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass callMethod:" + mMethodName + " mSetMethod is false!", Toast.LENGTH_SHORT).show();
			return false;
		}else if(mLoadClass == null) {
			Log.d("NdDynamicClass", "NdDynamicClass callMethod:" + mMethodName + " mLoadClass null!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass callMethod:" + mMethodName + " mLoadClass null!", Toast.LENGTH_SHORT).show();
			return false;
		}else if(!isStaticMethod && mObject == null) {
			Log.d("NdDynamicClass", "NdDynamicClass callMethod:" + mMethodName + " call not static method but mObject is null!");
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass callMethod:" + mMethodName + " call not static method but mObject is null!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try {
			// Argument lists that do not fit the parameter types (IllegalArgumentException) and
			// exceptions thrown by the target itself (wrapped in InvocationTargetException) both
			// end in the catch and return false.
			mMethod.invoke(isStaticMethod ? null : mObject, parameterTypes);
		}catch (Exception ex) {
			Log.d("NdDynamicClass", "NdDynamicClass callMethod:" + mMethodName + " invoke exception:" + ex.getMessage() + " LocalizedMessage:" + ex.getLocalizedMessage());
			//如果调试模式，那么提示出来
			if(mDebug) Toast.makeText(this.parentActivity, "NdDynamicClass callMethod:" + mMethodName + " Method invoke exception:" + ex.getMessage() + " LocalizedMessage:" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/** 
	 * 调用无参数的静态方法，无返回值
	 * 
	 * @param strMethodName 	需要调用的函数名
	 * @return					true为调用成功，false为调用失败
	 */
	public boolean staticMethod(String strMethodName) {
		Log.d("NdDynamicClass", "staticMethod");
		// Short-circuit: the call runs only if a public no-argument method with that name was
		// found. Each use replaces the selected method.
		return setMethod(strMethodName) && callStaticMethod();
	}

	/** 
	 * 调用无参数的非静态方法，无返回值
	 * 
	 * @param strMethodName 	需要调用的函数名
	 * @param isCreateInstance	未使用
	 * @return					true为调用成功，false为调用失败
	 */
	public boolean method(String strMethodName, boolean isCreateInstance) {
		Log.d("NdDynamicClass", "method");
		// Uses the instance made by loadClass with bCreateInstance true; without it,
		// callClassMethod returns false.
		return setMethod(strMethodName) && callMethod();
	}
}
