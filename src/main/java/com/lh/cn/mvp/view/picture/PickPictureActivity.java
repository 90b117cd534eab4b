/*
 * Shows the picture paths of one folder, received as a string-list extra, in a grid. A tap returns
 * RESULT_OK with that path under PickPictureTotalActivity's picture_path key and closes the
 * screen. Back closes it with no result.
 */
package com.lh.cn.mvp.view.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.lh.promoter.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择界面: the pictures of one album folder; a tap returns its path as "picture_path".
 */
public class PickPictureActivity extends BasicActivity {

    /**
     * The caller puts an ArrayList<String> of file paths under this key.
     */
    public static final String EXTRA_PICTURES = "pictures";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_activity_pick_picture);
        final ArrayList<String> pictures = getIntent().getStringArrayListExtra(EXTRA_PICTURES);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        if (pictures != null && !pictures.isEmpty()) {
            // The title is the parent folder name of the first picture; /sdcard/DCIM/Camera/a.jpg
            // gives "Camera".
            title.setText(new File(pictures.get(0)).getParentFile().getName());
        } else {
            // With a null or empty list, the title falls back to the album string.
            title.setText(R.string.nduni_ablum);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // gets no path.
                finish();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.child_grid);
        // A null extra becomes an empty list, so the adapter never receives null.
        gridView.setAdapter(new PickPictureAdapter(this, pictures == null ? new ArrayList<String>() : pictures));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has cells only when pictures is non-null, and position indexes the same
                // list the adapter shows.
                setResult(RESULT_OK, new Intent().putExtra(PickPictureTotalActivity.EXTRA_PICTURE_PATH,
                        pictures.get(position)));
                finish();
            }
        });
    }
}
