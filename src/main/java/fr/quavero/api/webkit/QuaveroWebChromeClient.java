/*
 * A WebChromeClient tied to a QuaveroActivity. It can copy each page title into the activity's
 * toolbar title. It also replaces JavaScript alerts and geolocation prompts with AlertDialogs
 * built on that activity and shown through the application's showAlertDialog. The static block
 * runs QuaveroAPI.validate() when the class is first initialized.
 */
package fr.quavero.api.webkit;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.fragments.QuaveroFragment;

public class QuaveroWebChromeClient extends WebChromeClient {

    static { QuaveroAPI.validate(); }

    private QuaveroActivity mActivity;
    /**
     * The field is package-private and starts false, so page titles leave the toolbar unchanged
     * until setShowPageTitle(true) is called.
     */
    boolean mShowPageTitle = false;

    public QuaveroWebChromeClient(QuaveroActivity activity) {
        mActivity = activity;
    }

    public QuaveroWebChromeClient(QuaveroFragment fragment) {
        // The activity is taken from the fragment once, here, and is used for every later dialog
        // and title.
        this(fragment.getQuaveroActivity());
    }

    public boolean isShowPageTitle() {
        return mShowPageTitle;
    }

    /**
     * Define si on affiche ou non le titre de la page comme titre de la Toolbar
     * @param showPageTitle true pour afficher le  titre de la page comme titre de la Toolbar, false sinon
     */
    public QuaveroWebChromeClient setShowPageTitle(boolean showPageTitle) {
        mShowPageTitle = showPageTitle;
        return this;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The toolbar title is set before the default handling in super.
        if(isShowPageTitle()) {
            mActivity.setSupportTitle(title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView the alert is handled here. The page's script waits
        // until result is answered, which the OK button and cancelling the dialog both do.
        QuaveroApplication.getInstance().showAlertDialog(new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }));
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Each way out of this dialog answers the callback once. OK grants access, while the
        // cancel button and dismissing the dialog deny it. The third argument, false, asks the
        // WebView not to remember the choice, so later requests from the origin prompt again.
        QuaveroApplication.getInstance().showAlertDialog(new AlertDialog.Builder(mActivity)
                .setMessage(origin + " souhaite acc\u00e9der \u00e0 votre position")
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                }));
    }
}
