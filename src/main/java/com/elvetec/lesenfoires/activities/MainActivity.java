/*
 * Runs the app's navigation-drawer screen: afterViews rebuilds the drawer menu from mItems, giving
 * each entry a white-tinted icon over a colored 200dp square and a title found by resource name.
 * Choosing an id goes through getFragmentBuilder, which opens a web page for ids in URLS, launches
 * FullScreenActivity_ for Light, and otherwise looks up a fragment builder class by name. Only
 * that last case yields a fragment inside this activity. setSelectedFragment then restyles the
 * toolbar and background, with Home getting a transparent toolbar and its own image.
 */
package com.elvetec.lesenfoires.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.BuildConfig;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.databinding.ActivityMainBinding;
import com.elvetec.lesenfoires.fragments.LightFragment_;

import fr.quavero.api.activities.QuaveroNavigationViewActivity;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.utils.CollectionUtils;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.ResourcesUtils;
import fr.quavero.api.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;

public class MainActivity extends QuaveroNavigationViewActivity {

    /**
     * Background color per drawer item id. Every id in mItems needs an entry, because afterViews
     * unboxes the looked-up color and a missing one throws NullPointerException.
     */
    static private final Map<Integer, Integer> BACKGROUND_COLORS = CollectionUtils.newMap(
        R.id.Home, R.color.appPink,
        R.id.News, R.color.appDarkBlue,
        R.id.Single, R.color.appGreen,
        R.id.Light, R.color.appPink,
        R.id.Photos, R.color.appOrange,
        R.id.Videos, R.color.appDarkBlue,
        R.id.Social, R.color.appGreen,
        R.id.Donate, R.color.appPink,
        R.id.Infos, R.color.appGray
    );

    /**
     * Ids listed here open a web page through the application instead of showing a fragment;
     * getFragmentBuilder checks this map before anything else.
     */
    static private final Map<Integer, String> URLS = CollectionUtils.newMap(
            R.id.News, "https://www.benefit-show.example/actus/",
            R.id.Single, "https://www.youtube.com/watch?v=X7-FvBlfiPs",
            R.id.Shop, "https://www.benefit-show.example/boutique/",
            R.id.Videos, "https://www.benefit-show.example/videos/",
            R.id.Donate, "https://donate.charity.example/b/mon-don?ns_ira_cr_arg=IyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMGQw1DGHPJfMSO7FnORr2Bv%2FNC1ggE39uA8ceZltbdkXJkDOveKLNGO7gHivr%2FQAS8M5XKuH3PmR1LaslRZ8jF&_cv=1"
    );

    /**
     * Drawer entries in display order; afterViews gives each the next order value, starting at 0.
     */
    private ArrayList<Integer> mItems = CollectionUtils.newList(
        R.id.Home, R.id.Single, R.id.Light, R.id.Photos, R.id.Videos, R.id.Social, R.id.Donate, R.id.Infos
    );

    Application mApplication;

    ActivityMainBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the application's window flags once the superclass onCreate has returned.
        Application.setWindowsFlags(this);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // The binding is made on the existing drawerLayout view rather than inflated, so it needs
        // the superclass content to be in place.
        mBinding = ActivityMainBinding.bind(findViewById(R.id.drawerLayout));
        mBinding.setActivity(this);

        // StateListDrawable uses the first matching state. The pressed entry therefore goes first,
        // and the empty set, which matches any state, goes last as the fallback.
        StateListDrawable res = new StateListDrawable();
        res.addState(
                new int[]{android.R.attr.state_pressed},
                new ColorDrawable(getResources().getColor(R.color.appPink))
        );
        res.addState(
                new int[]{},
                new ColorDrawable(getResources().getColor(android.R.color.transparent))
        );

