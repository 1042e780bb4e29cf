/*
 * Shows the splash layout without a title bar, then runs a SplashRunnable 500 ms later through a
 * handler on the main thread.
 */
package net.fenrenix.bigmouthcmr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SplashActivity extends Activity {
  public android.os.Handler handler;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // タイトルバーを消す
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.splash);

      handler = new android.os.Handler();
      handler.postDelayed(new SplashRunnable(this), 500);
  }
}
