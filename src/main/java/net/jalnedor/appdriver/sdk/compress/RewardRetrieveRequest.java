/*
 * Reward retrieval request. It sends media_id, campaign_id and an optional identifier at API
 * version 3.1, and execute shows the result through showPage with the same Bundle. isValid rejects
 * a null Bundle, and a media_id or campaign_id that is 0 or less.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class RewardRetrieveRequest extends ApiRequest implements Requestable {
   private final Bundle args;

   public RewardRetrieveRequest(Bundle args) {
      super(RequestType.REWARD_RETRIEVE_R, "r");
      this.args = args;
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
      SortedMap<String, String> params = new TreeMap<>();
      params.put("media_id", String.valueOf(this.args.getInt("media_id")));
      String identifier = this.args.getString("identifier");
      if(identifier != null) {
         // Added unencoded, and only when not null.
         params.put("identifier", identifier);
      }

      params.put("campaign_id", String.valueOf(this.args.getInt("campaign_id")));
      return params;
   }

   @Override
   public final void execute(Activity activity) throws RequestException {
      // Passes the original Bundle on, not the parameter map built by getParams.
      this.showPage(activity, this.args);
   }

   @Override
   public final boolean isValid() {
      boolean valid;
      if(this.args != null) {
         valid = true;
         // getInt returns 0 for a missing key, so missing IDs fail these checks.
         if(this.args.getInt("media_id") <= 0) {
            Log.e("appdriver-log", "media ID is need");
            valid = false;
         }

         if(this.args.getInt("campaign_id") <= 0) {
            Log.e("appdriver-log", "campain ID is need");
            valid = false;
         }
      } else {
         Log.e("appdriver-log", "no enough parameters");
         valid = false;
      }

      return valid;
   }
}
