/*
 * Shows one API.Photo inside a recycler list: once views are ready the view binding is inflated
 * and attached into this view, and each bind passes the photo's URL to the binding's button as its
 * image.
 */
package com.elvetec.lesenfoires.fragments;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.elvetec.lesenfoires.databinding.ViewItemPhotoBinding;
import com.elvetec.lesenfoires.managers.API;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;

import org.androidannotations.annotations.AfterViews;

class PhotoItemView extends QuaveroRecyclerAdapter.ItemView<API.Photo> {

    ViewItemPhotoBinding mBinding;

    public PhotoItemView(@NonNull Context context) {
        super(context);
    }

    @AfterViews
    protected void afterViews() {
        mBinding = ViewItemPhotoBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this, true);
    }

    @Override
    public void onBind(@NonNull API.Photo item) {
        super.onBind(item);
        // Relies on afterViews having run first; before that mBinding is still null.
        mBinding.button.setImageUrl(item.getUrl());
    }

}
