/*
 * Keeps one settings object per application context in a static map, so every context of an app
 * shares it. configure replaces that entry. from returns the entry and creates one with media id 0
 * and no key when none exists, which isReady rejects until configure runs. load fills options left
 * at their defaults from the app's preference file, and save writes every field back to it.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the running session, kept in the app's preferences between sessions.
 */
final class SdkSettings {
   private static final Map<Context, SdkSettings> configured = new HashMap<>();

   private final Context context;
   private final int mediaId;
   private final String key;
   private final int mode;
   private final int type;
   private boolean verboseMode;
   private String identifier;
   private int refreshTime;

   private SdkSettings(Context context, int mediaId, String key, int mode, int type) {
      this.context = context;
      this.mediaId = mediaId;
      this.key = key;
      this.mode = mode;
      this.type = type;
   }

   static synchronized void configure(Context context, int mediaId, String key, int mode, int type) {
      Context applicationContext = context.getApplicationContext();
      configured.put(applicationContext, new SdkSettings(applicationContext, mediaId, key, mode, type));
   }

   // the settings configured for this app; unconfigured ones, which are not ready, before that
   static synchronized SdkSettings from(Context context) {
      // The created entry stays in the map, so later calls get the same unready object until
      // configure replaces it.
      return configured.computeIfAbsent(context.getApplicationContext(), applicationContext -> new SdkSettings(applicationContext, 0, null, 0, 0));
   }

   // the ad server's base URL, set with -Dappdriver.server
   String getServerUrl() {
      return System.getProperty("appdriver.server", "http://127.0.0.1:8080");
   }

   boolean isReady() {
      // Both a positive media id and a key are needed; buildUrl throws RequestException otherwise.
      return this.mediaId > 0 && this.key != null;
   }

   int getMediaId() {
      return this.mediaId;
   }

   String getKey() {
      return this.key;
   }

   int getMode() {
      return this.mode;
   }

   void setVerboseMode(boolean verboseMode) {
      this.verboseMode = verboseMode;
   }

   void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   void setRefreshTime(int refreshTime) {
      this.refreshTime = refreshTime;
   }

   // fills what configure and the options left unset from the saved settings
   synchronized void load() {
      PreferenceStore store = new PreferenceStore(this.context);
      // Only false, null and 0 count as unset. A stored true verbose mode therefore wins over an
      // option of false, while an option's identifier or nonzero refresh time wins over the stored
      // value.
      if(!this.verboseMode) {
         this.verboseMode = Boolean.parseBoolean(store.get("verbose_mode", "false"));
      }

      if(this.identifier == null) {
         this.identifier = store.get("identifier", null);
      }

      if(this.refreshTime == 0) {
         // A stored refresh_time that isn't a whole number makes parseInt throw
         // NumberFormatException.
         this.refreshTime = Integer.parseInt(store.get("refresh_time", "0"));
      }
   }

   synchronized void save() {
      PreferenceStore store = new PreferenceStore(this.context);
      store.put("media_id", String.valueOf(this.mediaId));
      store.put("key", this.key);
      store.put("mode", String.valueOf(this.mode));
      store.put("type", String.valueOf(this.type));
      store.put("verbose_mode", String.valueOf(this.verboseMode));
      store.put("identifier", this.identifier);
      store.put("refresh_time", String.valueOf(this.refreshTime));
   }
}
