package net.fenrenix.bigmouthcmr;

import android.content.Intent;

/**
 * Runs on the splash's thread 500 ms after it starts: starts the data download on a thread of
 * its own, opens the camera screen and finishes the splash.
 */
final class SplashRunnable implements Runnable {
  final SplashActivity activity;

  SplashRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    new Thread(new DataDownloader(this)).start();
    this.activity.startActivity(new Intent(this.activity, OresamacmrActivity.class));
    this.activity.finish();
  }
}
