/*
 * Main camera screen: it wires the control buttons, inserts a CameraPreview plus the
 * CameraPreview2 overlay, and publishes itself through the static instance that the camera
 * callbacks use to show and hide its views. A dim-screen wake lock is taken in onCreate, released
 * in onPause and taken again in onResume, and ads are requested on each resume. onActivityResult
 * completes the Twitter login started through LoginBrowser by storing the access token and secret
 * with FileStore.
 */
package net.fenrenix.bigmouthcmr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdView;

import net.fenrenix.bigmouthcmr.prefs.FileStore;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.z;

public class OresamacmrActivity extends Activity implements com.google.ads.b {

  static {
    // Set in a static initializer, so keep-alive is off for HTTP and HTTPS connections in the
    // whole process from the moment this class loads.
    System.setProperty("http.keepAlive", "false");
    System.setProperty("https.keepAlive", "false");
  }

  /** カメラのプレビュー等 */
  private LinearLayout cameraPanel;

  /** マーケットボタン */
  public ImageButton marketButton;

  /** アルバムボタン */
  public  ImageButton albumButton;

  /** 切り替えボタン */
  public  ImageButton fukiSwitchButton;

  /** シャッターボタン */
  public  ImageButton takeButton;

  /** 撮った写真の表示領域 */
  public  ImageView takenImageView;

  /** 戻るボタン */
  public  ImageButton backButton;

  /** 画像を削除するボタン */
  public  ImageButton deleteButton;


  /** ツイートボタン(左) */
  public  ImageButton twitterLeftButton;

  /** ツイートボタン(右) */
  public  ImageButton twitterRightButton;

  /** クラスメンバとしてのインスタンス(トップレベル表示レイヤー) */
  public  static OresamacmrActivity instance;

  /** クラスメンバとしてのインスタンス */
  public static Helper helper;

  /**
   * Both must be set before LoginBrowser returns, because onActivityResult uses them for the token
   * exchange.
   */
  public z twitter = null;
  public RequestToken requestToken = null;
  /**
   * Created while the activity is constructed, so it posts to the main thread.
   */
  final android.os.Handler handler = new android.os.Handler();

  /** adView */
  public AdView adView;
  /**
   * Called from every onResume, so a new ad request is made each time the screen comes back.
   */
  final void loadAds() {
    com.google.ads.c adRequest = new com.google.ads.c();
    AdView adView = (AdView) findViewById(R.id.adView);
    adView.a(this);
    adView.a(adRequest);

  }
  /** Keeps the screen from turning off while this screen is shown. */
  private PowerManager.WakeLock wakeLock;

  @Override
  protected void onResume() {
      super.onResume();
      // After onCreate the lock is already held; the isHeld check avoids a second acquire, which a
      // reference-counted lock would need two releases to undo.
      if (!wakeLock.isHeld()) wakeLock.acquire();
      loadAds();
  }

  @Override
  protected void onPause() {
      super.onPause();
      wakeLock.release();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Access Tokenが取得できている時のみ
    if (requestCode == LoginBrowser.class.hashCode() && resultCode == RESULT_OK) {
      try {
        // The "oauth_verifier" from the result is exchanged together with requestToken; a
        // TwitterException skips both storing and the toast.
        Bundle extras = data.getExtras();
        String oauth = extras.getString("oauth_verifier");
        AccessToken accessToken = this.twitter.getOAuthAccessToken(
            this.requestToken, oauth);
        // Token and secret are kept under these names, and the toast asks the user to press the
        // Twitter button again.
        FileStore.writeFile(this,  "oauth_token", accessToken.getToken());
        FileStore.writeFile(this,  "oauth_token_secret", accessToken.getTokenSecret());

        Toast.makeText(this,
            "Attestation of Twitter was completed. Please push the Twitter button again. ",
            Toast.LENGTH_LONG).show();
      } catch (TwitterException e) {
      }
    }
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // スクリーンのオフを抑制する
    PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
    // While held, the screen may dim but will not turn off. onPause releases it, onResume takes
    // it again.
    wakeLock = pm.newWakeLock(
        PowerManager.SCREEN_DIM_WAKE_LOCK, "My tag"
    );
    // Taken here so the screen stays on from creation onward.
    wakeLock.acquire();

    // GUI初期化(GUI定義の読み込み)
    setContentView(R.layout.oresamacmractivity);

    // GUI各部品のインタンスを取得(レイアウトを読み込んだのでここで取れる)
    this.cameraPanel = (LinearLayout) findViewById(R.id.cameraPanel);
    // マーケットボタンについて
    this.marketButton = (ImageButton) findViewById(R.id.btn_market);
    // Each listener is given this activity.
    this.marketButton.setOnClickListener(new MarketLinkClickListener(this));
    // アルバムボタンについて
    this.albumButton = (ImageButton) findViewById(R.id.btn_album);
    this.albumButton.setOnClickListener(new AlbumClickListener(this));
    // 切り替えボタンについて
    this.fukiSwitchButton = (ImageButton) findViewById(R.id.btn_sw_fuki);
    this.fukiSwitchButton.setOnClickListener(new TogglePreviewClickListener(this));
    // シャッターボタンについて
    this.takeButton = (ImageButton) findViewById(R.id.btn_take);
    this.takeButton
        .setOnClickListener(new AutoFocusClickListener(this));

    // 戻るボタンについて
    this.backButton = (ImageButton) findViewById(R.id.btn_back);
    this.backButton
        .setOnClickListener(new ResetPreviewClickListener(this));

    // 削除ボタンについて
    this.deleteButton = (ImageButton) findViewById(R.id.btn_delete);
    this.deleteButton
        .setOnClickListener(new DeletePhotoClickListener(this));

    // ツイートボタンについて
    this.twitterLeftButton = (ImageButton) findViewById(R.id.btn_twitter_l);
    this.twitterLeftButton.setOnClickListener(new TweetClickListener(this));
    this.twitterRightButton = (ImageButton) findViewById(R.id.btn_twitter_r);
    // The two tweet buttons get separate listener instances of the same class; which one is
    // visible is decided in CameraPreview.onPictureTaken.
    this.twitterRightButton.setOnClickListener(new TweetClickListener(this));

    // 撮った写真の表示領域を取得
    this.takenImageView = (ImageView) findViewById(R.id.takedImageView);
    //adView
    this.adView = (AdView) findViewById(R.id.adView);

    // クラスメンバに自身を保存
    OresamacmrActivity.instance = this;

    // By this point instance refers to this activity with every view field filled in, which
    // ShutterListener, ImageMessageHandler and CameraPreview rely on. The flags then switch the
    // window to fullscreen.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // カメラ操作のオブジェクトを取得
    CameraPreview cp = new CameraPreview(this);
    // The same preview is also handed to CameraPreview2 below.
    this.cameraPreview = cp;
    // 表示領域へのプレビュー部品の追加
    this.cameraPanel.addView(cp);
    // Only the horizontal part of Gravity.CENTER is used here, which centres the preview in the
    // panel.
    this.cameraPanel.setHorizontalGravity(Gravity.CENTER);

    // 画面表示の上に重ねて描画するカスタム画面レイヤを追加
    this.addContentView(new CameraPreview2(this,cp), new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
  }

  /** カメラプレビューへの参照 */
  public CameraPreview cameraPreview;
}
