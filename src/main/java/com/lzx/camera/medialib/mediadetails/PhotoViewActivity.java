/*
 * Shows one photo full screen in a PhotoView built in code, loaded with Glide from the EXTRA_PATH
 * string extra. A tap anywhere closes the activity.
 */
package com.lzx.camera.medialib.mediadetails;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import m.mifan.share.glide.GlideApp;
import uk.co.senab.photoview.PhotoView;

/**
 * One photo (extra EXTRA_PATH: a local path or the camera's URL), full screen and zoomable.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView photoView = new PhotoView(this);
        photoView.setId(com.lzx.camera.R.id.iv_bg);
        photoView.setBackgroundColor(Color.BLACK);
        setContentView(photoView);
        // DiskCacheStrategy.ALL caches both the fetched source and the decoded result, so
        // reopening a camera URL needs no new download.
        GlideApp.with(this).load(getIntent().getStringExtra("EXTRA_PATH")).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
        photoView.setOnClickListener(v -> finish());
    }
}
