/*
 * Screen listing the YouTube videos of one fixed user account in a two-column grid. The inherited
 * collection flow calls loadItems to fetch the list through the shared YouTubeAPI instance and
 * hands the result to the completion handler. onCreateItemView supplies one cell per video.
 * showItem opens the tapped video by id. afterViews binds the already-created view so the layout
 * can reach the application and this fragment.
 */
package com.elvetec.lesenfoires.fragments;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.lesenfoires.databinding.FragmentVideosBinding;
import com.elvetec.lesenfoires.tic.Completion;
import com.elvetec.ticfoundation.APIError;
import com.elvetec.ticfoundation.YouTubeAPI;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.IntentUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class VideosFragment extends CollectionFragment<YouTubeAPI.Video> {

    /**
     * Span count of the grid: with 2, five videos fill rows of 2, 2 and 1.
     */
    static final int NUMBER_OF_VIDEOS_PER_ROW = 2;

    FragmentVideosBinding mBinding;

    @Override
    protected void afterViews() {
        super.afterViews();
        setTitle("VIDÉOS");

        // bind works on getView(), so this needs the fragment view to exist already; it does not
        // inflate anything.
        mBinding = FragmentVideosBinding.bind(getView());
        mBinding.setApplication(mApplication);
        mBinding.setFragment(this);
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager () {
        return new GridLayoutManager(getContext(), NUMBER_OF_VIDEOS_PER_ROW);
    }

    @Override
    public QuaveroRecyclerAdapter.ItemView onCreateItemView(ViewGroup parent, int viewType) {
        return VideoItemView_.build(getActivity());
    }

    @Override
    public Function0 loadItems(String filter, int skip, int take, final Completion.Two<List<YouTubeAPI.Video>, APIError> completionHandler) {
        return YouTubeAPI.Companion.getShared().getVideosForUser("lesenfoiresofficiel", new Function2<List<YouTubeAPI.Video>, APIError, Unit>() {

            @Override
            public Unit invoke(List<YouTubeAPI.Video> videos, APIError apiError) {
                // Passes the videos and the error through unchanged; either may be null, as the
                // API provides them.
                completionHandler.complete(videos, apiError);
                // The Kotlin function type needs a Unit result, which this Java callback supplies
                // as null.
                return null;
            }
        });
    }

    @Override
    public void showItem(YouTubeAPI.Video item) {
        super.showItem(item);
        // Uses the video's id; the video object itself is not passed on.
        IntentUtils.viewYoutubeVideo(getActivity(), item.getId());
    }
}
