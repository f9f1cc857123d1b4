/*
 * A WebViewClient that links page loading to an optional QuaveroFragment, falling back to the
 * activity given at construction. During loads it drives the fragment's refresh indicator, makes
 * the WebView visible when a page finishes, and forwards start and finish events to a
 * QuaveroAbstractWebFragment. A link click passes three stages in order: the fragment's own
 * shouldOverrideUrlLoading, then the static URL routing that hands certain schemes, hosts and file
 * suffixes to IntentUtils, then mHrefTarget, which chooses between staying in place, opening a new
 * QuaveroWebActivity, or opening the browser.
 */
package fr.quavero.api.webkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.activities.QuaveroWebActivity;
import fr.quavero.api.fragments.QuaveroAbstractWebFragment;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.utils.IntentUtils;

/**
 * { @link WebViewClient Webviewclient } permettant de g√©rer des {@link QuaveroFragment fragments} contenant des webview
 */
public class QuaveroWebViewClient extends WebViewClient {

    static { QuaveroAPI.validate(); }

    private QuaveroFragment mFragment;
    private Activity mActivity;
    /**
     * When true and a fragment is set, page start turns the fragment's refresh indicator on and
     * page finish turns it off.
     */
    protected boolean mShowRefresh = false;
    /**
     * The field is public and defaults to the browser. Any value other than the three constants
     * falls into the switch's default branch and behaves like HREF_TARGET_SELF.
     */
    public int mHrefTarget = HREF_TARGET_BROWSER;

    public static final int HREF_TARGET_SELF = 0;
    public static final int HREF_TARGET_BLANK = 1;
    public static final int HREF_TARGET_BROWSER = 2;

    public QuaveroWebViewClient(Activity activity) {
        mActivity = activity;
    }

    public QuaveroWebViewClient(QuaveroFragment fragment) {
        this(fragment.getActivity());
        // The activity is also stored here, but link handling asks the fragment for its activity
        // again at click time.
        mFragment = fragment;
    }

    public boolean isShowRefresh() {
        return mShowRefresh;
    }
    public QuaveroWebViewClient setShowRefresh(boolean showRefresh) {
        mShowRefresh = showRefresh;
        return this;
    }

    /**
     * Recuperer le parametre de comportement de la WebView lors d'un clic sur un lien
     * @return {@link #HREF_TARGET_BLANK}, {@link #HREF_TARGET_SELF} ou {@link #HREF_TARGET_BROWSER}
     */
    public int getHrefTarget() {
        return mHrefTarget;
    }

    /**
     * Defini le parametre de comportement de la WebView lors d'un clic sur un lien avec la methode {@link #shouldOverrideUrlLoading (android.webkit.WebView, String)}
     * @param target   {@link #HREF_TARGET_BLANK}, {@link #HREF_TARGET_SELF} ou {@link #HREF_TARGET_BROWSER}
     * @return this
     */
    public QuaveroWebViewClient setHrefTarget(int target) {
        mHrefTarget = target;
        return this;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(mFragment != null && isShowRefresh()) {
            mFragment.setRefreshing(false);
        }
        // This lets a WebView kept hidden until loaded appear when its first page finishes.
        if(view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if(mFragment instanceof QuaveroAbstractWebFragment){
            ((QuaveroAbstractWebFragment) mFragment).onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(mFragment != null && isShowRefresh()) {
            mFragment.setRefreshing(true);
        }
        if(mFragment instanceof QuaveroAbstractWebFragment){
            ((QuaveroAbstractWebFragment) mFragment).onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The fragment hook has first say, and returning true there skips the routing and target
        // handling below.
        if (mFragment instanceof QuaveroAbstractWebFragment && ((QuaveroAbstractWebFragment) mFragment).shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        // Without a fragment, links are handled with the activity given at construction
        Activity activity = mFragment != null ? mFragment.getActivity() : mActivity;

        // A URL matched by the static routing is handed to an external intent, whatever
        // mHrefTarget says.
        if (QuaveroWebViewClient.shouldOverrideUrlLoading(activity, url)) {
            return true;
        }

        switch (mHrefTarget) {
            case HREF_TARGET_SELF:
            default:
                // Returning false lets the WebView load the URL itself.
                return false;
            case HREF_TARGET_BLANK:
                // The new QuaveroWebActivity gets the fragment arguments or the activity extras. The
                // "url" extra is put last, so it replaces any "url" already among them.
                Bundle extras = mFragment != null ? mFragment.getArguments() :
                        mActivity != null ? mActivity.getIntent().getExtras() : null;
                activity.startActivity(new Intent(activity, QuaveroWebActivity.class)
                        .putExtras(extras != null ? extras : new Bundle())
                        .putExtra("url", url));
                return true;
            case HREF_TARGET_BROWSER:
                // Returning true stops the WebView from loading the URL after it has been handed
                // to IntentUtils.
                IntentUtils.view(activity, url);
                return true;
        }
    }

    public static boolean shouldOverrideUrlLoading(QuaveroFragment fragment, String url) {
        // The fragment's activity is looked up at call time and passed to the Activity overload.
        return shouldOverrideUrlLoading(fragment.getActivity(), url);
    }

    public static boolean shouldOverrideUrlLoading(Activity activity, String url) {
        // Scheme and host checks come first, and the video host checks test for null because URIs
        // such as mailto: and tel: have no host. The suffix checks look at the end of the raw
        // string, so "a.mp4" matches but "a.mp4?t=1" does not.
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getScheme(), "mailto")
                || TextUtils.equals(uri.getScheme(), "tel")
                || TextUtils.equals(uri.getScheme(), "market")
                || TextUtils.equals(uri.getHost(), "play.google.com")
                || TextUtils.equals(uri.getScheme(), "geo")
                || TextUtils.equals(uri.getHost(), "maps.google.com")) {
            IntentUtils.view(activity, url);
            return true;
        } else if (uri.getHost() != null && uri.getHost().contains("youtube")) {
            IntentUtils.viewYoutube(activity, url);
            return true;
        } else if (uri.getHost() != null && uri.getHost().contains("vimeo")) {
            IntentUtils.viewVimeo(activity, url);
            return true;
        } else if (url.endsWith(".mp4") || url.endsWith(".avi")) {
            IntentUtils.viewVideo(activity, url);
            return true;
        } else if (url.endsWith(".mp3")) {
            IntentUtils.viewAudio(activity, url);
            return true;
        } else if (url.endsWith(".pdf")) {
        }

        // A URL that matches none of the rules returns false, so the caller goes on to its own
        // handling.
        return false;
    }
}
