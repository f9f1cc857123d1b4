/*
 * Shows one YouTube video as a grid cell, with its thumbnail image and its title label. afterViews
 * inflates the cell layout into this view and sets the label colour. onBind fills both views from
 * the video, falling back when the snippet data is missing.
 */
package com.elvetec.lesenfoires.fragments;

import android.content.Context;
import android.view.LayoutInflater;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.databinding.ViewItemVideoBinding;
import com.elvetec.ticfoundation.YouTubeAPI;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;

/**
 * Cell used by VideosFragment to show one YouTube.Video.
 */
class VideoItemView extends QuaveroRecyclerAdapter.ItemView<YouTubeAPI.Video> {

    ViewItemVideoBinding mBinding;

    public VideoItemView(Context context) {
        super(context);
    }

    protected void afterViews() {
        // attachToRoot is true, so the inflated layout becomes a child of this view, and
        // mBinding's fields are usable from here on.
        mBinding = ViewItemVideoBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this, true);
        mBinding.label.setTextColor(getResources().getColor(R.color.text));
    }

    @Override
    public void onBind(YouTubeAPI.Video item) {
        super.onBind(item);
        // Uses the standard-size thumbnail URL only when snippet, thumbnails and standard are all
        // non-null; otherwise null is passed as the image path.
        mBinding.imageView.setImagePath(item.getSnippet() != null && item.getSnippet().getThumbnails() != null &&
                item.getSnippet().getThumbnails().getStandard() != null ? item.getSnippet().getThumbnails().getStandard().getUrl() : null);
        // A video without a snippet gets an empty label, not the text of the previously bound
        // item.
        mBinding.label.setText(item.getSnippet() != null ? item.getSnippet().getTitle() : "");
    }
}
