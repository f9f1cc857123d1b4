/*
 * A WebView that applies JavaScript, storage and file-access settings, pauses and blanks itself
 * when detached and resumes when reattached, and rewrites embedded video iframes into tappable
 * thumbnails before loading HTML. HTML strings go through loadData with the asset folder as base
 * URL, optionally wrapped in a format template fetched through AssetsUtils. A URL whose scheme is
 * not http, https, javascript or file is rewritten by AssetsUtils.getLocaleUrl. A URL already
 * found at or before the current history entry is reached by moving through history instead of
 * loading it again.
 */
package fr.quavero.api.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fr.quavero.api.utils.AssetsUtils;
import fr.quavero.api.utils.VideoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuaveroWebView extends WebView {
    /**
     * Group 1 captures the iframe's src value. The lazy quantifiers stop each match at the first
     * closing quote, and the optional closing tag is included so the whole element is replaced.
     */
    private static String IFRAME_SRC_REGEX = "<iframe.+?src=\"(.+?)\".+?[^>]?>(</iframe>)?";
    /**
     * True from a detach until the next attach; it keeps onPause and onResume from running twice.
     */
    private boolean mIsPaused = false;
    /**
     * While true, every HTML load passes through iframeVideoParsedData.
     */
    private boolean mFixVideos = true;

    public QuaveroWebView(Context context) {
        super(context);
        init();
    }

    public QuaveroWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuaveroWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resumes the view if it was paused when detached from the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsPaused) {
            super.onResume();
            mIsPaused = false;
        }
    }

    /**
     * Pauses the view and loads a blank page when detached from the window,
     * so that sounds and timers have stopped.
     */
    @Override()
    protected void onDetachedFromWindow() {
        // Pause only if not already paused.
        if (!mIsPaused) {
            super.onPause();
            super.loadUrl("about:blank");
            mIsPaused = true;
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Overlay scrollbars draw over the content instead of taking layout width.
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // The layout editor cannot run these settings, so only the scrollbar style applies there.
        if (!isInEditMode()) {
            WebSettings settings = getSettings();
            /*
             * Enable JavaScript.
             */
            settings.setJavaScriptEnabled(true);

            /*
             * Enable the Geolocation API and let JavaScript open windows.
             */
            settings.setGeolocationEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            /*
             * This is a deprecated method.
             */
            settings.setSavePassword(false);

            /*
             * Save form data.
             */
            settings.setSaveFormData(true);

            /*
             * Hide zoom controls
             */
            settings.setDisplayZoomControls(false);

            /*
             * Allow file access
             */
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // These setters only exist from Jelly Bean on. Pages loaded from file URLs may not
                // read other files or content from any other origin.
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setPluginState(WebSettings.PluginState.ON);

            /*
             *  No support for multiple windows.
             */
            settings.setSupportMultipleWindows(false);

            /* Enable DOM storage */
            settings
                    .setDomStorageEnabled(true);

            // Zoom starts off, and page scaling is turned off with it.
            setZoomable(false);
        }
    }

    /**
     * All four settings follow the one flag. With true, the page is laid out at its own viewport
     * width, scaled to fit, and can be pinch-zoomed with the built-in controls.
     */
    public void setZoomable(boolean isZoomable) {
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(isZoomable);
        settings.setUseWideViewPort(isZoomable);
        settings.setSupportZoom(isZoomable);
        settings.setBuiltInZoomControls(isZoomable);
    }

    public void loadDataWithTemplateUrl(String data, String templateUrl) {
        loadDataWithTemplateData(data, AssetsUtils.getLocaleString(getContext(), templateUrl));
    }

    public void loadDataWithTemplateData(String data, String templateData) {
        // The template is a format string with data as its single argument, so "<body>%s</body>"
        // with "Hi" gives "<body>Hi</body>". Any other percent sign in a template must be doubled.
        // A null or empty template loads data unchanged.
        loadData(!TextUtils.isEmpty(templateData) ? String.format(templateData, data) : data);
    }

    public void loadData(String data) {
        // The asset-root base URL lets relative links and images in the HTML resolve against the
        // app's assets. The empty history URL is passed as-is.
        loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Overriding this method sends every HTML load through the video rewrite, including direct
        // calls from outside this class.
        super.loadDataWithBaseURL(baseUrl, this.mFixVideos ? iframeVideoParsedData(data) : data, mimeType, encoding, historyUrl);
    }

    public void loadUrlWithTemplateUrl(String url, String templateUrl) {
        loadUrlWithTemplateData(url, AssetsUtils.getLocaleString(getContext(), templateUrl));
    }

    public void loadUrlWithTemplateData(String url, String templateData) {
        // The url is also passed through getLocaleString, and the text it returns is used as the
        // data, not loaded as a page.
        loadDataWithTemplateData(AssetsUtils.getLocaleString(getContext(), url), templateData);
    }

    public void loadUrl(String url, boolean clearCache) {
        if (clearCache) {
            // clearCache(true) also removes cached files on disk. The no-cache mode set next stays
            // in effect for later loads on this view.
            clearCache(true);
            WebSettings settings = getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Cache-Control", "no-cache");
            loadUrl(url, extraHeaders);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null headers make the two-argument overload use the plain super.loadUrl.
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A null or empty url is ignored with no load.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // A URL without one of these schemes, for example a relative "html/page.html", is
            // treated as a local asset and rewritten.
            if (!TextUtils.equals(uri.getScheme(), "http")
                    && !TextUtils.equals(uri.getScheme(), "https")
                    && !TextUtils.equals(uri.getScheme(), "javascript")
                    && !TextUtils.equals(uri.getScheme(), "file")) {
                url = AssetsUtils.getLocaleUrl(getContext(), url);
            }

            // A url already earlier in history is revisited rather than loaded again.
            if (!goBackOrForward(url)) {
                if (additionalHttpHeaders != null) {
                    super.loadUrl(url, additionalHttpHeaders);
                } else {
                    super.loadUrl(url);
                }
            }
        }
    }

    public String checkLocalUrl(String url) {
        return !url.startsWith("http") &&
                !url.startsWith("file:///android_asset") ?
                AssetsUtils.getLocaleUrl(getContext(), url) :
                url;
    }


    public boolean goBackOrForward(String url) {
        // This snapshot of history is read here; navigating does not change it.
        WebBackForwardList history = copyBackForwardList();
        // Only the current and earlier entries are searched, newest first. A match at the current
        // entry is loaded again, so the step is negative. For example, current 4 and match 1 gives -3.
        for (int i = history.getCurrentIndex(); i >= 0; i--) {
            if (TextUtils.equals(history.getItemAtIndex(i).getUrl(), url)) {
                if (i == history.getCurrentIndex()) {
                    // Returning false makes the caller load the current page again.
                    return false;
                }
                goBackOrForward(i - history.getCurrentIndex());
                return true;
            }
        }

        return false;
    }

    /**
     * Matches are found in the original data, and replacements are made in a copy. Identical
     * iframe markup repeated in the page is all replaced on its first match, so later matches
     * change nothing. A src that VideoUtils does not recognise, or one whose id comes back empty,
     * leaves that iframe untouched.
     */
    private static String iframeVideoParsedData(String data) {
        // With null data, this copy throws NullPointerException.
        String newData = new String(data);
        Pattern iframePattern = Pattern.compile(IFRAME_SRC_REGEX);
        Matcher iframeMatcher = iframePattern.matcher(data);
        while (iframeMatcher.find()) {
            String iframe = data.substring(iframeMatcher.start(), iframeMatcher.end());
            String url = iframeMatcher.group(1);
            String[] fixes = VideoUtils.getVideoFixes(url);
            if (fixes != null) {
                String identifier = VideoUtils.getVideoId(fixes, url);

                if (!TextUtils.isEmpty(identifier)) {
                    // The replacement is a link to the video wrapping its thumbnail image. A span
                    // stretched over the image shows the video.png asset centred on top of it.
                    String replaceHtml = new StringBuilder()
                            .append("<a href=\"").append(VideoUtils.getVideoLink(fixes, identifier)).append("\">")
                            .append("<div style=\"position: relative;\">")
                            .append("<img style=\"width: 100%;\" src=\"").append(VideoUtils.getVideoImage(fixes, identifier)).append("\" />")
                            .append("<span style=\"display: block;position: absolute;top: 0;left: 0;bottom: 0;right: 0;z-index: 1;background: url('file:///android_asset/html/video.png') no-repeat center center;\"></span>")
                            .append("</div>")
                            .append("</a>").toString();
                    newData = newData.replace(iframe, replaceHtml);
                }
            }
        }
        return newData;
    }

    public boolean isFixVideos() {
        return this.mFixVideos;
    }

    /**
     * Only loads made after this call are affected; content already loaded stays as it is.
     */
    public void setFixVideos(boolean fixVideos) {
        this.mFixVideos = fixVideos;
    }
}
