/*
 * Helpers for the binding forms. Fields switch between a normal and an error border drawable, and
 * typing resets a field to normal. saveScreenShot renders a view into an ARGB_8888 bitmap, saves
 * it through ScreenShotUtil and toasts the outcome.
 */
package com.lh.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lh.cn.resource.SdkR;
import com.nd.commplatform.util.ScreenShotUtil;

/**
 * Input borders of the forms and their screenshots.
 */
public class ViewUtils {

    /**
     * Typing into a field marks it valid again.
     */
    public static void setInputChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so any change resets the border whatever the content;
                // checking validity again is left to the caller.
                setInputValid(editText, true);
            }
        });
    }

    public static void setInputValid(EditText editText, boolean valid) {
        // Only the background drawable changes; no error text is set.
        editText.setBackgroundResource(valid ? SdkR.drawable.nd_my_drawable_input_normal_border
                : SdkR.drawable.nd_my_drawable_input_error_border);
    }

    /**
     * Saves what the view shows to the album and toasts the path or the failure.
     */
    public static void saveScreenShot(View view) {
        Context context = view.getContext();
        // An empty path stands for failure, including when nothing was drawn.
        String path = "";
        // A view that has not been laid out has zero size, and Bitmap.createBitmap throws for a
        // width or height of 0.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Draws the view's current state into the bitmap.
            view.draw(new Canvas(bitmap));
            path = ScreenShotUtil.saveImageToGallery(context, bitmap);
        }
        // A null or empty path from the save gives the failure toast.
        if (!TextUtils.isEmpty(path)) {
            // The success message is followed directly by the saved path.
            ToastUtils.showToast(context, context.getString(SdkR.string.nd_bind_xg_account_screenshot_success) + path);
        } else {
            ToastUtils.showToast(context, SdkR.string.nd_bind_xg_account_screenshot_failed);
        }
    }

    public static Bitmap takeScreenShot(Dialog dialog) {
        return ScreenShotUtil.takeScreenShot(dialog);
    }
}
