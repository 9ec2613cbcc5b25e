/*
 * Tracking request at API version 3.2. It sends media_id, the encoded identifier, campaign_id and
 * a fixed advertisement value. Unlike the other requests here, it does not implement Requestable
 * and has no isValid or execute.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TrackingRequest extends ApiRequest {
   private final Bundle args;

   public TrackingRequest(Bundle args) {
      super(RequestType.REWARD_SCHEME_TRACKING_N, "n");
      this.args = args;
   }

   @Override
   protected final String getApiVersion() {
      return "3.2";
   }

   @Override
   protected final String getUrl(Context context) throws RequestException {
      return this.buildUrl(context);
   }

   @Override
   protected final Map<String, String> getParams(Context context) {
      SortedMap<String, String> params = new TreeMap<>();
      params.put("media_id", String.valueOf(this.args.getInt("media_id")));
      // Encoded unconditionally, with no null check, unlike the click and retrieve requests.
      params.put("identifier", StringEncoder.encode(this.args.getString("identifier")));
      params.put("campaign_id", String.valueOf(this.args.getInt("campaign_id")));
      // Always the constant "track", never taken from the Bundle.
      params.put("advertisement", "track");
      return params;
   }
}
