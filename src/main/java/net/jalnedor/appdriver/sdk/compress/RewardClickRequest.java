/*
 * Click request for a campaign. execute resolves the request URL, opens it with an ACTION_VIEW
 * intent, and always finishes the calling activity. Parameters are media_id, campaign_id and an
 * optional identifier, and isValid requires both IDs to be above 0.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class RewardClickRequest extends ApiRequest implements Requestable {
   private final Bundle args;

   public RewardClickRequest(Bundle args) {
      super(RequestType.REWARD_CLICK_C, "c");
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
      params.put("media_id", String.valueOf(this.args.getInt("media_id")));
      String identifier = this.args.getString("identifier");
      // A null identifier is left out. A present one is put in as is, without StringEncoder.
      if(identifier != null) {
         params.put("identifier", identifier);
      }

      params.put("campaign_id", String.valueOf(this.args.getInt("campaign_id")));
      return params;
   }

   @Override
   public final void execute(Activity activity) throws RequestException {
      try {
         String url = this.resolveUrl(activity);
         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_VIEW);
         intent.setData(Uri.parse(url));
         activity.startActivity(intent);
      } finally {
         activity.finish();
      }
   }

   @Override
   public final boolean isValid() {
      boolean valid;
      if(this.args != null) {
         valid = true;
         if(this.args.getInt("media_id") <= 0) {
            Log.e("appdriver-log", "media ID is need");
            valid = false;
         }

         // Both checks always run, so a Bundle missing both IDs logs two errors.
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
