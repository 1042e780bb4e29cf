package net.fenrenix.bigmouthcmr;

import android.view.View;

/** 切り替えボタン: moves the overlay to the other side of the centre. */
final class TogglePreviewClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  TogglePreviewClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview2 p2 = CameraPreview2.instance;
    p2.leftSide = !p2.leftSide;
    p2.invalidate();
  }
}
