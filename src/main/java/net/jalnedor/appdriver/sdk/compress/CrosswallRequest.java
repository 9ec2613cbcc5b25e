/*
 * Builds a version 3.0 URL from two bundle values and loads it through showPage. The constructor
 * picks the path from requestType: "xi" only for REWARD_CROSSWALL_XI and "si" for any other type.
 * buildUrl then sorts and signs the parameters, so cross_media_id 12 with portrait gives
 * /3.0/xi?cross_media_id=12&orientation=portrait&digest= followed by the hex SHA-256 of that query
 * and the key.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Shows the crosswall ("xi") or the interstitial ("si"), as the bundle's requestType says, in an
 * OfferWebView that replaces the activity content.
 */
final class CrosswallRequest extends ApiRequest implements Requestable {
   private final Bundle args;

   CrosswallRequest(Bundle args) {
      super(RequestType.valueOf(args.getString("requestType")),
            RequestType.REWARD_CROSSWALL_XI.name().equals(args.getString("requestType")) ? "xi" : "si");
      this.args = args;
   }

   @Override
   protected final String getApiVersion() {
      return "3.0";
   }

   @Override
   protected final String getUrl(Context context) throws RequestException {
      return this.buildUrl(context);
   }

   @Override
   protected final Map<String, String> getParams(Context context) {
      SortedMap<String, String> params = new TreeMap<>();
      params.put("cross_media_id", String.valueOf(this.args.getInt("cross_media_id")));
      params.put("orientation", StringEncoder.encode(this.args.getString("orientation")));
      return params;
   }

   @Override
   public final void execute(Activity activity) throws RequestException {
      this.showPage(activity, this.args);
   }

   @Override
   public final boolean isValid() {
      // getInt gives 0 for a missing key, so a bundle without cross_media_id fails here and the
      // activity finishes.
      if(this.args.getInt("cross_media_id") <= 0) {
         Log.e("appdriver-log", "cross media ID is need");
         return false;
      }

      return true;
   }
}
