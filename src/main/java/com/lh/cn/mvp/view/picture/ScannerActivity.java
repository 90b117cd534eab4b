/*
 * Camera scanning screen that adds camera, album and manual-entry input on top of DeCodeActivity's
 * bind handling. launch stores the binding parameters in intent extras and the static callback.
 * onCreate copies the extras into the inherited fields, configures the scanner view and wires the
 * buttons. Camera results reach onResultActivity because the activity registers itself as the
 * scanner's completion listener. An album pick returns a file path in onActivityResult that is
 * decoded the same way. The menu toggle switches between the camera and invite menus, resuming or
 * pausing the scanner to match.
 */
package com.lh.cn.mvp.view.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lh.cn.permission.NdPermission;
import com.lh.cn.permission.PermissionActivity;
import com.nd.commplatform.permission.PermissionHelper;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;
import com.nd.lh.promoter.R;
import com.nd.lh.promoter.net.util.NdlhAPIHttpUtil;
import com.lh.cn.utils.ToastUtils;
import com.nd.lh.promoter.view.NdBindExtensionAccountDialog;

import java.util.ArrayList;

/**
 * 扫码界面
 *
 */
public class ScannerActivity extends DeCodeActivity {

    private static final String TAG = ScannerActivity.class.getSimpleName();

    public static final int EXTRA_LASER_LINE_MODE_0 = 0x0;
    public static final int EXTRA_LASER_LINE_MODE_1 = 0x1;
    public static final int EXTRA_LASER_LINE_MODE_2 = 0x2;

    public static final int EXTRA_SCAN_MODE_0 = 0x0;
    public static final int EXTRA_SCAN_MODE_1 = 0x1;
    public static final int EXTRA_SCAN_MODE_2 = 0x2;

    /**
     * Keys under which launch stores the binding parameters and getExtraData reads them back.
     */
    public static final String EXTRA_GAME_UID = "EXTRA_GAME_UID";
    public static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_PLATFORM_ID = "EXTRA_PLATFORM_ID";

    public static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";
    /**
     * Keys for the options that gotoActivity sends with its scan intent.
     */
    public static final String EXTRA_LASER_LINE_MODE = "extra_laser_line_mode";
    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final String EXTRA_HIDE_LASER_FRAME = "EXTRA_HIDE_LASER_FRAME";
    public static final String EXTRA_SCAN_FULL_SCREEN = "EXTRA_SCAN_FULL_SCREEN";
    public static final String EXTRA_SHOW_THUMBNAIL = "EXTRA_SHOW_THUMBNAIL";
    /**
     * While non-null, the back key restarts the preview instead of leaving; resetStatusView clears
     * it.
     */
    private Result mLastResult;

    static boolean hasSetGlideTag = false;

