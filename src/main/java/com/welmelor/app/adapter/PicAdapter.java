/*
 * Shows an array of image paths as rounded, center-cropped thumbnails loaded with Glide. getView
 * reuses each row's ImageView through a ViewHolder stored in the view tag. Each thumbnail click
 * passes the image view and its path to showBigImage, which opens PicShowActivity at the
 * thumbnail's screen center.
 */
package com.welmelor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.ui.PicShowActivity;

public class PicAdapter extends BaseAdapter {

    private String[] pics;
    private Context context;

    public PicAdapter(String[] strings, Context context) {
        this.pics = strings;
        this.context = context;
    }

    @Override
    public int getCount() {
        // pics must be non-null; an empty array gives an empty view.
        return pics.length;
    }

    @Override
    public Object getItem(int i) {
        return pics[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pic, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Center-crop runs before rounding, so corners of radius 10 px are cut from the already
        // cropped image.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(10));

        Glide.with(context).load(pics[position]).apply(options).into(holder.ivPic);
        // The listener is set again on each bind, so a recycled view opens the image for its
        // current position.
        holder.ivPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showBigImage(holder.ivPic, pics[position]);
            }
        });
        return convertView;
    }

    public void showBigImage(ImageView view, String path) {
        Intent intent = new Intent(context, PicShowActivity.class);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Center of the thumbnail on screen: with location (100, 200) and a 300×150 view, POINTX
        // is 250 and POINTY is 275.
        intent.putExtra("POINTX", location[0] + view.getMeasuredWidth() / 2);
        intent.putExtra("POINTY", location[1] + view.getMeasuredHeight() / 2);
        intent.putExtra("IMGPATH", path);
        // The context must be an Activity, because after the start the default transition is
        // replaced with no animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    class ViewHolder {
        public ImageView ivPic;
    }

}
