/*
 * Builds an album browser. On create it queries MediaStore for every image path, newest first, and
 * groups the files that still exist by parent folder. It lists one row per folder with the folder
 * name, the picture count and a thumbnail of its newest picture. Tapping a row opens
 * PickPictureActivity for that folder. When a path comes back, this screen passes it on as its own
 * RESULT_OK result and finishes, so a caller started through gotoActivity receives it. The folder
 * map is filled once, before the adapter is built, and is only read after that.
 */
package com.lh.cn.mvp.view.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.cygadapter.CygAdapter;
import com.mylhyl.cygadapter.CygViewHolder;
import com.nd.lh.promoter.R;
import com.nd.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册界面: the album's pictures grouped by folder; a folder opens PickPictureActivity, whose
 * picked path comes back to the caller as RESULT_OK with "picture_path".
 */
public class PickPictureTotalActivity extends BasicActivity {

    /**
     * The caller matches this code in its own onActivityResult to find the picked path.
     */
    public static final int REQUEST_CODE_PICK_PICTURE = 102;
    public static final String EXTRA_PICTURE_PATH = "picture_path";
    /**
     * Tells the folder screen's reply apart from any other result this activity receives.
     */
    private static final int REQUEST_CODE_FOLDER = 1;

    /**
     * LinkedHashMap keeps first-seen order. Because the cursor runs newest first, the folder
     * holding the newest picture is listed first, and each list is ordered newest first.
     */
    private final Map<String, List<String>> mGroups = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_pick_picture_total);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.nduni_ablum);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the snapshot below, or the list would be empty.
        loadGroups();
        // The folder list is copied from the key set, so row positions in the adapter and the
        // click handler refer to the same folders.
        final List<String> folders = new ArrayList<>(mGroups.keySet());
        ListView listView = (ListView) findViewById(R.id.pick_picture_total_listView);
        listView.setAdapter(new CygAdapter<String>(this, R.layout.nd_activity_pick_picture_total_list_item, folders) {
            @Override
            public void onBindData(CygViewHolder viewHolder, String folder, int position) {
                // Never null or empty, because loadGroups adds a folder only together with its
                // first path.
                List<String> pictures = mGroups.get(folder);
                ((TextView) viewHolder.findViewById(R.id.pick_picture_total_list_item_group_title))
                        .setText(new File(folder).getName());
                ((TextView) viewHolder.findViewById(R.id.pick_picture_total_list_item_group_count))
                        .setText(pictures.size() + "张");
                try {
                    // Index 0 is the folder's newest picture. An IOException is only logged.
                    Bitmap bitmap = BitmapUtils.getBitmapFormUri(PickPictureTotalActivity.this,
                            Uri.fromFile(new File(pictures.get(0))), true);
                    ((ImageView) viewHolder.findViewById(R.id.pick_picture_total_list_item_group_image))
                            .setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PickPictureTotalActivity.this, PickPictureActivity.class);
                intent.putStringArrayListExtra(PickPictureActivity.EXTRA_PICTURES,
                        new ArrayList<>(mGroups.get(folders.get(position))));
                startActivityForResult(intent, REQUEST_CODE_FOLDER);
            }
        });
    }

    /** Pictures of MediaStore, newest first, grouped by their folder. */
    private void loadGroups() {
        // Only the file path column is read, sorted by DATE_MODIFIED descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // With no cursor, mGroups stays empty and the list shows no rows.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // The grouping key is the full parent path, so /sdcard/DCIM/Camera/a.jpg falls
                // under /sdcard/DCIM/Camera.
                String folder = new File(path).getParent();
                List<String> pictures = mGroups.get(folder);
                if (pictures == null) {
                    pictures = new ArrayList<>();
                    mGroups.put(folder, pictures);
                }
                pictures.add(path);
            }
        } finally {
            // finally closes the cursor even if the loop throws.
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves this screen open.
        if (requestCode == REQUEST_CODE_FOLDER && resultCode == RESULT_OK && data != null) {
            // The path is passed on under the same key, and a missing extra is passed on as null.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PICTURE_PATH, data.getStringExtra(EXTRA_PICTURE_PATH)));
            finish();
        }
    }

    /**
     * The caller must be an Activity so the result reaches its onActivityResult.
     */
    public static void gotoActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickPictureTotalActivity.class),
                REQUEST_CODE_PICK_PICTURE);
    }
}
