/*
 * Takes the screen from a shown photo back to live shooting: it hides the photo, its action
 * buttons and the ad, shows the overlay and the shooting controls, then restarts the preview.
 */
package net.fenrenix.bigmouthcmr;

import android.view.View;

/** 戻るボタン: back from the photo to the live preview and its controls. */
final class ResetPreviewClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  ResetPreviewClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    OresamacmrActivity a = this.activity;
    a.takenImageView.setVisibility(View.INVISIBLE);
    a.backButton.setVisibility(View.INVISIBLE);
    a.deleteButton.setVisibility(View.INVISIBLE);
    a.twitterLeftButton.setVisibility(View.INVISIBLE);
    a.twitterRightButton.setVisibility(View.INVISIBLE);
    a.adView.setVisibility(View.INVISIBLE);

    // This is the last overlay view built, so an overlay must already have been created.
    CameraPreview2.instance.setVisibility(View.VISIBLE);
    a.albumButton.setVisibility(View.VISIBLE);
    a.fukiSwitchButton.setVisibility(View.VISIBLE);
    a.takeButton.setVisibility(View.VISIBLE);
    a.marketButton.setVisibility(View.VISIBLE);

    // Taking a picture stops the preview, so it must be started again; this is skipped when the
    // surface has closed and the camera is null.
    if (a.cameraPreview.camera != null) a.cameraPreview.camera.startPreview();
  }
}
