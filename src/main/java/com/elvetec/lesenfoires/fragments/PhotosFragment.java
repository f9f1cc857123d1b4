/*
 * Lists photos in a two-column grid on top of the inherited collection screen. Loading delegates
 * to the shared API, handing the photo list, or null when no wrapper came back, together with any
 * error to the given completion. Tapping an item opens the photo screen with that photo's URL plus
 * the URLs of all loaded items.
 */
package com.elvetec.lesenfoires.fragments;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.lesenfoires.activities.PhotoActivity_;
import com.elvetec.lesenfoires.databinding.FragmentPhotosBinding;
import com.elvetec.lesenfoires.managers.API;
import com.elvetec.lesenfoires.tic.Completion;
import com.elvetec.ticfoundation.APIError;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class PhotosFragment extends CollectionFragment<API.Photo> {

    final static int NUMBER_OF_PHOTOS_PER_ROW = 2;

    FragmentPhotosBinding mBinding;

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();
        setTitle("PHOTOS");
        // Binds to the already created view rather than inflating, and runs after super.afterViews
        // so the inherited setup is done first.
        mBinding = FragmentPhotosBinding.bind(getView());
        mBinding.setApplication(mApplication);
        mBinding.setFragment(this);
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new GridLayoutManager(getContext(), NUMBER_OF_PHOTOS_PER_ROW);
    }

    @NonNull
    @Override
    public QuaveroRecyclerAdapter.ItemView<API.Photo> onCreateItemView(@NonNull ViewGroup parent, int viewType) {
        return PhotoItemView_.build(getActivity());
    }

    @Nullable
    @Override
    public Function0<Unit> loadItems(final String pattern, final int page, final int per_page, @NonNull final Completion.Two<List<API.Photo>, APIError> completion) {
        // The pattern, page and per_page arguments are not passed on, and whatever loadPhotos
        // returns is handed back to the caller.
        return API.Companion.getShared().loadPhotos((request, wrapper, error) -> {
            completion.complete(wrapper != null ? wrapper.getPhotos() : null, error);
            return null;
        });
    }

    @Override
    public void showItem(@NonNull API.Photo item) {
        super.showItem(item);
        // Example: with three loaded photos, photosUrls receives their three URLs and photoUrl the
        // tapped photo's URL.
        CollectionUtils.Selector<API.Photo, String> map = (photo) -> photo.getUrl();
        PhotoActivity_.intent(this)
                .photoUrl(map.select(item))
                .photosUrls(new ArrayList<String>(CollectionUtils.select(getItems(), map)))
                .sendOption(false)
                .start();
    }
}
