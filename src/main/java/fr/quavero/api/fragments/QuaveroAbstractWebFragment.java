/*
 * Hosts a QuaveroWebView inside a fragment and configures it from protected fields that start at
 * the DEFAULT_ constants. afterViews applies the background, zoom and video settings, then
 * installs a view client and a chrome client that are both given this fragment. afterIntent loads
 * the content: it prefers url over data, and wraps either one with templateUrl, else templateData,
 * else nothing. Back presses step through the web history first, and a refresh reloads the page.
 * The three page callbacks at the end are empty hooks for subclasses.
 */
package fr.quavero.api.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.views.QuaveroWebView;
import fr.quavero.api.webkit.QuaveroWebChromeClient;
import fr.quavero.api.webkit.QuaveroWebViewClient;

/**
 * Objet permettant la gestion d'une page html dans un fragment
 */

public abstract class QuaveroAbstractWebFragment extends QuaveroFragment
{
  /**
   * Runs QuaveroAPI.validate() once, when the class is first loaded, before any subclass instance
   * exists.
   */
  static
  {
    QuaveroAPI.validate();
  }

  public static final String ARG_DATA = "data";
  public static final String ARG_URL = "url";
  public static final String ARG_TEMPLATE_DATA = "templateData";
  public static final String ARG_TEMPLATE_URL = "templateUrl";
  public static final String ARG_CLEAR_CACHE_FIRST = "clearCacheFirst";
  public static final String ARG_ZOOMABLE = "zoomable";
  public static final String ARG_BACKGROUND_COLOR = "backgroundColor";
  public static final String ARG_BACKGROUND_RESOURCE = "backgroundResource";
  public static final String ARG_SHOW_PAGE_TITLE = "showPageTitle";
  public static final String ARG_SHOW_REFRESH = "showRefresh";
  public static final String ARG_HREF_TARGET = "hrefTarget";
  public static final String ARG_FIX_VIDEOS = "fixVideos";

  public static final String DEFAULT_DATA = "";
  public static final String DEFAULT_URL = "";
  public static final String DEFAULT_TEMPLATE_DATA = "";
  public static final String DEFAULT_TEMPLATE_URL = "";
  public static final boolean DEFAULT_CLEAR_CACHE_FIRST = false;
  public static final boolean DEFAULT_ZOOMABLE = false;
  public static final int DEFAULT_BACKGROUND_COLOR = 0;
  /**
   * The value -1 marks "no resource". afterViews falls back to backgroundColor only while
   * backgroundResource still equals it.
   */
  public static final int DEFAULT_BACKGROUND_RESOURCE = -1;
  public static final boolean DEFAULT_SHOW_PAGE_TITLE = false;
  public static final boolean DEFAULT_SHOW_REFRESH = true;
  /**
   * This refers to HREF_TARGET_SELF by its qualified name, because the constant is declared
   * further down. A simple-name forward reference in an initializer would not compile. Its value 0
   * is inlined as a compile-time constant.
   */
  public static final int DEFAULT_HREF_TARGET = QuaveroAbstractWebFragment.HREF_TARGET_SELF;
  public static final boolean DEFAULT_FIX_VIDEOS = true;

  public static final int HREF_TARGET_SELF = 0;
  public static final int HREF_TARGET_BLANK = 1;
  public static final int HREF_TARGET_BROWSER = 2;

  protected QuaveroWebView webView;

  protected String url = DEFAULT_URL;
  protected String data = DEFAULT_DATA;
  protected String templateUrl = DEFAULT_TEMPLATE_URL;
  protected String templateData = DEFAULT_TEMPLATE_DATA;

  protected boolean zoomable = DEFAULT_ZOOMABLE;
  protected boolean clearCacheFirst = DEFAULT_CLEAR_CACHE_FIRST;
  protected int backgroundColor = DEFAULT_BACKGROUND_COLOR;
  protected int backgroundResource = DEFAULT_BACKGROUND_RESOURCE;
  protected boolean showPageTitle = DEFAULT_SHOW_PAGE_TITLE;
  protected boolean showRefresh = DEFAULT_SHOW_REFRESH;
  protected int hrefTarget = DEFAULT_HREF_TARGET;
  protected boolean fixVideos = DEFAULT_FIX_VIDEOS;