        navigationView.setItemBackground(res);
        // A null tint list keeps the icons' own colors instead of applying the view's default
        // tint.
        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));

        if (navigationView != null && navigationView.getMenu() != null) {
            Menu menu = navigationView.getMenu();
            // Clearing drops any items already in the menu, so only the mItems entries appear.
            menu.clear();

            int order = 0;
            for (int itemId : mItems) {
                MenuItem item = menu.add(Menu.NONE, itemId, order, "");

                // Example: R.id.Photos gives Menu_Photos. The icon is then looked up as
                // menu_photos, while the title string keeps the mixed-case name.
                String name = "Menu_" + ResourcesUtils.getName(this, itemId);
                Drawable drawable = ResourcesUtils.getDrawable(this, name.toLowerCase());
                drawable.setTint(Color.WHITE);

                // A solid square backdrop, 200dp on each side, in the item's color.
                GradientDrawable rounded = new GradientDrawable();
                rounded.setSize(
                        DimensionUtils.getPixelsFromDps(this, 200),
                        DimensionUtils.getPixelsFromDps(this, 200)
                );
                rounded.setColor(getResources().getColor(BACKGROUND_COLORS.get(itemId)));

                LayerDrawable layer = new LayerDrawable(new Drawable[]{rounded, drawable});
                // Layer gravity and insets exist only from API 23, so on older devices both layers
                // keep their default bounds and the icon gets no margin. The inset is 10 raw
                // pixels, not dp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layer.setLayerGravity(0, Gravity.FILL);
                    layer.setLayerGravity(1, Gravity.FILL);
                    layer.setLayerInset(1, 10, 10, 10, 10);
                }

                item.setIcon(layer);
                item.setTitle(ResourcesUtils.getString(this, name));
                ++order;
            }

            // The group is exclusively checkable, so checking one item unchecks the others.
            menu.setGroupCheckable(Menu.NONE, true, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);

        Toolbar toolbar = getActionBarToolBar();
        // Gives the toolbar's action-menu views a selectable background and leaves its other
        // children alone.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ViewUtils.setSelectableItemBackground(child);
            }
        }

        tintMenu(menu);
        return res;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the info shortcut while the Infos page is already selected.
        menu.findItem(R.id.menuInfos).setVisible(selectedFragmentId != R.id.Infos);
        return super.onPrepareOptionsMenu(menu);
    }

    public void menuInfos() {
        // Goes through setSelectedFragment, so the toolbar restyling applies just as it does for a
        // drawer pick.
        setSelectedFragment(R.id.Infos);
    }

    @Override
    public QuaveroFragment onCreateFragment(long fragmentId) {
        FragmentBuilder builder = getFragmentBuilder((int) fragmentId);
        // Null when the id opened a URL or another activity. build() must return a QuaveroFragment,
        // or the cast throws.
        return builder != null ? (QuaveroFragment) builder.build() : null;
    }

    public void showFragment(int fragmentId) {
        // getFragmentBuilder handles URL ids and Light itself and returns null for them. Only
        // builder-backed pages open here, in a separate FragmentActivity_ that receives just the
        // builder class.
        FragmentBuilder builder = getFragmentBuilder(fragmentId);
        if (builder != null) {
            FragmentActivity_.intent(this)
                .fragmentBuilderClass((Class) builder.getClass())
                .start();
        }
    }

    public FragmentBuilder getFragmentBuilder(int fragmentId) {
        System.gc();
        // Calling this method starts web or activity navigation as a side effect, so it must not
        // be used merely to test an id. An id with no URL gives null here, which TextUtils.isEmpty
        // treats as empty.
        String url = URLS.get(fragmentId);
        if (!TextUtils.isEmpty(url)) {
            presentWebActivity(mApplication, url);
            return null;
        }
        if (fragmentId == R.id.Light) {
            FullScreenActivity_.intent(this)
                    .fragmentBuilderClass((Class) LightFragment_.builder().getClass())
                    .start();
            return null;
        }
        // The generated builder class is looked up from the resource name of the item id
        try {
            // Example: R.id.Photos resolves to
            // com.elvetec.lesenfoires.fragments.PhotosFragment_$FragmentBuilder_. Any lookup or
            // instantiation failure yields null.
            String packageName = BuildConfig.class.getPackage().getName();
            String className = ResourcesUtils.getName(this, fragmentId);
            className += "Fragment";
            // The $ marks a nested class in its binary name, and newInstance needs an accessible
            // no-argument constructor.
            return (FragmentBuilder) Class.forName(packageName + ".fragments." + className + "_$FragmentBuilder_").newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean setSelectedFragment(long fragmentId) {
        boolean res = super.setSelectedFragment(fragmentId);
        // Restyling happens only when the superclass accepts the selection.
        if (res) {
            Toolbar toolbar = getActionBarToolBar();
            toolbar.setLogo(null);
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.appPink));
            if (fragmentId == R.id.Home) {
                // A color of 0 is fully transparent, letting the home image show behind the
                // toolbar.
                toolbar.setBackgroundColor(0);
                mBinding.backgroundView.setImageResource(R.drawable.homebackground);
            } else {
                toolbar.setBackgroundColor(mApplication.getColorPrimary());
                mBinding.backgroundView.setImageResource(R.drawable.background);
            }
        }
        return res;
    }

    static public void presentWebActivity(Application application, String url) {
        // Static, so callers need only the application, not this activity.
        application.openURL(Uri.parse(url));
    }

    @Override
    public long getDefaultFragmentId() {
        return R.id.Home;
    }

}
