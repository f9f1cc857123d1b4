package fr.quavero.api.activities;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.fragments.QuaveroAbstractWebFragment;
import fr.quavero.api.fragments.QuaveroWebFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Wrapper to display a QuaveroWebFragment in QuaveroAbstractFragmentActivity. The extras have the
 * names and defaults of the QuaveroAbstractWebFragment arguments, and reach the fragment as its
 * arguments.
 */
public abstract class QuaveroAbstractWebActivity extends QuaveroAbstractFragmentActivity {

    static {
        QuaveroAPI.validate();
    }

    protected String url = QuaveroAbstractWebFragment.DEFAULT_URL;
    protected String data = QuaveroAbstractWebFragment.DEFAULT_DATA;
    protected String templateUrl = QuaveroAbstractWebFragment.DEFAULT_TEMPLATE_URL;
    protected String templateData = QuaveroAbstractWebFragment.DEFAULT_TEMPLATE_DATA;

    protected boolean zoomable = QuaveroAbstractWebFragment.DEFAULT_ZOOMABLE;
    protected boolean clearCacheFirst = QuaveroAbstractWebFragment.DEFAULT_CLEAR_CACHE_FIRST;
    protected int backgroundColor = QuaveroAbstractWebFragment.DEFAULT_BACKGROUND_COLOR;
    protected int backgroundResource = QuaveroAbstractWebFragment.DEFAULT_BACKGROUND_RESOURCE;
    protected boolean showPageTitle = QuaveroAbstractWebFragment.DEFAULT_SHOW_PAGE_TITLE;
    protected boolean showRefresh = QuaveroAbstractWebFragment.DEFAULT_SHOW_REFRESH;
    protected int hrefTarget = QuaveroAbstractWebFragment.DEFAULT_HREF_TARGET;
    protected boolean fixVideos = QuaveroAbstractWebFragment.DEFAULT_FIX_VIDEOS;

    @Override
    protected void afterExtras() {
        super.afterExtras();
        // Web fragment builder is the default only when the intent named neither a fragment class
        // nor a builder, so an explicit one wins.
        if (fragmentClass == null && fragmentBuilderClass == null) {
            fragmentBuilderClass = (Class<? extends FragmentBuilder>) QuaveroWebFragment_.builder()
                    .getClass();
        }
    }
}
