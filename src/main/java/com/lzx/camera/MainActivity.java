/*
 * Home screen that swaps fragments in R.id.ff_container as tabs are selected. FragmentNavigator,
 * fed by HomeFragmentAdapter, keeps the current position across re-creation through onCreate and
 * onSaveInstanceState. The tab bar is synced to that position at start, and onTabSelect maps each
 * tab view to a fragment index.
 */
package com.lzx.camera;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzx.camera.utils.UMEvent;
import com.lzx.camera.widget.FragmentNavigator;
import com.lzx.camera.widget.SimpleTabLinearLayout;
import com.lzx.camera.widget.adapter.HomeFragmentAdapter;

import m.mifan.acase.core.NetworkUtilsKt;

public class MainActivity extends AppCompatActivity implements SimpleTabLinearLayout.TabSelectListener {
    @Bind(R.id.iv_connect)
    ImageView mIvConnect;
    @Bind(R.id.iv_album)
    SimpleTabLinearLayout mTab;
    private FragmentNavigator mFragmentNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        ButterKnife.bind(this);
        mFragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), new HomeFragmentAdapter(), R.id.ff_container);
        // Must run before the tab sync below, so that getCurrentPosition reflects any restored
        // state.
        mFragmentNavigator.onCreate(savedInstanceState);
        mTab.setTabSelectListener(this);
        // Starts on the tab shown before re-creation, else tab index 0.
        mTab.setSelectTabForIndex(mFragmentNavigator.getCurrentPosition());
        NetworkUtilsKt.bindToWifi(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFragmentNavigator != null) {
            mFragmentNavigator.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onTabSelect(View view) {
        // The album tab maps to 1, the connect view to 0, and any other view to 2.
        int index = 0;
        int viewId = view.getId();
        if (viewId == R.id.iv_tab_album) {
            index = 1;
        } else if (viewId == R.id.iv_connect) {
            index = 0;
        } else {
            index = 2;
        }
        mFragmentNavigator.showFragment(index);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMEvent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMEvent.onPause(this);
    }

}
