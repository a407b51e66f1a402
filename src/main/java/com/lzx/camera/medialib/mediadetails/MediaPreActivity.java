/*
 * Full-screen pager over a list of media items, with a toolbar that shows "position/total" and a
 * menu to lock or delete the current item. The list and start index reach the activity through
 * static fields that open() sets before starting it, so open() must run before onCreate. The
 * hosted MediaPreFragment owns the pager and deletion; it calls back through onPageChange and
 * onDeleteFinish. Going back returns the deleted items under EXTRA_DELETE with result code 1.
 * Turning to landscape opens PhotoViewActivity for the current item.
 */
package com.lzx.camera.medialib.mediadetails;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzx.camera.R;
import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.model.MediaModel;
import com.lzx.camera.utils.ActivityUtils;
import com.lzx.camera.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

public class MediaPreActivity extends AppCompatActivity implements 
        MediaPreFragment.OnFragmentInteractionListener
{
    public static final String EXTRA_LIST = "EXTRA_LIST";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_SJ8PRO = "EXTRA_SJ8PRO";
    /**
     * Key of the list of deleted items that onBackPressed puts into the result.
     */
    public static final String EXTRA_DELETE = "EXTRA_DELETE";

    /**
     * Orientation recorded by onConfigurationChanged; it stays -1 until the first change arrives.
     */
    public static int lastOrientation = -1;
    /**
     * Index of the shown item, shared statically. open() and page changes write it; the lock menu
     * and the landscape viewer read it.
     */
    public static int currentIndex;
    /**
     * Held statically so the list passes to the new activity without going through the Intent.
     * open() casts it, so any List other than an ArrayList throws ClassCastException.
     */
    private static ArrayList<MediaModel> sList;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    private MenuItem mLockFileMenuItem;
    /**
     * Set in onDestroy so that camera replies arriving later show no toast.
     */
    private boolean destory;

    /**
     * This overload opens at the first item.
     */
    public static void open(Context context, List<MediaModel> list)
    {
        sList = (ArrayList<MediaModel>) list;
        currentIndex = 0;
        context.startActivity(new Intent(context,MediaPreActivity.class));
    }

    public static void open(Fragment fragment, List<MediaModel> list, int index, int requestCode)
    {
        sList = (ArrayList<MediaModel>) list;
        currentIndex = index;
        // The caller's fragment receives result code 1 with this requestCode when the user goes
        // back.
        fragment.startActivityForResult(new Intent(fragment.requireContext(),MediaPreActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pre);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // For example, index 2 in a list of 5 shows "3/5". With a null or empty list the title is
        // left unset.
        if (sList != null && !sList.isEmpty())
        {
            mToolbar.setTitle((currentIndex + 1) + "/" + sList.size());
        }
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // After a recreation the fragment manager already holds the fragment, so a new one is
        // built only on first creation, from sList and currentIndex.
        MediaPreFragment mediaPreFragment =
                (MediaPreFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mediaPreFragment == null)
        {
            mediaPreFragment = MediaPreFragment.newInstance(sList, currentIndex);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    mediaPreFragment, R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_lock, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is cached here so that page changes can retitle it later; updateLockMenu does
        // nothing until the menu has been prepared.
        mLockFileMenuItem = menu.findItem(R.id.menuFileLock);
        updateLockMenu(currentIndex);
        return super.onPrepareOptionsMenu(menu);
    }

    private void updateLockMenuUI(boolean locked)
    {
        if (null == mLockFileMenuItem) return;
        // The title names the action, not the state: a locked file shows "unlock".
        mLockFileMenuItem.setTitle(locked ? R.string.text_unlock_file : R.string.text_lock_file);
    }

    private void updateLockMenu(int index)
    {
        if (sList == null || mLockFileMenuItem == null) return;
        // index must lie within sList; get throws otherwise.
        MediaModel model = sList.get(index);
        int resId = model.isLock() ? R.string.text_unlock_file : R.string.text_lock_file;
        mLockFileMenuItem.setTitle(resId);
    }

    private void tips(int resId)
    {
        if (destory) return;
        ToastUtils.show(this, resId);
    }

    /**
     * Toggles the current file's lock on the camera. The menu title flips at once, before the
     * reply arrives. The model changes only after a successful reply; a failed reply resets the
     * title from the unchanged model. For example, an unlocked file sends lock=true and shows
     * "unlock" at once; if the reply fails, the title returns to "lock".
     */
    private void fileLock()
    {
        MediaModel model = sList.get(currentIndex);
        final boolean lock = !model.isLock();
        updateLockMenuUI(lock);
        String path = model.getPath();
        SJCamManager.getCamera().fileLock(path, lock, new SJCamResponseListener<SJCamResponse>()
        {
            @Override
            public void onResponseSuccess(SJCamResponse response)
            {
                int resId = R.string.text_success;
                if (response.isSuccess())
                {
                    model.setLock(lock);
                }
                else
                {
                    updateLockMenuUI(model.isLock());
                    resId = R.string.text_failed;
                }
                tips(resId);
            }

            @Override
            public void onResponseError()
            {
                tips(R.string.text_failed);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete only opens the fragment's confirmation dialog; the deletion itself happens there.
        if (item.getItemId() == R.id.menuFileLock)
        {
            fileLock();
        }
        else if (item.getItemId() == R.id.menuFileDelete)
        {
            ((MediaPreFragment) getSupportFragmentManager().findFragmentById(R.id.container)).onClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for WRITE_SETTINGS with request code 6 when it is not granted, and otherwise turns on
     * automatic screen rotation in system settings.
     */
    private void checkPermissions()
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_SETTINGS},6);
        }
        else
        {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,1);
        }
    }

    private boolean checkPermissions2()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Rotation is enabled only for request code 6 with the first permission granted; every
        // other case shows a short toast.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 6)
        {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,1);
        }
        else
        {
            Toast.makeText(this,"拒绝了打开屏幕旋转的权限申请",Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy()
    {
        ButterKnife.unbind(this);
        mLockFileMenuItem = null;
        destory = true;
        // Clearing the static list releases it once the activity is gone; a later open() must
        // supply a new one. A recreated activity keeps it.
        if (sList != null && !isChangingConfigurations())
        {
            sList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Reached from the toolbar's back arrow, the system back key and onDeleteFinish. The
        // result always carries the fragment's deletion list, even when it is empty.
        MediaPreFragment fragment = (MediaPreFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        List<MediaModel> deleteList = fragment.checkDelete();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_DELETE, (ArrayList<? extends Parcelable>) deleteList);
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public void onPageChange(int position, int listSize)
    {
        // Keeps the static index in step with the pager, so the lock menu and the landscape viewer
        // act on the item that is shown.
        currentIndex = position;
        mToolbar.setTitle((position + 1) + "/" + listSize);
        updateLockMenu(currentIndex);
    }


    @Override
    public void onDeleteFinish()
    {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // This callback runs only for changes the activity declares it handles; otherwise the
        // activity is recreated. Landscape hides the toolbar and opens the viewer on the current
        // item's camera path. Any other orientation shows the toolbar again.
        if (newConfig.orientation == ORIENTATION_LANDSCAPE)
            {
                lastOrientation = ORIENTATION_LANDSCAPE;
                mToolbar.setVisibility(View.GONE);
                Intent intent = new Intent(this,PhotoViewActivity.class);
                intent.putExtra("EXTRA_PATH", sList.get(currentIndex).getPath());
                startActivity(intent);
            }
            else
            {
                lastOrientation = newConfig.orientation;
                mToolbar.setVisibility(View.VISIBLE);
            }
    }
}
