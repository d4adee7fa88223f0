package it.seat.smartcity.torino;

import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** AppRunner for the map screens: the shown map's page, its javascript: calls and its alerts. */
@Config(shadows = MapRunner.WebViewLog.class)
public abstract class MapRunner extends AppRunner {

  /** Keeps every URL (javascript: calls included) a WebView was asked to load. */
  @Implements(WebView.class)
  public static class WebViewLog extends ShadowWebView {
    final List<String> urls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
      urls.add(url);
      super.loadUrl(url, headers);
    }
  }

  protected WebView web() {
    return (WebView) shown().getView().findViewById(R.id.map);
  }

  protected String page() {
    return shadowOf(web()).getLastLoadDataWithBaseURL().data;
  }

  protected List<String> js() {
    return ((WebViewLog) Shadow.extract(web())).urls;
  }

  /** What the page's alert() hands to the app. */
  protected void alert(String message) {
    shadowOf(web()).getWebChromeClient().onJsAlert(web(), null, message, new JsResult(r -> {}));
    settle();
  }

  /** Focuses the field and types the text. */
  protected void type(int field, String text) {
    EditText et = (EditText) activity.findViewById(field);
    et.requestFocus();
    et.setText(text);
    settle();
  }

  /** Presses the keyboard's Go in the field. */
  protected void go(int field) {
    ((EditText) activity.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_GO);
    settle();
  }
}
