/*
 * Pages through one or more photos in a ViewPager. afterViews builds the list, hands it and this
 * fragment's arguments to PhotosFragmentAdapter, and shows a position toast on page changes.
 * onActivityCreated opens at photoUrl's page on first creation, and onDestroy hides any toast
 * still showing.
 */
package fr.quavero.api.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;

public class QuaveroPhotosFragment extends fr.quavero.api.fragments.QuaveroFragment {

    public static final String ARG_PHOTOS_URLS = "photosUrls";

    String photoUrl;

    ArrayList<String> photosUrls = new ArrayList<String>();

    boolean sendOption = false;

    CharSequence sendTitle = "";

    ViewPager viewPager;

    @Override
    protected void afterViews() {
        super.afterViews();

        // Fall back to the single photo when no list was given
        photosUrls = photosUrls.size() > 0 ? photosUrls : CollectionUtils.newList(new String[]{photoUrl});
        // The fragment's arguments are forwarded to the adapter along with the URL list.
        viewPager.setAdapter(mAdapter = new PhotosFragmentAdapter(getCurrentFragmentManager(), photosUrls, getArguments()));
        viewPager.addOnPageChangeListener(mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting index 2 of 5 shows "3/5". A single photo shows no toast.
                if (mAdapter.getCount() > 1)
                    mQuaveroApplication.showToast((position + 1) + "/" + mAdapter.getCount(), android.widget.Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null && !TextUtils.isEmpty(photoUrl)) {
            // indexOf gives -1 when photoUrl is not in the list, and Math.max turns that into page
            // 0.
            int toPosition = Math.max(0, photosUrls.indexOf(photoUrl));
            viewPager.setCurrentItem(toPosition);
            // Called directly so the counter toast also appears for the starting page.
            mOnPageChangeListener.onPageSelected(toPosition);
        }
    }

    @Override
    public void onDestroy() {
        mQuaveroApplication.hideToast();
        super.onDestroy();
    }

    PhotosFragmentAdapter mAdapter;
    ViewPager.OnPageChangeListener mOnPageChangeListener;
}
