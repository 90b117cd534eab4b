/*
 * Grid adapter that shows one picture per item, where each item is a local file path string.
 * Binding loads the file through BitmapUtils and puts the result into the item's image view.
 */
package com.lh.cn.mvp.view.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.mylhyl.cygadapter.CygAdapter;
import com.mylhyl.cygadapter.CygViewHolder;
import com.nd.lh.promoter.R;
import com.nd.util.BitmapUtils;

import java.io.IOException;
import java.util.List;

class PickPictureAdapter extends CygAdapter<String> {

    public PickPictureAdapter(Context context, List<String> datas) {
        // Every cell is inflated from the pick-picture grid item layout.
        super(context, R.layout.nd_activity_pick_picture_grid_item, datas);
    }

    @Override
    public void onBindData(CygViewHolder viewHolder, String item, int position) {
        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.activity_pick_picture_grid_item_image);
        Log.d("PickPictureAdapter", "onBindData->" + item);
        try {
            Bitmap mBitmap = BitmapUtils.getBitmapFormUri(viewHolder.getItemView().getContext(), Uri.parse("file://" + item), true);
            imageView.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the image is cleared, so a recycled cell never keeps the previous
            // item's picture.
            imageView.setImageBitmap(null);
        }
    }
}
