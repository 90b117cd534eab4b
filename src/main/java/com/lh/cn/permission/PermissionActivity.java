/*
 * Runs a permission request in a separate activity. launch stores a static callback, puts the
 * NdPermission list and the caller's system UI flags in the Intent, and starts this activity;
 * onCreate reads them and checkPermissions asks for whichever are not yet granted.
 * onRequestPermissionsResult splits refusals of necessary permissions into those that can be asked
 * again and those that need the app settings page, shows one dialog, and loops back into
 * checkPermissions, also after returning from settings. Once nothing necessary is missing,
 * callback() runs the stored Runnable on the UI thread and finishes.
 */
package com.lh.cn.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.commplatform.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责权限申请显示的Activity
 */
public class PermissionActivity extends Activity implements PermissionHelper.OnRequestPermissionsResultCallback {
    /**
     * Matches the runtime request in onRequestPermissionsResult.
     */
    private static final int SDK_PERMISSIONS_REQUEST_CODE = 123;
    /**
     * Matches the return from the settings screen in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 124;

    /**
     * System UI flags copied from the launching activity; 0 means none were passed, and then no
     * flags are applied to this window or its dialogs.
     */
    private int activityUiOptions;
    private ArrayList<NdPermission> requestPermissions;
    /**
     * Static so launch can hand over the Runnable without the Intent; a second launch overwrites
     * it, and onDestroy clears it.
     */
    private static Runnable callback;
    /**
     * Permissions still ungranted after the latest checkPermissions pass, used to map result
     * strings back to their NdPermission.
     */
    private Map<String, NdPermission> permissionMap;

    /**
     * Leaves show_cancel unset, so dialogs have no cancel button; the UI flags are copied only
     * when ctx is an Activity.
     */
    public static void launch(Context ctx, ArrayList<NdPermission> permissions, Runnable runnable) {
        callback = runnable;
        Intent intent = new Intent(ctx, PermissionActivity.class);
        if (ctx instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int options = ((Activity) ctx).getWindow().getDecorView().getSystemUiVisibility();
            intent.putExtra("ui_options", options);
        }
        intent.putExtra("request_permissions", permissions);
        ctx.startActivity(intent);
    }

    /**
     * When true, each permission dialog gets a cancel button that runs the callback even though
     * permissions are missing.
     */
    private boolean showCancel;

    /**
     * Same as the other launch, plus the show_cancel extra.
     */
    public static void launch(Context ctx, ArrayList<NdPermission> permissions, boolean showCancel, Runnable runnable) {
        callback = runnable;
        Intent intent = new Intent(ctx, PermissionActivity.class);
        if (ctx instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int options = ((Activity) ctx).getWindow().getDecorView().getSystemUiVisibility();
            intent.putExtra("ui_options", options);
        }
        intent.putExtra("request_permissions", permissions);
        intent.putExtra("show_cancel", showCancel);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A restored instance finishes without asking: the previous instance's onDestroy already
        // cleared the static callback.
        if (savedInstanceState == null) {
            if (intent == null) {
                finish();
            } else {
                activityUiOptions = intent.getIntExtra("ui_options", 0);
                requestPermissions = (ArrayList<NdPermission>) intent.getSerializableExtra("request_permissions");
                showCancel = intent.getBooleanExtra("show_cancel", false);
                // A missing or empty list finishes without running the callback.
                if (requestPermissions == null || requestPermissions.isEmpty()) {
                    finish();
                } else {
                    checkPermissions(requestPermissions);
                }
            }
        } else {
            Log.e("chy-tag", "应用重启");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the full original list is rechecked because the user may have
        // granted permissions in settings.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            checkPermissions(requestPermissions);
        }
    }

