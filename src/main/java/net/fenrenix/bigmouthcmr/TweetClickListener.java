package net.fenrenix.bigmouthcmr;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import net.fenrenix.bigmouthcmr.prefs.FileStore;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.z;

/**
 * ツイートボタン: signs in to Twitter when no access token is stored, else tweets the last photo.
 * The network work runs on a thread of its own, the UI work on the activity's handler.
 */
final class TweetClickListener implements View.OnClickListener {
  /** Where Twitter sends the browser after the sign-in. LoginRedirectClient watches for it. */
  static final String CALLBACK_URL = "bigmouthcmr://twitter";

  final OresamacmrActivity activity;

  TweetClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    final OresamacmrActivity a = this.activity;
    final String token = FileStore.readFile(a, "oauth_token");
    final String secret = FileStore.readFile(a, "oauth_token_secret");
    final String path = a.cameraPreview.lastSavedPath;
    new Thread(() -> {
      final z twitter = new TwitterClient();
      Runnable ui;
      try {
        if (token.isEmpty()) {
          // 認証: the request token's sign-in page opens in LoginBrowser
          final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
          ui = () -> {
            a.twitter = twitter;
            a.requestToken = requestToken;
            a.startActivityForResult(new Intent(a, LoginBrowser.class)
                .putExtra("auth_url", requestToken.getAuthorizationURL()),
                LoginBrowser.class.hashCode());
          };
        } else {
          // 写真をツイート
          twitter.setOAuthAccessToken(new AccessToken(token, secret));
          twitter.updateStatus(new StatusUpdate("").media(new File(path)));
          ui = () -> Toast.makeText(a, "The photo was tweeted.", Toast.LENGTH_LONG).show();
        }
      } catch (TwitterException e) {
        ui = () -> Toast.makeText(a, "Twitter failed: " + e.getMessage(), Toast.LENGTH_LONG)
            .show();
      }
      a.handler.post(ui);
    }).start();
  }
}