  public QuaveroAbstractWebFragment()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Keeps this fragment instance across configuration changes. The configuration fields and
    // webView reference therefore survive a rotation.
    super.setRetainInstance( true );
  }

  @Override
  protected void afterViews()
  {
    super.afterViews();

    setRefreshEnable(true);

    // For example, with backgroundResource left at -1 and backgroundColor at 0, this takes the
    // else branch and calls setBackgroundColor(0).
    if(backgroundResource != DEFAULT_BACKGROUND_RESOURCE)
      webView.setBackgroundResource(backgroundResource);
    else
      webView.setBackgroundColor(backgroundColor);
    webView.setZoomable(zoomable);

    webView.setFixVideos(fixVideos);

    // Both clients receive this fragment. showRefresh and hrefTarget are copied into the view
    // client at this point, so changing them later has no effect on the installed client.
    setWebViewClient(new QuaveroWebViewClient(this).setShowRefresh(showRefresh).setHrefTarget(hrefTarget));
    setWebChromeClient(new QuaveroWebChromeClient(this).setShowPageTitle(showPageTitle));
  }

  @Override
  protected void afterIntent()
  {
    super.afterIntent();

    // Charge l'url
    if(!TextUtils.isEmpty(url))
    {
      // The template choice is evaluated in order. For example, with url "a", templateUrl empty
      // and templateData "t", the call is loadUrlWithTemplateData("a", "t"). Any data value is
      // ignored whenever url is non-empty.
      if(!TextUtils.isEmpty(templateUrl))
        webView.loadUrlWithTemplateUrl(url, templateUrl);
      else if(!TextUtils.isEmpty(templateData))
        webView.loadUrlWithTemplateData(url, templateData);
      else
        webView.loadUrl(url);
    }

    // Charge la data
    else if(!TextUtils.isEmpty(data))
    {
      if(!TextUtils.isEmpty(templateUrl))
        webView.loadDataWithTemplateUrl(data, templateUrl);
      else if(!TextUtils.isEmpty(templateData))
        webView.loadDataWithTemplateData(data, templateData);
      else
        webView.loadData(data);
    }
  }

  @Override
  public void onDestroy()
  {
    // The fragment unregisters itself as a back-pressed listener before super.onDestroy() tears
    // the fragment down.
    getQuaveroActivity().removeOnBackPressedListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onBackPressed(boolean works)
  {
    // Returns true when works is already true or the page has no history. Otherwise it goes back
    // one page and returns false.
    if(works || !canGoBack())
      return true;
    else
    {
      goBack();
      return false;
    }
  }

  @Override
  public void onRefresh()
  {
    // Pulling to refresh re-fetches the currently loaded page, not the original url field.
    webView.reload();
  }

  /****************************************************************************
   * Méthodes de gestion de la webview
   ****************************************************************************/

  protected QuaveroAbstractWebFragment setWebViewClient(QuaveroWebViewClient pWebViewClient)
  {
    webView.setWebViewClient(pWebViewClient);
    return this;
  }

  protected QuaveroAbstractWebFragment setWebChromeClient(QuaveroWebChromeClient pWebChromeClient)
  {
    webView.setWebChromeClient(pWebChromeClient);
    return this;
  }

  public QuaveroWebView getWebView()
  {
    return webView;
  }

  public boolean canGoBack()
  {
    return webView.canGoBack();
  }

  public void goBack()
  {
    webView.goBack();
  }

  // implémentation basique
  // A surcharger si besoin
  public void onPageFinished(WebView view, String url)
  {

  }

  // implémentation basique
  // A surcharger si besoin
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {

  }

  // implémentation basique
  // A surcharger si besoin
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // The default implementation always returns false for every URL.
    return false;
  }
}