    private TextView mTvToolBarTitle;
    private TextView mTvScanTips;
    private View mLayoutScannerMenuCamera;
    private View mLayoutScannerMenuInvite;
    /**
     * Torch state, flipped on each light-button press and then passed to the scanner.
     */
    private boolean isLightChecked = false;
    private boolean isPickPicFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the window features from BasicActivity must precede setContentView,
        // views must exist before initView looks them up, and initEvent uses the mScannerView that
        // initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_scanner);
        getExtraData();
        initView();
        initEvent();
    }

    //绑定邀请码信息
    private void getExtraData() {
        // The extras are copied into DeCodeActivity's fields, which feed both the request
        // signature and the manual-entry dialog.
        Bundle bundle = getIntent().getExtras();
        mGameUid = bundle.getString(EXTRA_GAME_UID);
        mAccountId = bundle.getString(EXTRA_ACCOUNT_ID);
        mAppId = bundle.getString(EXTRA_APP_ID);
        mPlatformId = bundle.getString(EXTRA_PLATFORM_ID);
        mAppKey = bundle.getString(EXTRA_APP_KEY);
    }

    private void initView() {
        mTvToolBarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        mTvToolBarTitle.setText(R.string.nduni_scan_title);
        // Assigns the inherited scanner field that DeCodeActivity, onResume, onPause and the menu
        // toggle all use.
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        mTvScanTips = (TextView) findViewById(R.id.nd_tv_scan_tips);
        mLayoutScannerMenuCamera = findViewById(R.id.nd_layout_scanner_menu_camera);
        mLayoutScannerMenuInvite = findViewById(R.id.nd_layout_scanner_menu_invite);

        if (!hasSetGlideTag) {
            hasSetGlideTag = true;
        }
        //设置扫描声音
        mScannerView.setMediaResId(R.raw.nd_scan_beep);
        //扫描类型
        mScannerView.setScanMode("QR_CODE");
        mScannerView.setLaserFrameSize(220, 220);

        mScannerView.setLaserLineResId(R.mipmap.nd_scan_line);
    }

    private void initEvent() {
        // The activity itself is the completion listener, so camera results reach
        // onResultActivity.
        mScannerView.setOnScannerCompletionListener(this);
        findViewById(R.id.iv_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLightChecked = !isLightChecked;
                mScannerView.toggleLight(isLightChecked);
            }
        });
        findViewById(R.id.iv_ablum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAblum();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual-entry dialog gets the same binding parameters and the same static
                // callback as a scanned bind, and the camera is then paused behind the invite
                // menu.
                NdBindExtensionAccountDialog.instance(ScannerActivity.this, mGameUid, mAccountId,
                        mAppId, mPlatformId, mAppKey, mCallBack).show();

                toggleMenuCamera(false);

            }
        });
        findViewById(R.id.iv_btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuCamera(true);
            }
        });
    }

    //添加待申请权限
    private void openAblum() {
        // Checks the write-storage permission before opening the album; if it is missing,
        // PermissionActivity asks for it and runs the callback afterwards.
        ArrayList<NdPermission> permissions = new ArrayList<>();
        //判断相册读取权限
        boolean hasReadExternalPermission = PermissionHelper.
                checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasReadExternalPermission) {
            permissions.add(new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "存储", "请授予相册读取权限", true));
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    // The permission is checked again because the user may still have refused it;
                    // a refusal only shows a toast.
                    boolean hasReadExternalPermission = PermissionHelper.
                            checkSelfPermission(ScannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasReadExternalPermission) {
                        PickPictureTotalActivity.gotoActivity(ScannerActivity.this);
                    } else {
                        ToastUtils.showToast(ScannerActivity.this, "请授予相册读取权限");
                    }
                }
            };
            PermissionActivity.launch(this, permissions, callback);
        } else {
            PickPictureTotalActivity.gotoActivity(ScannerActivity.this);
        }
    }

    protected void toggleMenuCamera(boolean isCamera) {
        // The camera menu shows the tips and resumes the scanner; the invite menu hides them and
        // pauses it, so the camera never runs behind the invite menu.
        if (isCamera) {//扫码菜单
            mTvScanTips.setVisibility(View.VISIBLE);
            mLayoutScannerMenuCamera.setVisibility(View.VISIBLE);
            mLayoutScannerMenuInvite.setVisibility(View.GONE);
            mScannerView.onResume();
        } else {
            mTvScanTips.setVisibility(View.GONE);
            mLayoutScannerMenuCamera.setVisibility(View.GONE);
            mLayoutScannerMenuInvite.setVisibility(View.VISIBLE);
            mScannerView.onPause();
        }

    }

    public static void launch(Context context,String gameUid, String accountId, String appId,
                              String platformId,String appkey,NdlhAPIHttpUtil.CallBack callBack){
        Intent intent = new Intent(context, ScannerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_GAME_UID, gameUid);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_PLATFORM_ID, platformId);
        intent.putExtra(EXTRA_APP_KEY, appkey);
        // The callback is static, so each launch replaces the one stored by any previous launch.
        mCallBack = callBack;
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Resumes the camera and clears mLastResult each time the screen returns to the
        // foreground.
        mScannerView.onResume();
        resetStatusView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a held result, back restarts the preview at once (delay 0) and consumes the
                // key.
                if (mLastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void restartPreviewAfterDelay(long delayMS) {
        mScannerView.restartPreviewAfterDelay(delayMS);
        resetStatusView();
    }

    private void resetStatusView() {
        mLastResult = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picture picker is handled; cancelled or other results
        // are ignored.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PickPictureTotalActivity.REQUEST_CODE_PICK_PICTURE:
                        String picturePath = data.getStringExtra(PickPictureTotalActivity.EXTRA_PICTURE_PATH);
                        isPickPicFinish = true;
                        // The picked file is decoded with this activity as the listener, so its
                        // result goes through onResultActivity like a camera scan.
                        QRDecode.decodeQR(picturePath, this);
                        // onResume runs after onActivityResult and resumes the camera, so pausing
                        // it again after 500 ms keeps the camera from scanning while the picked
                        // picture is being handled.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mScannerView != null) {
                                    mScannerView.onPause();
                                }
                            }
                        }, 500);
                        break;
                }
            }
        }

    }

    public static void gotoActivity(Activity activity,boolean restartOnFailure,
                                    int extraLaserLineMode,int scanMode,boolean showThumbnailImage,
                                    boolean scanFullScreen,boolean hideLaser){
        // Starts whichever activity handles this scan action, for a result with request code 188;
        // restartOnFailure is sent under "return_scanner_result".
        activity.startActivityForResult(new Intent("com.mylhyl.zxing.scanner.client.android.SCAN")
                .putExtra("return_scanner_result", restartOnFailure)
                .putExtra(EXTRA_LASER_LINE_MODE, extraLaserLineMode)
                .putExtra(EXTRA_SCAN_MODE, scanMode)
                .putExtra(EXTRA_SHOW_THUMBNAIL, showThumbnailImage)
                .putExtra(EXTRA_SCAN_FULL_SCREEN, scanFullScreen)
                .putExtra(EXTRA_HIDE_LASER_FRAME, hideLaser)
                , 188);
    }
}
