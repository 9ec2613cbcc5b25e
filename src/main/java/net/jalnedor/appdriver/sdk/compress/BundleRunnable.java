/*
 * Starts AppDriverActivity from the given activity, with the bundle's entries as the intent's
 * extras, which that activity's onCreate reads to pick its request.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the SDK's activity for a request bundle.
 */
final class BundleRunnable implements Runnable {
   private final Activity activity;
   private final Bundle bundle;

   BundleRunnable(AppDriver appDriver, Activity activity, Bundle bundle) {
      this.activity = activity;
      this.bundle = bundle;
   }

   @Override
   public final void run() {
      Intent intent = new Intent(this.activity, AppDriverActivity.class);
      intent.putExtras(this.bundle);
      this.activity.startActivity(intent);
   }
}
