package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;

/**
 * A request that the SDK's activity runs once its parameters are valid.
 */
interface Requestable {
   void execute(Activity activity) throws RequestException;

   /**
    * This is checked before execute; false makes the activity finish without running the request.
    */
   boolean isValid();
}
