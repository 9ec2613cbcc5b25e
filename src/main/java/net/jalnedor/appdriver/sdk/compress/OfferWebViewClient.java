package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the view and hands any other scheme, such as an app-store link, to
 * the app that views it.
 */
final class OfferWebViewClient extends WebViewClient {
   /**
    * This is used to start the viewing intent; the WebView passed in is not used for that.
    */
   private final Activity activity;

   // args are the request's parameters, which the pages themselves carry
   OfferWebViewClient(Activity activity, Bundle args) {
      this.activity = activity;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets the WebView load http and https itself.
      if(url.startsWith("http://") || url.startsWith("https://")) {
         return false;
      }

      // startActivity throws ActivityNotFoundException when no installed app can view the scheme.
      this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      return true;
   }
}
