/*
 * Home screen fragment that, once views exist, binds the fragment_home root to the application,
 * the hosting MainActivity when there is one, and itself, then sets an empty title.
 */
package com.elvetec.lesenfoires.fragments;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.databinding.FragmentHomeBinding;

import fr.quavero.api.fragments.QuaveroFragment;

public class HomeFragment extends QuaveroFragment {

    Application mApplication;
    FragmentHomeBinding mBinding;

    @Override
    protected void afterViews() {
        super.afterViews();
        // Binds the existing view tree; getView() must already hold the fragment_home root.
        mBinding = FragmentHomeBinding.bind( getView() );
        mBinding.setApplication( mApplication );
        // Home may also show in its own FragmentActivity (MainActivity.showFragment), which is no MainActivity.
        mBinding.setActivity( getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null );
        mBinding.setFragment( HomeFragment.this );
        setTitle( "" );
    }
}
