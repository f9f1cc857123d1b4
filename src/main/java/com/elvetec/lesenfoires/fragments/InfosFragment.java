/*
 * Web fragment that sets its link target mode, the local page Infos.html and a hidden page title
 * before the base afterViews runs, then sets the screen title and binds the layout to the
 * application and itself.
 */
package com.elvetec.lesenfoires.fragments;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.databinding.FragmentInfosBinding;

import fr.quavero.api.fragments.QuaveroAbstractWebFragment;

public class InfosFragment extends QuaveroAbstractWebFragment {

    Application mApplication;
    FragmentInfosBinding mBinding;

    @Override
    protected void afterViews() {
        // Set before super.afterViews so the base reads these values when it loads the page.
        this.hrefTarget = 2;
        this.url = "Infos.html";
        this.showPageTitle = false;

        super.afterViews();

        setTitle( "CGU - CRÉDITS" );
        mBinding = FragmentInfosBinding.bind( getView() );
        mBinding.setApplication( mApplication );
        mBinding.setFragment( InfosFragment.this );
    }
}
