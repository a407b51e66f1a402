/*
 * Fragment that hosts the media ViewPager and performs deletions. It reads the list and start
 * index from its arguments and reports page changes to the host activity through
 * OnFragmentInteractionListener, which the host must implement. Delete runs in three steps:
 * onClick() shows a confirmation dialog, confirming asks the camera to delete the current file,
 * and a successful reply moves the item from the shown list into mDeleteList and refreshes the
 * pager. The host reads mDeleteList through checkDelete when it closes.
 */
package com.lzx.camera.medialib.mediadetails;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzx.camera.R;
import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPreFragment extends Fragment implements ViewPager.OnPageChangeListener,
        DialogInterface.OnClickListener
{
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_INDEX = "ARG_INDEX";
    private OnFragmentInteractionListener mListener;
    /**
     * The same list object the adapter reads, so removing an item here changes the page count once
     * the adapter is notified.
     */
    private List<MediaModel> mDatas;
    /**
     * Grows by one model per confirmed deletion, in order; the host reads it on back.
     */
    private List<MediaModel> mDeleteList = new ArrayList<>();
    /**
     * Built once in onCreate; each show() creates a fresh dialog from it.
     */
    private AlertDialog.Builder mDialog;
    private int mCurrentPosition;
    private MediaPreAdapter mMediaPreAdapter;

    public MediaPreFragment() {}

    public static MediaPreFragment newInstance(ArrayList<MediaModel> list, int index)
    {
        MediaPreFragment fragment = new MediaPreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, list);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mDatas = getArguments().getParcelableArrayList(ARG_LIST);
            // The index defaults to 0 when the argument is absent.
            mCurrentPosition = getArguments().getInt(ARG_INDEX);
        }
        mDialog = new AlertDialog.Builder(getContext());
        mDialog.setMessage(R.string.delete_file_tips);
        mDialog.setPositiveButton(R.string.confirm, this);
        mDialog.setNegativeButton(R.string.cancel, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_pre, container, false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mMediaPreAdapter = new MediaPreAdapter(getContext(), mDatas);
        mViewPager.setAdapter(mMediaPreAdapter);
        // The page is selected before the listener is added, so this first selection does not
        // reach the host, whose title was already set from the same index.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Not the dialog callback, which is the two-argument overload below. Pressing confirm in the
     * dialog routes there, because this fragment is the positive button's listener.
     */
    public void onClick()
    {
        mDialog.show();
    }

    public List<MediaModel> checkDelete()
    {
        // Returns the live list the fragment keeps adding to.
        return mDeleteList;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            // Attaching to a host that does not implement the interface fails fast.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the listener makes camera replies that arrive after detaching skip the host
        // callbacks.
        mListener = null;
        ButterKnife.unbind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position)
    {
        if (mListener != null)
        {
            mListener.onPageChange(position, mDatas.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        final MediaModel model = mDatas.get(mViewPager.getCurrentItem());
        SJCamManager.getCamera().deleteMediaFile(model.getPath(), new SJCamResponseListener<SJCamResponse>()
        {
            @Override
            public void onResponseSuccess(SJCamResponse response)
            {
                if (response.isSuccess())
                {
                    // For example, deleting index 2 of 5 leaves 4 items, and the pager now shows
                    // at index 2 the item that used to be at index 3. The host then gets
                    // onPageChange(2, 4), so the title reads "3/4".
                    mDeleteList.add(model);
                    mDatas.remove(model);
                    mMediaPreAdapter.notifyDataSetChanged();
                    if (mListener != null)
                    {
                        // Removing the last item hands off to the host, which closes and returns
                        // the deletion list.
                        if (mDatas.size() == 0)
                        {
                            mListener.onDeleteFinish();
                        }
                        else
                        {
                            mListener.onPageChange(mViewPager.getCurrentItem(), mDatas.size());
                        }
                    }
                }
                else
                {
                    // On failure the item stays in the list and the pager is unchanged. A reply
                    // after the screen closed shows nothing.
                    if (getContext() != null)
                        Toast.makeText(getContext(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseError() {
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnFragmentInteractionListener
    {
        void onPageChange(int position, int listSize);
        void onDeleteFinish();
    }
}
