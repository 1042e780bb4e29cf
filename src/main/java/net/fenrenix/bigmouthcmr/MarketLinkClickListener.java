/*
 * Opens the market page whose id is the running app's package name, read at run time rather than
 * written in, so the link follows the package.
 */
package net.fenrenix.bigmouthcmr;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** マーケットボタン: opens this app's page in the market. */
final class MarketLinkClickListener implements View.OnClickListener {
  final OresamacmrActivity activity;

  MarketLinkClickListener(OresamacmrActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + this.activity.getPackageName())));
  }
}
