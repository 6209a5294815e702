/*
 * Runs a repeating ad cycle: each handled message either works on the interstitial while
 * rojo.interstitialLoading is set, or shows or hides the banner and counts its refreshes, then
 * queues the next message through scheduleRefresh. All state is read from and written to the
 * shared Rojo instance.
 */
package jp.ralrerel.rojo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

public final class AdRefreshHandler extends Handler {
  final Rojo rojo;

  public AdRefreshHandler(Rojo rojo) {
    this.rojo = rojo;
  }

  // Re-posts the refresh message half a second from now, dropping any pending one.
  public final void scheduleRefresh() {
    // Only message code 0 is used, so removing before sending keeps at most one refresh queued.
    removeMessages(0);
    sendMessageDelayed(obtainMessage(0), 500L);
  }

  @Override
  public final void handleMessage(Message message) {
    if (!rojo.adsUnavailable) {
      if (rojo.interstitialLoading) {
        if (rojo.interstitialAd.a()) {
          Log.i("MyTrace", "interstitial now isLoaded! adInterCnt=" + rojo.showCount + ",ANDROID_ADMOB_INTER=2");
          // Shown on the 2nd count and every 4th one after it.
          if (rojo.showCount == 2 || (rojo.showCount - 2) % 4 == 0) {
            rojo.interstitialAd.b();
          }
          else {
            rojo.startAdRefresh();
          }
        }
        else {
          Log.i("MyTrace", "interstitial.loadAd");
          rojo.interstitialAd.a(new com.google.android.gms.ads.c().a());
          rojo.startAdRefresh();
        }
        // Cleared on both branches, so the next tick takes the banner path unless the flag is set
        // again.
        rojo.interstitialLoading = false;
      }
      else {
        // During play with ads disabled, once the count has reached 5 the banner is hidden instead
        // of reloaded.
        if (rojo.view.isPlaying() && rojo.bannerRefreshCount == 5 && !rojo.adsEnabled) {
          if (rojo.interstitialDismissed) {
            rojo.bannerAd.setVisibility(View.INVISIBLE);
          }
        }
        else if (!rojo.adsEnabled && !Rojo.tabletLayout) {
          if (rojo.interstitialDismissed) {
            rojo.bannerAd.setVisibility(View.INVISIBLE);
          }
        }
        else {
          if (!rojo.interstitialDismissed) {
            rojo.cancelFade();
            rojo.bannerAd.setBackgroundColor(Color.BLACK);
            rojo.bannerAd.a(new com.google.android.gms.ads.c().a());
            rojo.bannerAd.setBackgroundColor(Color.TRANSPARENT);
          }
          rojo.bannerAd.setVisibility(View.VISIBLE);
          // The count stops at 5, the value the playing-state check compares against.
          if (rojo.bannerRefreshCount < 5) {
            rojo.bannerRefreshCount = rojo.bannerRefreshCount + 1;
          }
        }
      }
    }
    // Runs even when ads are unavailable; only a null handler skips it.
    if (rojo.adRefreshHandler != null) {
      rojo.adRefreshHandler.scheduleRefresh();
    }
  }
}
