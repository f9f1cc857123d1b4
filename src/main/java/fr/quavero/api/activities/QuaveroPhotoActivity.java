/*
 * Shows photos by defaulting the content to the builder class of QuaveroPhotosFragment_ when the
 * extras name neither a fragment class nor a builder; photoUrl, photosUrls, sendOption and
 * sendTitle are filled from the matching intent extras.
 */
package fr.quavero.api.activities;

import fr.quavero.api.fragments.QuaveroPhotosFragment_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 *
 * Wrapper to display QuaveroPhotosFragment in QuaveroAbstractFragmentActivity.
 *
 */
public class QuaveroPhotoActivity extends QuaveroAbstractFragmentActivity {

    String photoUrl;
    ArrayList<String> photosUrls = new ArrayList<>();
    boolean sendOption = false;

    CharSequence sendTitle = "";

    @Override
    protected void afterExtras() {
        super.afterExtras();
        if (fragmentClass == null && fragmentBuilderClass == null) {
            fragmentBuilderClass = (Class<? extends FragmentBuilder>) QuaveroPhotosFragment_.builder()
                    .getClass();
        }
    }
}
