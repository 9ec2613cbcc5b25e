package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the caller's context weakly while a send is prepared.
 */
final class ContextHolder {
   /**
    * Weak, so a pending send does not keep an activity alive, and get() may return null.
    */
   final WeakReference<Context> reference;

   ContextHolder(Context context) {
      this.reference = new WeakReference<>(context);
   }

   // a task for the stored identifier: the session's option or the launch's cookie_identifier
   RequestTask createTask(Context context) {
      // The identifier is read when the task is made, so later changes are not sent with it. It is
      // null when none is saved.
      return new RequestTask(context, new PreferenceStore(context).get("identifier", null));
   }
}
