package net.jalnedor.appdriver.sdk.compress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

/**
 * The web view that shows the ad server's pages, with JavaScript on.
 */
final class OfferWebView extends WebView {
   /**
    * JavaScript runs for every page this view loads, including links that it keeps from the ad
    * server's pages.
    */
   @SuppressLint("SetJavaScriptEnabled")
   OfferWebView(Activity activity) {
      super(activity);
      this.getSettings().setJavaScriptEnabled(true);
   }
}
