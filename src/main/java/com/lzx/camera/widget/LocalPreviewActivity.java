/*
 * Shows local album items in a ViewPager, starting at a given index, and plays a video page when
 * it is tapped. The item list travels through a static field set by open(), and only the index
 * goes in the Intent, so open() must run before the activity is created.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lzx.camera.R;
import com.lzx.camera.model.AlbumItemModel;
import com.lzx.camera.widget.adapter.AlbumPreviewPagerAdapter;
import com.lzx.camera.widget.player.VideoViewPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the local album: photos zoom, a tap on a video plays it.
 */
public class LocalPreviewActivity extends AppCompatActivity {
    private static List<AlbumItemModel> sItems = new ArrayList<>();

    public static void open(Context context, List<AlbumItemModel> items, int index) {
        // A copy, so later reloads of the caller's list do not change the pages being shown.
        sItems = new ArrayList<>(items);
        context.startActivity(new Intent(context, LocalPreviewActivity.class).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_preview);
        final List<AlbumItemModel> items = sItems;
        ViewPager pager = findViewById(R.id.vp_preview);
        pager.setAdapter(new AlbumPreviewPagerAdapter(items, position -> {
            if (items.get(position).isVideo()) {
                VideoViewPlayer.startActivity(this, items.get(position).getPath());
            }
        }));
        // false jumps to the page with no scroll animation; a missing extra starts at 0.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
