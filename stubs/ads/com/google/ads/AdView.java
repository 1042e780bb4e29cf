/*
 * Stand-in for the ad SDK's AdView (com.google.ads): an ad service can't be had here. It is a
 * view that a layout can hold; it keeps the listener and the request it is given, and shows a
 * plain placeholder where the ad would be.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
  public b listener;
  public c request;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void a(b listener) {
    this.listener = listener;
  }

  public void a(c request) {
    this.request = request;
    setBackgroundColor(Color.YELLOW);
    setTextColor(Color.BLACK);
    setText("Ad");
  }
}
