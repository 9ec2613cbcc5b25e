/*
 * Request for the offer wall. getLayout builds a FrameLayout holding an OfferWebView, attaches an
 * OfferWebViewClient built from the same Bundle, and loads the URL from resolveUrl. getParams
 * turns the Bundle into sorted query parameters, adding the item fields only when an item
 * identifier is present. isValid checks the Bundle before any view is built. execute replaces the
 * activity's content with the cached layout.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class OfferWallRequest extends ApiRequest implements Requestable {
   private final Bundle args;
   /**
    * Stays null until the first getLayout call. Later calls return this same layout without
    * loading the URL again.
    */
   private FrameLayout layout;

   public OfferWallRequest(Bundle args) {
      super(RequestType.REWARD_INDEX_I, "i");
      this.args = args;
   }

   // builds the offer wall view once and reuses it afterwards
   public final FrameLayout getLayout(Activity activity) throws RequestException {
      if(this.layout == null) {
         this.layout = new FrameLayout(activity);
         WebView webView = new OfferWebView(activity);
         // The client is attached before loadUrl, so the first page load already goes through it.
         webView.setWebViewClient(new OfferWebViewClient(activity, this.args));
         this.layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         webView.loadUrl(this.resolveUrl(activity));
      }

      return this.layout;
   }

   @Override
   protected final String getApiVersion() {
      return "3.1";
   }

   @Override
   protected final String getUrl(Context context) throws RequestException {
      return this.buildUrl(context);
   }

   @Override
   protected final Map<String, String> getParams(Context context) {
      // TreeMap keeps the keys in alphabetical order, so the parameters come out in the same order
      // on every call.
      SortedMap<String, String> params = new TreeMap<>();
      params.put("media_id", String.valueOf(this.args.getInt("media_id")));
      params.put("identifier", StringEncoder.encode(this.args.getString("identifier")));
      String itemIdentifier = this.args.getString("item_identifier");
      // The item fields are added only for a non-empty item_identifier. item_identifier itself is
      // put in unencoded, while the other values go through StringEncoder.
      if(itemIdentifier != null && !"".equals(itemIdentifier)) {
         params.put("item_identifier", itemIdentifier);
         // getFloat returns 0.0 for a missing key, so a missing price becomes "0.0".
         params.put("item_price", StringEncoder.encode(String.valueOf(this.args.getFloat("item_price"))));
         params.put("item_name", StringEncoder.encode(this.args.getString("item_name")));
         params.put("item_image", StringEncoder.encode(this.args.getString("item_image")));
      }

      return params;
   }

   @Override
   public final void execute(Activity activity) throws RequestException {
      activity.setContentView(this.getLayout(activity));
   }

   @Override
   public final boolean isValid() {
      boolean valid;
      if(this.args != null) {
         valid = true;
         // getInt returns 0 for a missing key, so a missing media_id fails here.
         if(this.args.getInt("media_id") <= 0) {
            Log.e("appdriver-log", "media ID is need");
            valid = false;
         }

         // Example: an item with price -1 is rejected. A negative price with no item_identifier
         // passes, because the item fields are then ignored.
         if(this.args.getString("item_identifier") != null && !this.args.getString("item_identifier").equals("") && this.args.getFloat("item_price") < 0) {
            Log.e("appdriver-log", "item price can not less than 0");
            valid = false;
         }
      } else {
         Log.e("appdriver-log", "no enough parameters");
         valid = false;
      }

      return valid;
   }
}
