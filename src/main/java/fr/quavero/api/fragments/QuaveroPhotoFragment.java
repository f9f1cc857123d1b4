/*
 * Shows one photo full screen in a zoomable PhotoView and lets the user share it. afterViews
 * starts an asynchronous Universal Image Loader request for photoUrl and links taps to
 * toggleNavigationVisibility. That method flips the system UI flags, and the decor view's
 * visibility listener then hides or shows the action bar to match. When loading completes, the
 * bitmap is kept in mLoadedImage and the options menu is rebuilt, so the send item appears only
 * once an image exists. menuSend copies the photo's file into the external cache directory and
 * offers it through an ACTION_SEND chooser.
 */
package fr.quavero.api.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import fr.quavero.api.R;

import java.io.File;

public class QuaveroPhotoFragment extends fr.quavero.api.fragments.QuaveroFragment {

    public static final String ARG_PHOTO_URL = "photoUrl";
    public static final String ARG_SEND_OPTION = "sendOption";
    public static final String ARG_SEND_TITLE = "sendTitle";

    /**
     * Path or URL of the photo. It is passed through QuaveroImageView.verifyPath both when loading
     * and in the disk cache lookup in menuSend, so both use the same key.
     */
    String photoUrl;

    /**
     * Stays false unless set, which keeps the send item hidden even after the image loads.
     */
    boolean sendOption = false;

    /**
     * Chooser title for sharing. When it is empty, menuSend falls back to the activity's title.
     */
    CharSequence sendTitle = "";

    uk.co.senab.photoview.PhotoView photoView;

    android.widget.FrameLayout rootLayout;

    @Override
    protected void afterViews() {
        super.afterViews();

        setTitle("");

        // Translucent status and navigation bars let the photo draw behind the system bars instead
        // of being pushed below them.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        getSupportActionBar().setShowHideAnimationEnabled(true);

        // Keep the action bar in sync with the fullscreen state of the system UI
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The mask test treats the UI as fullscreen only when the FULLSCREEN bit is set in
                // the reported visibility. For example, after one toggle sets that bit the bar
                // hides, and after a second toggle clears it the bar shows again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                    getSupportActionBar().hide();
                } else {
                    getSupportActionBar().show();
                }
            }
        });

        // View taps land outside the drawn image but inside the PhotoView, while photo taps land
        // on the image. Both toggle, so any tap on the view switches fullscreen.
        photoView.setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                toggleNavigationVisibility();
            }
        });
        photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                toggleNavigationVisibility();
            }
        });

        // Covers clicks on the root layout outside the PhotoView.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNavigationVisibility();
            }
        });

        // The loading state is cleared in onLoadingComplete or onLoadingFailed.
        setLoading(true);
        // The loaded bitmap arrives in mOnBitmapLoaderListener rather than being bound straight to
        // photoView.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(fr.quavero.api.views.QuaveroImageView.verifyPath(photoUrl), mOnBitmapLoaderListener);
    }

    com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener mOnBitmapLoaderListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            try {

                // Must be assigned before invalidateOptionsMenu so onPrepareOptionsMenu sees a
                // non-null image and shows the send item.
                mLoadedImage = loadedImage;
                setLoading(false);

                // photoView is set to null in onDestroyView, so a load that finishes after the
                // view is gone only keeps the bitmap.
                if (photoView != null)
                    photoView.setImageBitmap(loadedImage);

                getActivity().invalidateOptionsMenu();

            } catch (Exception ex) {
            }
        }

        // On failure mLoadedImage stays null, so only the loading state is cleared and the send
        // item remains hidden.
        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            try {
                setLoading(false);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // menuSend is the item from R.menu.fragment_photo, which the subclass inflates in
        // onCreateOptionsMenu.
        MenuItem menuSend = menu.findItem(R.id.menuSend);
        // Example: sendOption true with no bitmap yet hides the item, and it reappears once
        // loading completes and invalidates the menu.
        menuSend.setVisible(sendOption && mLoadedImage != null);
    }

    /**
     * Finds a file for the photo, first the local path and then Universal Image Loader's disk
     * cache. It copies that file and sends the copy. If neither source yields a file, nothing
     * happens.
     */
    protected void menuSend() {

        java.io.File destination = null;

        if (fr.quavero.api.utils.FileUtils.isLocal(photoUrl)) {
            try {
                destination = new java.io.File(photoUrl);
            } catch (Exception ex) {
                destination = null;
            }
        }

        if (destination == null) {
            // The disk cache is keyed by the same verified path used in afterViews. It gives back
            // no file when the image was never cached.
            destination = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(fr.quavero.api.views.QuaveroImageView.verifyPath(photoUrl));
        }

        if (destination != null) {
            try {
                // The copy is named after the photo's own file name and goes in the app's external
                // cache directory, so the receiving app reads the copy rather than the cache
                // entry.
                File destinationToShare = new File(getContext().getExternalCacheDir(), fr.quavero.api.utils.FileUtils.getFileName(photoUrl));
                fr.quavero.api.utils.FileUtils.copyFileTo(destination, destinationToShare);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fr.quavero.api.views.QuaveroImageView.verifyPath(destinationToShare.getPath())));
                // The MIME type is always image/jpeg, whatever the source format.
                intent.setType("image/jpeg");

                // Example: with sendTitle left at "" the chooser shows the activity's title.
                startActivity(Intent.createChooser(intent, !TextUtils.isEmpty(sendTitle) ? sendTitle : getActivity().getTitle()));

            } catch (Exception e) {
            }
        }
    }

    /**
     * XOR flips each flag relative to the current decor view visibility, so two calls restore the
     * previous flags. Each group is gated by API level because those constants only exist from
     * that level on.
     */
    public void toggleNavigationVisibility() {

        // Flip the fullscreen / immersive flags relative to the current state
        int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags = flags ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags ^ View.SYSTEM_UI_FLAG_FULLSCREEN ^ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE ^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            flags = flags ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected View getContentView() {
        // The PhotoView serves as this fragment's content view.
        return photoView;
    }

    /**
     * Null until onLoadingComplete stores the bitmap. It drives send item visibility.
     */
    Bitmap mLoadedImage;

}
