package net.fenrenix.bigmouthcmr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * LoginBrowser's WebViewClient: when the sign-in sends the view to the callback URL, hands its
 * oauth_verifier back as LoginBrowser's result.
 */
final class LoginRedirectClient extends WebViewClient {
  final LoginBrowser browser;

  LoginRedirectClient(LoginBrowser browser) {
    this.browser = browser;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (!url.startsWith(TweetClickListener.CALLBACK_URL)) {
      return false;
    }
    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
    this.browser.setResult(Activity.RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
    this.browser.finish();
    return true;
  }
}
