package com.elvetec.lesenfoires.activities;

import android.os.Bundle;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.databinding.ActivityFragmentBinding;

import fr.quavero.api.activities.QuaveroAbstractFragmentActivity;

/**
 * A simple Activity containing only a Fragment, set by a Fragment class and its arguments, or a FragmentBuilder.
 */
public class FragmentActivity extends QuaveroAbstractFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but, in FragmentActivity_, before setContentView, so the
        // window flags are applied before the layout is inflated.
        Application.setWindowsFlags(this);
    }

    ActivityFragmentBinding mBinding;

    @Override
    protected void afterViews() {
        super.afterViews();
        // Bound here rather than in onCreate because the views exist only once the content view is
        // set. R.id.rootLayout must be in the layout.
        mBinding = ActivityFragmentBinding.bind(findViewById(R.id.rootLayout));
        mBinding.setActivity(this);
    }
}
