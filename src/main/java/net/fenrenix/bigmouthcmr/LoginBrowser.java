/*
 * Opens the URL from the launching intent's "auth_url" extra in the layout's WebView. A
 * LoginRedirectClient is attached before loadUrl, so it receives callbacks from the first page
 * load on.
 */
package net.fenrenix.bigmouthcmr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

/**
 * 認証URLを表示するブラウザ用Activity
 *
 */
public class LoginBrowser extends Activity {
  private String authUrl = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.loginbrowser);

    Bundle extras = getIntent().getExtras();
    this.authUrl = extras.getString("auth_url");
    Log.v("LoginBrowser", "auth_url: " + this.authUrl);

    WebView w = (WebView) findViewById(R.id.WebView01);
    //フォーカスを要求する
    w.requestFocus(View.FOCUS_DOWN);
    //WebViewClientを設定する
    w.setWebViewClient(new LoginRedirectClient(this));

    w.loadUrl(this.authUrl);
  }
}
