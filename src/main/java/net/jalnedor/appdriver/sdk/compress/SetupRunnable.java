/*
 * Setup work run on the executor after a session start. It loads and then saves SdkSettings. When
 * the mode is not 0, it stores the launch URI parameters and sends one task whose events depend on
 * the mode bits. Failures are logged and never rethrown.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

final class SetupRunnable implements Runnable {
   private Activity activity;
   private AppDriver appDriver;
   private Context context;

   SetupRunnable(AppDriver appDriver, Context context, Activity activity) {
      this.appDriver = appDriver;
      this.context = context;
      this.activity = activity;
   }

   @Override
   public final void run() {
      Log.i("appdriver-log", "AppDriver SDK setup start");
      try {
         // load runs before save, so the saved state includes what was just loaded.
         SdkSettings.from(this.context).load();
         SdkSettings.from(this.context).save();
         // With mode 0, nothing else happens, not even the "setup end" log.
         if(SdkSettings.from(this.context).getMode() != 0) {
            AppDriver.saveLaunchParams(this.appDriver, this.activity);

            ContextHolder holder = new ContextHolder(this.context);
            Context heldContext = holder.reference.get();
            if(heldContext != null) {
               RequestTask task = holder.createTask(heldContext);
               int mode = SdkSettings.from(heldContext).getMode();
               // Example: mode 2 adds only a SessionEvent, mode 1 only an ActionEvent, and mode 3
               // both, session first.
               if(mode > 0) {
                  if((mode & 2) == 2) {
                     task.addEvent(new SessionEvent());
                  }

                  if((mode & 1) == 1) {
                     task.addEvent(new ActionEvent());
                  }

                  // This hands the task back to the same executor instead of running it on this
                  // thread.
                  AppDriver.executor.execute(task);
               } else {
                  Log.w("appdriver-log", "can not execute under indicated mode");
               }
            }

            Log.i("appdriver-log", "AppDriver SDK setup end");
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "AppDriver SDK setup failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }
}
