package fr.quavero.api.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import fr.quavero.api.R;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Activity showing one fragment in R.id.contentLayout. Unless one is already there or set with setFragment,
 * the fragment is made from fragmentClass, or from a new fragmentBuilderClass, with fragmentArgs as its
 * arguments, or the intent's extras when no fragmentArgs were given.
 */
public abstract class QuaveroAbstractFragmentActivity extends QuaveroActivity {

    /**
     * Display options of the action bar; -1 keeps those of the theme.
     */
    protected int actionBarDisplayOptions = -1;
    protected CharSequence title;
    protected Class<?> fragmentClass;
    protected Class<? extends FragmentBuilder> fragmentBuilderClass;
    protected Bundle fragmentArgs;

    protected Fragment mContentFragment;

    @Override
    protected void afterViews() {
        super.afterViews();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBarDisplayOptions != -1) {
            actionBar.setDisplayOptions(actionBarDisplayOptions);
        }
        if (title != null) {
            setSupportTitle(title);
        }

        if (mContentFragment == null && (fragmentClass != null || fragmentBuilderClass != null)) {
            Bundle args = fragmentArgs != null ? fragmentArgs : getIntent().getExtras();
            try {
                Fragment fragment = fragmentClass != null ? (Fragment) fragmentClass.newInstance()
                        : (Fragment) fragmentBuilderClass.newInstance().build();
                fragment.setArguments(args);
                setFragment(fragment);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Fragment getFragment() {
        return mContentFragment;
    }

    public void setFragment(Fragment fragment) {
        mContentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
