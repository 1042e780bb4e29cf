/*
 * Runs when the camera fires its shutter and switches the screen into the captured-photo state. It
 * hides the CameraPreview2 overlay and all control buttons, including back, delete and both tweet
 * buttons, and shows the taken-image view and the ad view. CameraPreview.onPictureTaken later
 * makes back, delete and one tweet button visible again.
 */
package net.fenrenix.bigmouthcmr;

import android.hardware.Camera;
import android.view.View;

/**
 * Camera.ShutterCallback
 * シャッターをおろしたことをリスナ
 */
final class ShutterListener implements Camera.ShutterCallback {
  /**
   * Stored but not read by onShutter, which reaches every view through the static instances.
   */
  final CameraPreview preview;

  ShutterListener(CameraPreview preview) {
    this.preview = preview;
  }

  @Override
  public final void onShutter() {
    // GUIの表示非表示：重ね表示レイヤの隠蔽
    CameraPreview2.instance.setVisibility(View.INVISIBLE);

    // GUIの表示非表示：アルバムボタンの隠蔽
    OresamacmrActivity.instance.albumButton
    .setVisibility(View.INVISIBLE);
    OresamacmrActivity.instance.fukiSwitchButton
      .setVisibility(View.INVISIBLE);
    // GUIの表示非表示：シャッターボタンの隠蔽
    OresamacmrActivity.instance.takeButton
      .setVisibility(View.INVISIBLE);
    // GUIの表示非表示：マーケットボタンの隠蔽
    OresamacmrActivity.instance.marketButton
      .setVisibility(View.INVISIBLE);

    // GUIの表示非表示：戻るボタンの隠蔽
    OresamacmrActivity.instance.backButton
      .setVisibility(View.INVISIBLE);
    // GUIの表示非表示：削除ボタンの隠蔽
      OresamacmrActivity.instance.deleteButton
        .setVisibility(View.INVISIBLE);

      // GUIの表示非表示：Twitter（左）の隠蔽
      OresamacmrActivity.instance.twitterLeftButton
        .setVisibility(View.INVISIBLE);

      // GUIの表示非表示：Twitter（右）の隠蔽
      OresamacmrActivity.instance.twitterRightButton
        .setVisibility(View.INVISIBLE);

      // GUIの表示非表示：写真ビューの表示
    OresamacmrActivity.instance.takenImageView
        .setVisibility(View.VISIBLE);
    // GUIの表示非表示：AdViewの表示
    OresamacmrActivity.instance.adView
    .setVisibility(View.VISIBLE);
  }
}
