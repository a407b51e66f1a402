/*
 * Wires the views of a PlayVideoGoogleActivity to its fields after its layout has been inflated.
 * bind looks each view up by resource id, casts it to the field's type and assigns it, and unbind
 * sets the same fields back to null. Three map-style image views also get a click listener that
 * forwards to the activity's onViewClicked. bind must therefore run after setContentView, which
 * the activity does in onCreate.
 */
package com.lzx.camera.gpsplayer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lzx.camera.R;

/**
 * Generic over subclasses of the activity, so the same binder fills the fields they inherit.
 */
public class PlayVideoGoogleActivity$$ViewBinder<T extends PlayVideoGoogleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is not in
    // the source layout, so every id listed here must exist in the inflated layout. castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.mVideoLayout = finder.castView(view, R.id.video_layout, "field 'mVideoLayout'");
    view = finder.findRequiredView(source, R.id.gmap_layout, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.gmap_layout, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.videoView, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.media_controller, "field 'mMediaController'");
    target.mMediaController = finder.castView(view, R.id.media_controller, "field 'mMediaController'");
    view = finder.findRequiredView(source, R.id.latitude_tv, "field 'latTv'");
    target.latTv = finder.castView(view, R.id.latitude_tv, "field 'latTv'");
    view = finder.findRequiredView(source, R.id.longitude_tv, "field 'lonTv'");
    target.lonTv = finder.castView(view, R.id.longitude_tv, "field 'lonTv'");
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.dashboard_car, "field 'dashboardView5'");
    target.dashboardView5 = finder.castView(view, R.id.dashboard_car, "field 'dashboardView5'");
    view = finder.findRequiredView(source, R.id.title_framelayout, "field 'titleFramelayout'");
    target.titleFramelayout = finder.castView(view, R.id.title_framelayout, "field 'titleFramelayout'");
    // The description names both the field and onViewClicked because this one lookup serves both
    // the field assignment and the click binding below.
    view = finder.findRequiredView(source, R.id.iv_map_biaozhun, "field 'mapBiaozhun' and method 'onViewClicked'");
    target.mapBiaozhun = finder.castView(view, R.id.iv_map_biaozhun, "field 'mapBiaozhun'");
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, then hands
    // the view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_map_weixing, "field 'mapWeixing' and method 'onViewClicked'");
    target.mapWeixing = finder.castView(view, R.id.iv_map_weixing, "field 'mapWeixing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.map_layout_relative, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.map_layout_relative, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.table_layout_linear, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.table_layout_linear, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.iv_map_model_3, "field 'mapModel3' and method 'onViewClicked'");
    target.mapModel3 = finder.castView(view, R.id.iv_map_model_3, "field 'mapModel3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two buttons get only field bindings; their click listeners are set in the activity's
    // onCreate and call setMapType.
    view = finder.findRequiredView(source, R.id.mapGoogleButton, "field 'mGoogleMapButton'");
    target.mGoogleMapButton = finder.castView(view, R.id.mapGoogleButton, "field 'mGoogleMapButton'");
    view = finder.findRequiredView(source, R.id.mapGdButton, "field 'mGdMapButton'");
    target.mGdMapButton = finder.castView(view, R.id.mapGdButton, "field 'mGdMapButton'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the activity's references to the views; the click listeners
    // set in bind stay on the views themselves.
    target.mVideoLayout = null;
    target.mapView = null;
    target.mVideoView = null;
    target.mMediaController = null;
    target.latTv = null;
    target.lonTv = null;
    target.dateTv = null;
    target.timeTv = null;
    target.dashboardView5 = null;
    target.titleFramelayout = null;
    target.mapBiaozhun = null;
    target.mapWeixing = null;
    target.relativeLayout = null;
    target.linearLayout = null;
    target.mapModel3 = null;
    target.mGoogleMapButton = null;
    target.mGdMapButton = null;
  }
}
