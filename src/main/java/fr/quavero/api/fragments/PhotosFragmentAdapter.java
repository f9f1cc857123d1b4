/*
 * Gives a view pager one photo page per URL. The page count is the list size, and each page is
 * built from the shared argument bundle plus the URL at its position.
 */
package fr.quavero.api.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

class PhotosFragmentAdapter extends FragmentPagerAdapter {

    ArrayList<String> mPhotosUrl;
    Bundle mFragmentsArgs;

    public PhotosFragmentAdapter(FragmentManager fm, ArrayList<String> photosUrl, Bundle fragmentsArgs) {
        super(fm);
        this.mPhotosUrl = photosUrl;
        this.mFragmentsArgs = fragmentsArgs;
    }

    @Override public int getCount() {
        // The list must be non-null and must not change size while the pager is showing it.
        return mPhotosUrl.size();
    }

    @Override public Fragment getItem(int position) {
        return QuaveroPhotoFragment_.builder().arg(mFragmentsArgs).photoUrl(mPhotosUrl.get(position)).build();
    }
}
