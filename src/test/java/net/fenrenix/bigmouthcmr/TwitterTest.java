/*
 * Tests the tweet button's sign-in and posting against a local HTTP server started by
 * TwitterStandIn, which twitter4j reaches at the port named in the test twitter4j.properties.
 * pressForSignIn and signIn act out the browser's part: the sign-in URL's redirect is fed to
 * LoginBrowser's WebViewClient, and its result is delivered back to the activity. The token files
 * in FileStore decide which branch TweetClickListener takes, so a test that writes them goes
 * straight to posting.
 */
package net.fenrenix.bigmouthcmr;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import net.fenrenix.bigmouthcmr.prefs.FileStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
  /**
   * The server writes what it receives into this folder, so each test sees only its own tweets.
   */
  @Rule public TemporaryFolder tweets = new TemporaryFolder();
  private HttpServer twitterServer;
  private OresamacmrActivity activity;

  @Before
  public void open() throws Exception {
    // The port that src/test/resources/twitter4j.properties names.
    twitterServer = TwitterStandIn.start(18080, tweets.getRoot());
    activity = Robolectric.buildActivity(OresamacmrActivity.class).setup().get();
  }

  @After
  public void stop() {
    twitterServer.stop(0);
  }

  /** Presses a tweet button with no token stored: LoginBrowser is asked for. */
  private ShadowActivity.IntentForResult pressForSignIn() throws Exception {
    // With no token stored, the press asks for a request token on a background thread and then
    // starts LoginBrowser for a result.
    activity.twitterRightButton.performClick();
    ShadowActivity shadow = shadowOf(activity);
    Await.until(() -> shadow.peekNextStartedActivityForResult() != null);
    ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
    assertEquals(LoginBrowser.class.getName(), login.intent.getComponent().getClassName());
    // The request code is LoginBrowser's class hash, the code the activity's result handling must
    // match.
    assertEquals(LoginBrowser.class.hashCode(), login.requestCode);
    return login;
  }

  /** The browser's part: the stand-in's sign-in page redirects to the callback. */
  private void signIn() throws Exception {
    Intent login = pressForSignIn().intent;
    LoginBrowser browser = Robolectric.buildActivity(LoginBrowser.class, login).setup().get();
    HttpURLConnection page =
        (HttpURLConnection) new URL(login.getStringExtra("auth_url")).openConnection();
    // Redirects are not followed, so the callback URL can be read from Location instead of being
    // requested.
    page.setInstanceFollowRedirects(false);
    assertEquals(302, page.getResponseCode());
    WebView view = browser.findViewById(R.id.WebView01);
    // Only the callback URL returns true, and it finishes the browser with the verifier as its
    // result.
    assertTrue(shadowOf(view).getWebViewClient()
        .shouldOverrideUrlLoading(view, page.getHeaderField("Location")));
    assertTrue(browser.isFinishing());
    // The browser's result code and intent are delivered to the activity as its result for the
    // sign-in request.
    shadowOf(activity).receiveResult(login, shadowOf(browser).getResultCode(),
        shadowOf(browser).getResultIntent());
  }

  @Test
  public void signInStoresTheAccessTokenAndACancelStoresNothing() throws Exception {
    // A cancelled sign-in must store no token.
    shadowOf(activity).receiveResult(pressForSignIn().intent, Activity.RESULT_CANCELED, null);
    assertEquals("", FileStore.readFile(activity, "oauth_token"));

    signIn();
    // The exchange stores both the access token and its secret; the prefix and length checks match
    // what the server issues.
    assertTrue(FileStore.readFile(activity, "oauth_token").startsWith("1-"));
    assertEquals(32, FileStore.readFile(activity, "oauth_token_secret").length());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attestation of Twitter"));
  }

  @Test
  public void secondPressTweetsThePhoto() throws Exception {
    signIn();
    byte[] photo = "a photo's bytes".getBytes(UTF_8);
    File file = tweets.newFile("photo.jpg");
    Files.write(file.toPath(), photo);
    // The tweet button posts whatever file lastSavedPath names, so a known file is set instead of
    // taking a picture.
    activity.cameraPreview.lastSavedPath = file.getPath();

    activity.twitterLeftButton.performClick();
    // Two toasts are expected: the sign-in one and the tweet result, which comes from the
    // background thread through the activity's handler.
    Await.until(() -> ShadowToast.shownToastCount() == 2);
    assertEquals("The photo was tweeted.", ShadowToast.getTextOfLatestToast());
    // The posted media reaches the server unchanged and is saved next to its text.
    assertArrayEquals(photo, Files.readAllBytes(new File(tweets.getRoot(), "2.jpg").toPath()));
    assertTrue(new File(tweets.getRoot(), "2.txt").exists());
  }

  @Test
  public void aRefusedTokenTweetsNothing() throws Exception {
    // A token the server does not know makes updateStatus throw, and the failure toast carries the
    // HTTP status.
    FileStore.writeFile(activity, "oauth_token", "1-unknown");
    FileStore.writeFile(activity, "oauth_token_secret", "secret");
    activity.cameraPreview.lastSavedPath = tweets.newFile("photo.jpg").getPath();

    activity.twitterLeftButton.performClick();
    Await.until(() -> ShadowToast.getLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Twitter failed: 401"));
    // Only the local photo file is in the folder, so the server saved nothing.
    assertEquals(1, tweets.getRoot().list().length);
  }
}
