/*
 * Checks the Photos grid: with the album hidden the first load ends empty, and after the album is
 * restored a refresh fills three cells whose images all load. Tapping the second cell opens
 * PhotoActivity_ with a pager of three pages positioned on index 1.
 */
package com.elvetec.lesenfoires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.activities.PhotoActivity_;
import com.elvetec.lesenfoires.fragments.PhotosFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Test
    public void gridLoadsFromTheApiAndOpensTheViewer() throws Exception {
        TestServer.get();
        Path album = TestServer.albums.resolve(TestServer.ALBUM), hidden = TestServer.albums.resolve("hidden");
        // Hiding the album makes the first request fail, so the grid must end its refresh with no
        // items.
        Files.move(album, hidden);

        MainActivity activity = MainActivityTest.start(null).get();
        MainActivityTest.choose(activity, R.id.Photos);
        PhotosFragment_ fragment = (PhotosFragment_) MainActivityTest.content(activity);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        TestServer.await(() -> !fragment.isRefreshing());
        assertEquals(0, recyclerView.getAdapter().getItemCount());

        // Restoring the album then calling onRefresh reloads; the wait needs three items, three
        // laid-out children and an image in each.
        Files.move(hidden, album);
        fragment.onRefresh();
        TestServer.await(() -> recyclerView.getAdapter().getItemCount() == 3 && recyclerView.getChildCount() == 3
                && loaded(recyclerView, 0) && loaded(recyclerView, 1) && loaded(recyclerView, 2));

        // Tapping cell 1 must open the viewer on the same index, among all three photos.
        assertTrue(recyclerView.getChildAt(1).performClick());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity_.class.getName(), intent.getComponent().getClassName());
        PhotoActivity_ viewer = Robolectric.buildActivity(PhotoActivity_.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A cell counts as loaded once the image view with id button has a drawable.
     */
    static boolean loaded(RecyclerView recyclerView, int position) {
        return ((ImageView) recyclerView.getChildAt(position).findViewById(R.id.button)).getDrawable() != null;
    }
}
