package net.fenrenix.bigmouthcmr;

import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/** 削除ボタン: deletes the last photo and its MediaStore row, then goes back to the preview. */
final class DeletePhotoClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  DeletePhotoClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    String path = this.activity.cameraPreview.lastSavedPath;
    new File(path).delete();
    this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Images.Media.DATA + "=?", new String[] { path });
    new ResetPreviewClickListener(this.activity).onClick(v);
  }
}
