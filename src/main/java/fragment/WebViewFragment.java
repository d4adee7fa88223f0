/*
 * Shows web content in a WebView chosen by type: three fixed legal pages, a PDF opened through an
 * online document viewer, a raw HTML string, or an arbitrary Uri. The newInstance factories store
 * the type and its URL, HTML or Uri in fields. onCreateView reads them once to configure the
 * WebView, wipe its cache, history and web storage, and then load either a URL or the HTML.
 */
package fragment;

import activities.MainActivity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.seat.smartcity.torino.R;

public class WebViewFragment extends Fragment {
    public enum WebViewType {
        LEGAL,
        PRIVACY,
        SEAT,
        PDF,
        HTML,
        URI
    }

    WebView mWebView;
    MainActivity mBaseActivity;

    WebViewType mWebViewType;
    String mURL;
    String mHTML;
    Uri mUri;

    /**
     * The other factories either build on this one or set the type themselves; the values are kept
     * in plain fields, not in Bundle arguments.
     */
    public static WebViewFragment newInstance(WebViewType pWebViewType){
        WebViewFragment w = new WebViewFragment();
        w.mWebViewType = pWebViewType;
        return w;
    }

    /**
     * mURL is read only for the PDF type.
     */
    public static WebViewFragment newInstance(WebViewType pWebViewType, String URL){
        WebViewFragment w;
        w = newInstance(pWebViewType);
        w.mURL = URL;
        return w;
    }

    public static WebViewFragment newInstance(String pHtml){
        WebViewFragment w = new WebViewFragment();
        w.mWebViewType = WebViewType.HTML;
        w.mHTML = pHtml;
        return w;
    }

    public static WebViewFragment newInstance(Uri pUri){
        WebViewFragment w = new WebViewFragment();
        w.mWebViewType = WebViewType.URI;
        w.mUri = pUri;
        return w;
    }



    public WebViewFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = inflater.inflate(R.layout.web_view, null);
        mBaseActivity = (MainActivity) getActivity();

        mWebView = (WebView) lView.findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient());

        // scroll bars drawn over the content, at the view's edge
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Stops pages loaded from file URLs from reading other files or other origins;
                // these setters exist from API 16 on.
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }


        mWebView.clearCache(true);
        mWebView.clearHistory();

        WebStorage webStorage = WebStorage.getInstance();
        // WebStorage is a process-wide singleton, so this clears web storage for every WebView in
        // the app.
        webStorage.deleteAllData();
        // Software rendering applies to this view only; setLayerType exists from API 11 on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link clicks inside this WebView rather than handing them
                // to a browser.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        String lURL = "";
        String lHTML = null;

        if(mWebViewType == WebViewType.LEGAL){
            lURL = "http://opendata.provider.example/note-legali.html";
        }else if(mWebViewType == WebViewType.PRIVACY){
            lURL = "http://opendata.provider.example/informativa-privacy.html";
        }else if(mWebViewType == WebViewType.SEAT){
            lURL = "http://opendata.provider.example/marchi-protetti.html";
        }else if(mWebViewType == WebViewType.PDF) {
            // mURL is appended as it is, without URL encoding, as the viewer's url parameter.
            lURL = "http://docs.google.com/gview?embedded=true&url=" + mURL;
        }else if(mWebViewType == WebViewType.HTML) {
            // Clearing lURL sends this case to the HTML branch below.
            lURL = null;
            lHTML = mHTML;
        }else if(mWebViewType == WebViewType.URI) {
            lURL = mUri.toString();
            lHTML = null;
        }

        // Every type except HTML sets lURL and goes through loadUrl; for HTML, nothing loads if
        // mHTML is null.
        if (lURL != null) {
            mWebView.loadUrl(lURL);
        }else if(lHTML != null){
            // With a base URL the data is not read as URL-encoded, so % and # stay as written.
            mWebView.loadDataWithBaseURL(null, lHTML, "text/html", "utf-8", null);
        }

        return lView;
    }



}
