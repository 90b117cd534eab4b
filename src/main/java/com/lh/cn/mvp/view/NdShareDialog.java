/*
 * Shows a full-screen share panel whose grid lists the platforms from ShareSdk; for URL shares, an
 * extra last cell copies the link. Each static share method fills a private Builder with a type
 * tag and the content, then constructs and shows the dialog. A tap on a platform cell hands the
 * Builder's content and the callback to the matching ShareSdk call, and a tap on the link cell
 * copies the URL. Either tap then dismisses the dialog. Tapping the background or pressing back
 * dismisses it and reports onCancel to the callback.
 */
package com.lh.cn.mvp.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lh.cn.resource.SdkR;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.entity.Share;
import com.nd.share.core.manager.ShareSdk;
import com.nd.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdShareDialog extends BaseDialog {

    private Builder builder;
    private Context mContext;
    /**
     * Upper bound on grid columns; any further cells wrap onto more rows.
     */
    private static final int MAX_SIZE = 6;
    private List<Share> shareList;
    private ShareCallback callback;


    public static void shareText(Context context, String text, ShareCallback callback){
        Builder builder = new Builder(Builder.TYPE_TEXT);
        builder.setShareText(text);
        // The text is stored in the Builder's title field, which shareToPlatform later sends as
        // the text.
        new NdShareDialog(context,builder, callback).show();

    }

    public static void shareImage(Context context, Uri image, ShareCallback callback){
        Builder builder = new Builder(Builder.TYPE_IMAGE_WITH_URI);
        builder.setShareImage(image);
        new NdShareDialog(context,builder, callback).show();

    }

    public static void shareImage(Context context, Bitmap image, ShareCallback callback){
        Builder builder = new Builder(Builder.TYPE_IMAGE_WITH_BITMAP);
        builder.setShareImage(image);
        new NdShareDialog(context,builder, callback).show();
    }

    public static void shareURL(Context context, String title, String summary, Uri image, String url, ShareCallback callback){
        Builder builder = new Builder(Builder.TYPE_URL_WITH_URI);
        builder.setShareImage(image);
        builder.setShareUrl(title,summary,url);
        new NdShareDialog(context,builder, callback).show();
    }

    public static void shareURL(Context context, String title, String summary, Bitmap image, String url, ShareCallback callback){
        Builder builder = new Builder(Builder.TYPE_URL_WITH_BITMAP);
        builder.setShareImage(image);
        builder.setShareUrl(title,summary,url);
        new NdShareDialog(context,builder, callback).show();
    }

    private NdShareDialog(Context context, Builder builder, ShareCallback callback){
        // Uses the full-screen dialog style; initWindowFeature also stretches the window to match
        // its parent.
        super(context, SdkR.style.nd_my_style_dialog_full);
        this.callback = callback;
        mContext = context;
        this.builder = builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the dialog through the base handling and also reports a cancel.
        callback.onCancel();
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_share_dialog);
        initWindowFeature();
    }

    /**
     * 初始化窗口属性
     */
    private void initWindowFeature(){
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void initView() {
        // A null list from ShareSdk is replaced by an empty one, so the grid then shows no
        // platform cells.
        shareList = ShareSdk.getShareList();
        if (shareList == null) {
            shareList = new ArrayList<Share>();
        }
        ShareAdapter adapter = new ShareAdapter();
        adapter.init();

        // A click on the root layout acts as a tap outside the grid: it dismisses the dialog and
        // reports a cancel.
        findViewById(SdkR.id.rl_dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });

        GridView gvShare = (GridView)findViewById(SdkR.id.gv_share);

        if(builder.type == Builder.TYPE_URL_WITH_BITMAP || builder.type == Builder.TYPE_URL_WITH_URI){
            // For example, 5 platforms with a URL share give 6 cells in 6 columns. 7 platforms
            // give 8 cells in 6 columns, wrapping onto a second row.
            gvShare.setNumColumns(Math.min(MAX_SIZE, shareList.size() + 1));
        }else{
            gvShare.setNumColumns(Math.min(MAX_SIZE, shareList.size()));
        }

        gvShare.setAdapter(adapter);

        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index shareList.size() exists only for URL types, where getCount adds the link
                // cell.
                if (position == shareList.size()) { // 点击的是复制链接
                    copyToClipboard();
                } else {
                    shareToPlatform(position);
                }
                dismiss();
            }
        });
    }

    /**
     * 复制URL到剪切板
     */
    @SuppressLint("NewApi")
    private void copyToClipboard() {
        // Only URL shares have a link to copy; the other types fall through, doing nothing and
        // showing no toast.
        switch (builder.type){
            case Builder.TYPE_TEXT:
            case Builder.TYPE_IMAGE_WITH_BITMAP:
            case Builder.TYPE_IMAGE_WITH_URI:
                break;
            case Builder.TYPE_URL_WITH_BITMAP:
            case Builder.TYPE_URL_WITH_URI:
                // API 11 and later use the content clipboard with an unlabelled plain-text clip;
                // older versions use the text clipboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager m = (ClipboardManager) getActivityContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (m != null) {
                        m.setPrimaryClip(ClipData.newPlainText(null, builder.url));
                    }
                } else {
                    android.text.ClipboardManager m = (android.text.ClipboardManager) getActivityContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (m != null) {
                        m.setText(builder.url);
                    }
                }
                Toast.makeText(getActivityContext(), SdkR.string.nduni_share_copy_link, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 分享到第三方平台
     */
    private void shareToPlatform(int position) {
        Share share = shareList.get(position);
        switch (builder.type){
            case Builder.TYPE_TEXT:
                ShareSdk.shareText(mContext,share,builder.title,callback);
                break;
            case Builder.TYPE_IMAGE_WITH_BITMAP:
                // The bitmap is first written to a file so it can be shared by file Uri. An empty
                // path passes a null Uri to ShareSdk.
                String path = BitmapUtils.saveBitmap(mContext, builder.bitmap);
                ShareSdk.shareImage(mContext,share,TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)),callback);
                break;
            case Builder.TYPE_IMAGE_WITH_URI:
                ShareSdk.shareImage(mContext,share,builder.imageUri,callback);
                break;
            case Builder.TYPE_URL_WITH_BITMAP:
                // URL shares with a bitmap pass it to ShareSdk directly, unlike image shares.
                ShareSdk.shareURL(mContext,share,builder.title,builder.summary,builder.bitmap,builder.url,callback);
                break;
            case Builder.TYPE_URL_WITH_URI:
                ShareSdk.shareURL(mContext,share,builder.title,builder.summary,builder.imageUri,builder.url,callback);
                break;
        }
    }

    private class ShareAdapter extends BaseAdapter {
        /**
         * The resources and package name are taken once, when the adapter is built, and are used
         * to resolve icon names.
         */
        private Resources resources = getActivityContext().getResources();
        private String pkgName = getActivityContext().getPackageName();
        /**
         * Maps each known platform to the name of its drawable; getView looks up the ID by that
         * name when binding.
         */
        private Map<Share, String> iconMap = new HashMap<Share, String>();

        void init(){
            iconMap.put(Share.WX_SESSION, "nd_icon_share_wechat");
            iconMap.put(Share.WX_TIMELINE, "nd_icon_share_wxcircle");
            iconMap.put(Share.QQ, "nd_icon_share_qq");
            iconMap.put(Share.QQ_ZONE, "nd_icon_share_qzone");
            iconMap.put(Share.WEIBO, "nd_icon_share_sina");
        }

        @Override
        public int getCount() {
            if(builder.type == Builder.TYPE_URL_WITH_BITMAP || builder.type == Builder.TYPE_URL_WITH_URI){
                // URL types add one cell, after the platform cells, for copying the link.
                return shareList == null ? 1 : shareList.size() + 1;
            }else{
                return shareList == null ? 0 : shareList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // The link cell, and any index outside the list, has no item, so this returns null.
            if (shareList != null && position >= 0 && position < shareList.size()) {
                return shareList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each cell is a plain ImageView that serves as its own holder's icon, so a
                // recycled view needs only the tag lookup.
                convertView = new ImageView(getActivityContext());
                convertView.setTag(viewHolder);
                viewHolder.icon = (ImageView) convertView;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The cell after the last platform shows the link icon.
            if (position == shareList.size()) {
                viewHolder.icon.setImageDrawable(resources.getDrawable(SdkR.drawable.nd_icon_share_link));
            } else {
                Share share = shareList.get(position);
                viewHolder.icon.setImageDrawable(resources.getDrawable(
                        resources.getIdentifier(iconMap.get(share), "drawable", pkgName)));
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }
    }

    private static class Builder {

        static final int TYPE_TEXT = 0;
        static final int TYPE_IMAGE_WITH_URI = 1;
        static final int TYPE_URL_WITH_URI = 3;
        static final int TYPE_URL_WITH_BITMAP = 4;
        /**
         * These values are distinct tags compared by the adapter, the grid set-up and the two
         * switch statements.
         */
        static final int TYPE_IMAGE_WITH_BITMAP = 21;

        int type;
        String title;
        String url;
        Uri imageUri;
        String summary;
        Bitmap bitmap;

        Builder(int type) {
            this.type = type;
        }

        private void setShareText(String title) {
            this.title = title;
        }

        private void setShareImage(Uri imageUri) {
            this.imageUri = imageUri;
        }

        private void setShareImage(Bitmap image) {
            this.bitmap = image;
        }

        /**
         * URL shares keep their title here too, in the same field that text shares use for their
         * text.
         */
        private void setShareUrl(String title, String summary, String url) {
            this.title = title;
            this.summary = summary;
            this.url = url;
        }
    }

}
