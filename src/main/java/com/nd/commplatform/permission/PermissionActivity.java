/*
 * Runs a runtime-permission request flow in its own activity and then invokes a caller-supplied
 * Runnable. launch stores the Runnable in a static field and passes the permission list, the
 * caller's system-UI flags and a cancel option as extras; onCreate reads them and calls
 * checkPermissions, which requests only ungranted permissions. onRequestPermissionsResult sorts
 * necessary permissions that are still denied into ones that can be asked again and ones that need
 * the settings screen. It shows a dialog that re-requests the first group or opens app settings
 * for the second, with onActivityResult rechecking, and otherwise calls callback(), which runs the
 * Runnable and finishes.
 */
package com.nd.commplatform.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends Activity implements PermissionHelper.OnRequestPermissionsResultCallback {
    /**
     * Request codes that separate the permission result from the return from the settings screen.
     */
    private static final int SDK_PERMISSIONS_REQUEST_CODE = 123;
    private static final int REQUEST_PERMISSION_SETTING = 124;
    /**
     * Static so that launch can hand it over; each launch overwrites it and onDestroy clears it,
     * so only one flow's listener is held at a time.
     */
    private static Runnable callback;
    private ArrayList<NdPermission> requestPermissions;
    /**
     * The caller's system-UI flags; 0 means none were captured (a non-Activity context or SDK
     * below 11), which disables hideSystemUi and the dialog fullscreen fix.
     */
    private int activityUiOptions;
    private boolean showCancel;
    private Map<String, NdPermission> permissionMap;

    public static void launch(Context activity, ArrayList<NdPermission> permissions, Runnable listener) {
        callback = listener;
        Intent intent = new Intent(activity, PermissionActivity.class);
        // getSystemUiVisibility needs API 11 and an Activity window.
        if (activity instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            int flag = ((Activity) activity).getWindow().getDecorView().getSystemUiVisibility();
            intent.putExtra("ui_options", flag);
        }
        // The ArrayList goes in as a Serializable extra, which is why NdPermission is
        // Serializable.
        intent.putExtra("request_permissions", permissions);
        activity.startActivity(intent);
    }

    /**
     * Same as the other overload plus showCancel; the first overload leaves show_cancel absent, so
     * onCreate reads false.
     */
    public static void launch(Context activity, ArrayList<NdPermission> permissions, boolean showCancel, Runnable listener) {
        callback = listener;
        Intent intent = new Intent(activity, PermissionActivity.class);
        if (activity instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            int flag = ((Activity) activity).getWindow().getDecorView().getSystemUiVisibility();
            intent.putExtra("ui_options", flag);
        }
        intent.putExtra("request_permissions", permissions);
        intent.putExtra("show_cancel", showCancel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        //由系统重建时直接结束
        if (savedInstanceState == null) {
            if (intent == null) {
                finish();
                return;
            } else {
                activityUiOptions = intent.getIntExtra("ui_options", 0);
                requestPermissions = (ArrayList<NdPermission>) intent.getSerializableExtra("request_permissions");
                showCancel = intent.getBooleanExtra("show_cancel", false);
                // Nothing to request, or no intent: the activity finishes without running the
                // callback.
                if (requestPermissions == null || requestPermissions.isEmpty()) {
                    finish();
                    return;
                }
            }
            checkPermissions(requestPermissions);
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
        // resultCode is not used; the real grant state is rechecked instead.
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTING:
                // Rechecks the whole original list, not only the permissions that were rejected.
                checkPermissions(requestPermissions);
                break;
        }
    }

    private void checkPermissions(List<NdPermission> permissions) {
        if (permissions==null) {
            finish();
            return;
        }
        // permissionMap is rebuilt on each pass, so onRequestPermissionsResult looks names up only
        // among those requested in the latest pass.
        if (permissionMap == null) {
            permissionMap = new HashMap<String, NdPermission>();
        } else {
            permissionMap.clear();
        }
        for (NdPermission p : permissions) {
            if (!PermissionHelper.checkSelfPermission(this, p.permission)) {
                permissionMap.put(p.permission,p);
            }
        }
        // Everything is already granted: the callback runs with no system prompt.
        if (permissionMap.isEmpty()) {
            callback();
            return;
        }
        // keySet order is hash order, not the order of the list.
        PermissionHelper.requestPermissions(PermissionActivity.this, permissionMap.keySet().toArray(new String[0]), SDK_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SDK_PERMISSIONS_REQUEST_CODE) {
            List<NdPermission> dinedPermissionList = new ArrayList<NdPermission>();//拒绝列表(弹窗拒绝，可再次申请)
            List<NdPermission> rejectPermissionList = new ArrayList<NdPermission>();//拒绝列表(包含(权限窗口拒绝/全局配置拒绝))

            // Grant state is re-read instead of using grantResults; an empty permissions array
            // leaves both lists empty, so callback runs.
            for (String permission : permissions) {
                if (!PermissionHelper.checkSelfPermission(this, permission)) {
                    NdPermission p = permissionMap.get(permission);
                    // A true rationale means denied but askable again; false after a denial means
                    // the system will not prompt again, so only settings can grant it.
                    if (PermissionHelper.shouldShowRequestPermissionRationale(this, permission)) {
                        if (p != null && p.necessary) {
                            dinedPermissionList.add(p);
                        }
                    } else {
                        if (p != null && p.necessary) {
                            rejectPermissionList.add(p);
                        }
                    }
                }
            }

            // If both lists have entries, only the re-askable group is shown and re-requested.
            if (dinedPermissionList.size() > 0) {
                StringBuilder description = new StringBuilder();
                for (NdPermission p : dinedPermissionList) {
                    if (!TextUtils.isEmpty(p.description)) {
                        description.append(p.description).append("\n");
                    }
                }

                // Drops the trailing newline; Math.max keeps the end at 0 when every description
                // was empty.
                showPermissionDialog(description.subSequence(0, Math.max(0, description.length() - 1)).toString(), "确定", new Runnable() {
                    @Override
                    public void run() {
                        checkPermissions(dinedPermissionList);
                    }
                });
            } else if (rejectPermissionList.size() > 0) {
                StringBuilder msg = new StringBuilder();
                for (NdPermission p : rejectPermissionList) {
                    if (!TextUtils.isEmpty(p.group)) {
                        msg.append(p.group).append(",");
                    }
                }

                // Example: groups "电话" and "存储" give "电话,存储" after the last comma is trimmed.
                showPermissionDialog(String.format("请在打开的窗口的权限中开启%s权限，以正常使用本应用", msg.subSequence(0, Math.max(0, msg.length() - 1))), "去设置", new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // API 9 and up opens this app's detail page through a package URI; older
                        // versions open the general application settings list.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                        } else {
                            intent.setAction("android.settings.APPLICATION_SETTINGS");
                        }
                        // The return arrives in onActivityResult with REQUEST_PERMISSION_SETTING.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
            } else {
                callback();
            }
        }
    }

    private void showPermissionDialog(String content, String positionTip, final Runnable positionAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this)
                .setTitle("权限申请").setMessage(content).setCancelable(false);
        // Cancel runs the callback even though permissions are still denied, so the caller
        // proceeds without them.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionActivity.this.callback();
                }
            });
        }

        final AlertDialog dialog = builder.setPositiveButton(positionTip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positionAction.run();
            }
        }).show();

        //全屏弹窗问题
        if (activityUiOptions != 0 && Build.VERSION.SDK_INT >= 11) {
            // Applies the caller's flags to the dialog window, and again on every visibility
            // change, so the dialog keeps the caller's fullscreen state.
            dialog.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    private void callback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the static field when the Runnable runs; if it is null, for example after
                // onDestroy, the NullPointerException is caught and finish still runs.
                final Runnable tempRunnable = callback;
                try {
                    tempRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the callback threw, so the activity does not stay open.
                PermissionActivity.this.finish();
            }
        });

    }

    private void hideSystemUi() {
        // These flags need API 16; 0 means the caller had none.
        if (Build.VERSION.SDK_INT < 16 || activityUiOptions == 0) {
            return;
        }
        boolean hideStatusBar = false;
        boolean hideNavigation = false;
        // Either the hide or the layout variant counts, and both are then set; for example, a
        // caller with only LAYOUT_FULLSCREEN gets FULLSCREEN and LAYOUT_FULLSCREEN.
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
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (hideNavigation) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= 512;// View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        if (hideStatusBar || hideNavigation) {
            // The immersive flags need API 19.
            if (Build.VERSION.SDK_INT >= 19) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            uiOptions &= 0x7ffffeff;
        }

        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // Translucent navigation is added only in landscape when navigation is hidden.
        if (hideNavigation && Build.VERSION.SDK_INT >= 19 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
        final int finalOptions = uiOptions;
        // Re-applies the computed flags whenever the system changes visibility, for example when
        // bars reappear after a touch.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(finalOptions);
            }
        });
    }
}