    /**
     * Rebuilds permissionMap from the ungranted entries and requests them all in one system call.
     * Example: list [storage, camera] with storage granted gives map {camera} and a request for
     * camera only; if the map is empty the callback runs. A null list finishes without the
     * callback.
     */
    private void checkPermissions(List<NdPermission> needPermissions) {
        if (needPermissions == null) {
            finish();
            return;
        }
        if (permissionMap == null) {
            permissionMap = new HashMap<>();
        } else {
            permissionMap.clear();
        }
        for (NdPermission permission : needPermissions) {
            if (!PermissionHelper.checkSelfPermission(this, permission.permission)) {
                permissionMap.put(permission.permission, permission);
            }
        }
        if (permissionMap.isEmpty()) {
            callback();
        } else {
            PermissionHelper.requestPermissions(this,
                    permissionMap.keySet().toArray(new String[0]), SDK_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Only permissions still denied and marked necessary count; denied optional ones are dropped
     * and never block the callback. A true rationale result is treated as "can ask again"
     * (dinedPermissionList); false after a refusal is treated as blocked, which needs the settings
     * page (rejectPermissionList).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSIONS_REQUEST_CODE) {
            final List<NdPermission> dinedPermissionList = new ArrayList<>();
            final List<NdPermission> rejectPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (!PermissionHelper.checkSelfPermission(this, permission)) {
                    NdPermission needPermission = permissionMap.get(permission);
                    // 禁止了权限
                    if (PermissionHelper.shouldShowRequestPermissionRationale(this,
                            permission)) {
                        if (needPermission != null && needPermission.necessary) {
                            dinedPermissionList.add(needPermission);
                        }
                    } else {
                        if (needPermission != null && needPermission.necessary) {
                            rejectPermissionList.add(needPermission);
                        }
                    }
                }
            }
            // Re-askable refusals take priority: if both lists have entries, only this dialog
            // shows, and the blocked ones come up on a later round.
            if (dinedPermissionList.size() > 0) {
                StringBuilder hintBuilder = new StringBuilder();
                for (NdPermission permission : dinedPermissionList) {
                    if (!TextUtils.isEmpty(permission.description)) {
                        hintBuilder.append(permission.description).append("\n");
                    }
                }
                // Drops the trailing newline, e.g. descriptions "A" and "B" give "A\nB"; empty
                // descriptions are skipped.
                String hint = hintBuilder.length() > 0
                        ? hintBuilder.subSequence(0, hintBuilder.length() - 1).toString() : "";
                showPermissionDialog(hint, "确定", new Runnable() {
                    @Override
                    public void run() {
                        // Re-requests only the re-askable necessary permissions, so
                        // checkPermissions rebuilds permissionMap from this smaller list.
                        checkPermissions(dinedPermissionList);
                    }
                });
            } else if (rejectPermissionList.size() > 0) {
                StringBuilder hintBuilder = new StringBuilder();
                for (NdPermission permission : rejectPermissionList) {
                    if (!TextUtils.isEmpty(permission.group)) {
                        hintBuilder.append(permission.group).append(",");
                    }
                }
                // Comma-joined group labels with the trailing comma removed, e.g. 存储 and 相机 give
                // "存储,相机".
                CharSequence groups = hintBuilder.length() > 0
                        ? hintBuilder.subSequence(0, hintBuilder.length() - 1) : "";
                showPermissionDialog(
                        String.format("请在打开的窗口的权限中开启%s权限，以正常使用本应用", groups),
                        "去设置", new Runnable() {
                            @Override
                            public void run() {
                                // 意图跳转到Setting界面
                                Intent intent = new Intent();
                                // API 9 and above opens this app's own details page; older
                                // versions open the general application settings list.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                } else {
                                    intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                                }
                                // The result arrives in onActivityResult, which rechecks the full
                                // original list.
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            }
                        }
                );
            } else {
                // No necessary permission is missing, so the flow continues.
                callback();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside; the positive button runs positionAction.
     */
    private void showPermissionDialog(String message, String positionTip, final Runnable positionAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false);
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback();
                }
            });
        }
        final AlertDialog dialog = builder.setPositiveButton(positionTip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positionAction.run();
            }
        }).show();
        // Copies the caller's flags onto the dialog window and reapplies them whenever the system
        // changes them, so opening the dialog does not bring the bars back.
        if (activityUiOptions != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                }
            });
        }
    }

    /**
     * Back does nothing, so the user leaves only through the dialogs or the request flow.
     */
    @Override
    public void onBackPressed() {
        // 用户无法取消
    }

    /**
     * Any exception from the Runnable is printed, including a NullPointerException when callback
     * was cleared, so finish always follows.
     */
    private void callback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Rebuilds flags from the caller's: either fullscreen flag sets both status-bar flags, either
     * navigation flag sets both navigation flags, and KitKat or later adds the immersive flags.
     * Example: only SYSTEM_UI_FLAG_FULLSCREEN gives FULLSCREEN|LAYOUT_FULLSCREEN plus
     * IMMERSIVE|IMMERSIVE_STICKY. Called from onResume, so it reapplies after returning from
     * settings.
     */
    private void hideSystemUi() {
        // Below Jelly Bean the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (activityUiOptions == 0) {
            return;
        }
        boolean hideStatusBar = false;
        boolean hideNavigation = false;
        if ((activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0
                || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) {
            hideStatusBar = true;
        }
        if ((activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0
                || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0) {
            hideNavigation = true;
        }

        int uiOptions = 0;

        if (hideStatusBar) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (hideNavigation) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if (hideStatusBar || hideNavigation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // 清除LAYOUT_STABLE及符号位
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE & Integer.MAX_VALUE;
        }

        final Window window = getWindow();
        if (window != null) {
            // 4.4以上横屏隐藏虚拟键
            if (hideNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Orientation is read once per onResume; a later rotation does not add or remove
                // this flag.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
            window.getDecorView().setSystemUiVisibility(uiOptions);
            final int finalOptions = uiOptions;
            // Restores the computed flags whenever the system changes them, e.g. when the bars
            // reappear after a swipe.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(finalOptions);
                }
            });
        }
    }
}
