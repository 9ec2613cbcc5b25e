/*
 * Turns the extras of its starting intent into one request: the requestType string picks the
 * request class, and a request that passes isValid runs with this activity and keeps it open.
 * Anything else, including a thrown RequestException, ends in finish.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's own activity: runs the request that its extras describe, or finishes.
 */
public class AppDriverActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getIntent().getExtras();
      Requestable request = null;
      if(args != null && args.getString("requestType") != null) {
         // valueOf throws IllegalArgumentException for a requestType that isn't a RequestType
         // name, and the catch below doesn't take it. REWARD_SCHEME_TRACKING_N reaches default and
         // leaves request null.
         switch(RequestType.valueOf(args.getString("requestType"))) {
            case REWARD_INDEX_I:
               request = new OfferWallRequest(args);
               break;
            case REWARD_CLICK_C:
               request = new RewardClickRequest(args);
               break;
            case REWARD_RETRIEVE_R:
               request = new RewardRetrieveRequest(args);
               break;
            case REWARD_CROSSWALL_XI:
            case REWARD_INTERSTATIAL_SI:
               request = new CrosswallRequest(args);
               break;
            default:
               break;
         }
      }

      try {
         if(request != null && request.isValid()) {
            request.execute(this);
            return;
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "AppDriver SDK request failed", e);
      }

      this.finish();
   }
}
