package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept in one SharedPreferences file of the app.
 */
final class PreferenceStore {
   private final SharedPreferences preferences;

   PreferenceStore(Context context) {
      // There is one file, named "appdriver" and private to the app, and every store instance
      // shares it.
      this.preferences = context.getSharedPreferences("appdriver", Context.MODE_PRIVATE);
   }

   String get(String key, String defaultValue) {
      return this.preferences.getString(key, defaultValue);
   }

   void put(String key, String value) {
      // apply writes to disk in the background; reads in this process see the value at once.
      this.preferences.edit().putString(key, value).apply();
   }

   // the user stored from the launch URI
   String getUserId() {
      return this.get("user", null);
   }
}
