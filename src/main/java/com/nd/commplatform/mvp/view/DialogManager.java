/*
 * Keeps a process-wide stack of BaseDialog instances in one static list, where the last entry is
 * the current dialog. Callers show dialogs by class. The first instanceDialog reuses a pooled
 * instance of that class for the same context, moving it to the top, or builds a new one by
 * reflection through a constructor whose first parameter is Context. back, hideCurrent and
 * getCurrent work on the last entry, while clear and clearByContext close entries from the top
 * down. Entries go into the list directly only through add and through the reordering in
 * instanceDialog.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public final class DialogManager {
	
	private static String TAG = DialogManager.class.getSimpleName();
	/**
	 * List order is stacking order: index 0 is the oldest dialog and the last index is the one on
	 * top.
	 */
	private static ArrayList<BaseDialog> mDialogPools = new ArrayList<BaseDialog>();
	
	/**
	 * The dialog is appended with no duplicate check, so the same instance can appear twice.
	 */
	public synchronized static void add(BaseDialog dialog) {
		Log.d(TAG, "add->" + dialog.toString());
		mDialogPools.add(dialog);
		Log.d(TAG, "dialog pool size:" + mDialogPools.size());
	}
	
	public synchronized static void remove(BaseDialog dialog) {
		Log.d(TAG, "remove->" + dialog.toString());
		// ArrayList.remove drops only the first equal entry, so a duplicate would stay in the
		// list.
		if (mDialogPools.contains(dialog)) {
			mDialogPools.remove(dialog);
		}
		
		Log.d(TAG, "dialog pool size:" + mDialogPools.size());
	}
	

	public synchronized static void clear() {
		Log.d(TAG, "clear->" + mDialogPools.size());
		if (mDialogPools != null && mDialogPools.size() > 0) {
			int size = mDialogPools.size();
			// Walks from the last index down, so removals at or above the current index do not
			// shift entries still to be visited. Null slots are dropped here, and every other
			// entry is closed.
			for (int index = size-1; index >= 0; index--) {
				BaseDialog item = mDialogPools.get(index);
				if (item != null) 
					item.closeDialog();
				else 
					mDialogPools.remove(index);
			}
		}
	}

	public static void clearByContext(Context context){
		if (mDialogPools != null && mDialogPools.size() > 0 && context != null) {
			int size = mDialogPools.size();
			for (int index = size-1; index >= 0; index--) {
				BaseDialog item = mDialogPools.get(index);
				// Dialogs are matched by the identity of their activity context, not by equals.
				if (item != null && item.getActivityContext() == context)
					item.closeDialog();
			}
		}
	}

	public static BaseDialog back() {
		BaseDialog currentDialog = null;
		if (mDialogPools != null && mDialogPools.size() > 0) {
			//取出当前请求的dialog
			currentDialog = mDialogPools.get(mDialogPools.size() - 1);
			//销毁dialog
			currentDialog.closeDialog();

			if (mDialogPools.size() > 0) {
				//当前对话框中，取出最上层的的对话框，显示
				BaseDialog nextDialog = mDialogPools.get(mDialogPools.size() - 1);
				nextDialog.show();				
				return nextDialog;
			}
		}		
		return null;
	}
	
	public static void hideCurrent() {
		if (mDialogPools != null && mDialogPools.size() > 0) {
			//取出当前请求的dialog
			BaseDialog dialog = mDialogPools.get(mDialogPools.size() - 1);
			//隐藏dialog
			dialog.hide();
		}
	}
	
	public static void showLoadingDialog(Context context) {
		// Reuses a loading dialog already pooled for this context; a null result from a failed
		// construction shows nothing.
		LoadingDialog bd = (LoadingDialog) instanceDialog(LoadingDialog.class, context);
		if (bd != null) {
			bd.show();
		}
	}
	
	public static void hideLoadingDialog() {
		if (mDialogPools != null && mDialogPools.size() > 0) {
			for (BaseDialog item : mDialogPools) {
				// The class is compared exactly, so subclasses of LoadingDialog do not match.
				if (item != null && item.getClass() == LoadingDialog.class) {
					// only the first loading dialog is closed
					item.closeDialog();
					return;
				}
			}
		}
	}
	
	public static InitDialog showInitDialog(Context context) {
		InitDialog bd = (InitDialog) instanceDialog(InitDialog.class, context);
		if (bd != null) {
			bd.show();
		}
		// This may be null when the dialog could not be constructed.
		return bd;
	}
	
	public static void showDialog(Class clazz, Context context, boolean isParentHide) {
		BaseDialog current = getCurrent();
		// The previous top dialog is hidden unless it is a LoadingDialog, which stays on screen
		// under the new one.
		if (isParentHide && current != null && !(current instanceof LoadingDialog)) {
			current.hide();
		}
		
		BaseDialog bd = instanceDialog(clazz, context);
		if (bd != null) {
			bd.show();
		}
	}
	
	public static void showDialog(Class clazz, Context context) {
		showDialog(clazz, context, true);
	}

	
	
	public synchronized static BaseDialog instanceDialog(Class<?> clazz, Context context) {
		BaseDialog result = null;
		if (mDialogPools != null && mDialogPools.size() > 0) {
			// Loops over a copy because the body changes mDialogPools. Same-class instances tied
			// to another context are closed, and the first one for this context is moved to the
			// end and returned without being rebuilt.
			for (BaseDialog item : new ArrayList<BaseDialog>(mDialogPools)) {
				if (item != null && item.getClass() == clazz) {
					if (item.getActivityContext() != context) {
						item.closeDialog();
					} else {
						result = item;
						mDialogPools.remove(result);
						mDialogPools.add(result);
						return result;
					}
				}
			}
		}
		try {
			// Needs a public constructor taking exactly (Context). Any reflection failure is
			// printed and leaves result null. The new instance is not added to the list here.
			Constructor<?> con = clazz.getConstructor(new Class[] { Context.class });
			con.setAccessible(true);
			result = (BaseDialog) con.newInstance(new Object[] { context });
			con.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	

	public static void showDialog(Class<?> clazz,Context context,Class[] paramTypes,
			Object[] params){
		showDialog(clazz,context,paramTypes,params,true);
	}
	
	public static void showDialog(Class<?> clazz, Context context, Class[] paramTypes,Object[] params,
			boolean isParentHide) {
		BaseDialog bd = getCurrent();
		if (isParentHide && bd != null && !(bd instanceof LoadingDialog)) {
			bd.hide();
		}
		
		bd = instanceDialog(clazz, context,paramTypes,params);
		if (bd != null) {
			bd.show();
		}
	}
	
	/**
	 * Unlike the other overload, an instance of clazz already in the pool is closed and a new one
	 * is built with the given arguments, so it goes on top.
	 */
	private static BaseDialog instanceDialog(Class<?> clazz, Context context,Class[] paramTypes,
			Object[] params) {
		BaseDialog result = null;
		if (mDialogPools != null && mDialogPools.size() > 0) {
			for (BaseDialog item : new ArrayList<BaseDialog>(mDialogPools)) {
				if (item != null && item.getClass() == clazz) {
					item.closeDialog();
				}
			}
		}
		// A length mismatch throws before any reflection, outside the try block, so it reaches the
		// caller.
		if(paramTypes.length!=params.length) throw new RuntimeException("参数错误:长度不一致");
		try {
			int lens=paramTypes.length;
			// The constructor is looked up as Context followed by paramTypes. For example,
			// paramTypes {String.class} with params {"x"} calls the (Context, String) constructor
			// with (context, "x"). Declared types must match exactly, such as int.class rather
			// than Integer.class.
			Class<?>[] param=new Class[lens+1];
			param[0]=Context.class;
			System.arraycopy(paramTypes, 0, param, 1, lens);
			Constructor<?> con = clazz.getConstructor(param);
			con.setAccessible(true);
			
			Object[] objects=new Object[lens+1];
			objects[0]=context;
			System.arraycopy(params, 0, objects, 1, lens);
			result = (BaseDialog) con.newInstance(objects);
			con.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public synchronized static BaseDialog getCurrent() {
		Log.d(TAG, "DialogManager->getCurrent");
		BaseDialog current = null;
		if (mDialogPools != null && !mDialogPools.isEmpty()) {
			int lastIndex = mDialogPools.size() - 1;
			// Returns the last entry, or null when the list is empty.
			current = mDialogPools.get(lastIndex);
		}
		return current;
	}
}
