/*
 * Receives the composited photo that CameraPreview.onPictureTaken sends under the key "data". On
 * the thread this handler belongs to, it hides the CameraPreview2 overlay layer and shows the
 * photo in the activity's taken-image view.
 */
package net.fenrenix.bigmouthcmr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 *   メッセージハンドラ
 *   受け取った撮影画像を画面に表示する
 */
final class ImageMessageHandler extends Handler {
  final CameraPreview preview;

  ImageMessageHandler(CameraPreview preview) {
    this.preview = preview;
  }

  @Override
  public final void handleMessage(Message message) {
  // GUIの表示非表示：写真ビューの表示
  OresamacmrActivity.instance.takenImageView
      .setVisibility(View.VISIBLE);

  // GUIの表示非表示：重ね表示レイヤの隠蔽
  CameraPreview2.instance
      .setVisibility(View.INVISIBLE);

  Bundle data = message.getData();
  Bitmap dstImage = (Bitmap) data.get("data");
  // 画面に表示
  OresamacmrActivity.instance.takenImageView
      .setImageBitmap(dstImage);
  }
}
