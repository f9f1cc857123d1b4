/*
 * Shows a screen of social links. Once views exist it binds the layout through data binding, and
 * each handler opens one fixed page through MainActivity.presentWebActivity.
 */
package com.elvetec.lesenfoires.fragments;

import android.view.View;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.databinding.FragmentSocialBinding;

import fr.quavero.api.fragments.QuaveroFragment;

public class SocialFragment extends QuaveroFragment {

    /**
     * Set in SocialFragment_.init_ before the base onCreate.
     */
    Application mApplication;
    FragmentSocialBinding mBinding;

    @Override
    protected void afterViews() {
        super.afterViews();
        // Binds to the already inflated root view instead of inflating again, and gives the layout
        // the application and this fragment as variables.
        mBinding = FragmentSocialBinding.bind(getView());
        mBinding.setApplication(mApplication);
        mBinding.setFragment(this);
    }

    /**
     * The View parameter is unused; the four handlers differ only in the page they open.
     */
    public void facebook(View view) {
        MainActivity.presentWebActivity(mApplication, "https://www.facebook.com/ExampleShow/");
    }

    public void instagram(View view) {
        MainActivity.presentWebActivity(mApplication, "https://www.instagram.com/exampleshow/");
    }

    public void twitter(View view) {
        MainActivity.presentWebActivity(mApplication, "https://twitter.com/exampleshow/");
    }

    public void tiktok(View view) {
        MainActivity.presentWebActivity(mApplication, "https://www.tiktok.com/@exampleshow");
    }

}
