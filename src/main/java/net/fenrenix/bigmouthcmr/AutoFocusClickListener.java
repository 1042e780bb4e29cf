/*
 * Asks the preview's camera to autofocus with CameraPreview as the callback, so the picture is
 * taken only after focusing reports back.
 */
package net.fenrenix.bigmouthcmr;

import android.view.View;

/** シャッターボタン: focuses first; CameraPreview.onAutoFocus then takes the picture. */
final class AutoFocusClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  AutoFocusClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview cp = this.activity.cameraPreview;
    // The camera is null after the surface closes or when opening it failed, and a press then does
    // nothing.
    if (cp.camera != null) cp.camera.autoFocus(cp);
  }
}
