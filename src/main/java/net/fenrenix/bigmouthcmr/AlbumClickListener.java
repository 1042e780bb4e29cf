/*
 * Handles the album button by starting any app that can view the shared external image collection;
 * the activity is held only to start that intent.
 */
package net.fenrenix.bigmouthcmr;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** アルバムボタン: opens the gallery of the device's images. */
final class AlbumClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  AlbumClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.startActivity(
        new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
  }
}
