/*
 * Shows the camera's album as three MediaListFragment pages in a ViewPager with tabs, one per
 * media type in TYPES. A single choose button turns choose mode on for the page that is current.
 * The adapter records each fragment it creates in pages, so setChoosing and the disconnect handler
 * can reach it. Changing page turns choose mode off on the page where it began. Fragment callbacks
 * update the button text with the selected count, end choosing, or disable the button during
 * downloads. A camera disconnect tells every created page and closes the activity.
 */
package com.lzx.camera;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.OnCameraDisconnectListener;
import com.lzx.camera.medialib.medialist.MediaListFragment;

/**
 * The LY camera's album: a MediaListFragment page each for photos, videos and urgent videos, and
 * the choose mode of the page shown, which ends on the page it began on when another is shown.
 */
public class CamAlbumActivity extends AppCompatActivity implements MediaListFragment.OnFragmentInteractionListener,
        OnCameraDisconnectListener {
    /**
     * TYPES and TITLES are parallel: index i gives a page's media type and its tab title, and
     * TYPES.length sets the page count.
     */
    private static final int[] TYPES = {MediaListFragment.PHOTO_TYPE, MediaListFragment.VIDEO_TYPE, MediaListFragment.VIDEO_URGENT_TYPE};
    private static final int[] TITLES = {R.string.photo, R.string.video, R.string.video_urgent};

    /**
     * Slot i stays null until the adapter instantiates page i.
     */
    private final MediaListFragment[] pages = new MediaListFragment[TYPES.length];
    private ViewPager pager;
    private TextView choose;
    private boolean choosing;
    /**
     * This value is kept after choosing ends, so turning choose mode off reaches the same page
     * that turned it on.
     */
    private int choosingPage;
    private SJCamera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_album);
        pager = findViewById(R.id.vp_album);
        choose = findViewById(R.id.btn_choose);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        choose.setOnClickListener(v -> setChoosing(!choosing));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return MediaListFragment.newInstance(TYPES[position]);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
                // Stored here rather than in getItem, because super.instantiateItem returns a
                // fragment the FragmentManager already holds when there is one, and getItem runs
                // only for new ones.
                pages[position] = (MediaListFragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Because setChoosing uses the stored choosingPage, it is the old page that leaves
                // choose mode, not the page just shown.
                setChoosing(false);
            }
        });
        ((TabLayout) findViewById(R.id.tl_album)).setupWithViewPager(pager);
        // With no camera, no disconnect listener is added, and onDestroy checks the same field
        // before removing one.
        camera = SJCamManager.getCamera();
        if (camera != null) {
            camera.addCameraDisconnectListener(this);
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated calls never reach the page twice.
     * Example: on page 1, turning choosing on stores choosingPage = 1; swiping to page 2 then
     * calls pages[1].canChoose(false).
     */
    private void setChoosing(boolean choosing) {
        if (this.choosing == choosing) {
            return;
        }
        this.choosing = choosing;
        choose.setText(choosing ? R.string.cancel : R.string.choose);
        if (choosing) {
            choosingPage = pager.getCurrentItem();
        }
        // The page can still be null if the adapter has not created it yet.
        MediaListFragment page = pages[choosingPage];
        if (page != null) {
            page.canChoose(choosing);
        }
    }

    @Override
    public void onSelectedChange(int selected, boolean finish) {
        // Clears the flag and button text directly, without calling the page back through
        // setChoosing.
        if (finish) {
            choosing = false;
            choose.setText(R.string.choose);
        } else {
            // The cancel text is followed by the count, so 3 selected items show the cancel text
            // and " (3)".
            choose.setText(getString(R.string.cancel) + " (" + selected + ")");
        }
    }

    @Override
    public void onPreviewChange(boolean preview) {
    }

    @Override
    public void onDownloadStatusChange(boolean downloading) {
        choose.setEnabled(!downloading);
    }

    @Override
    public void onCameraDisconnectListener() {
        // Only pages the adapter has created are told; the activity then closes.
        for (MediaListFragment page : pages) {
            if (page != null) {
                page.disconnectFormCamera();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.removeCameraDisconnectListener(this);
        }
    }
}
