/*
 * Sends each queued event as its own signed GET when run is called, in the order addEvent added
 * them. Every URL carries media_id and the task's identifier, and the event's parameters are added
 * after them, so an event's identifier replaces the task's. A failing event, such as unconfigured
 * settings or an error answer, is logged, and the loop moves on to the next one.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends its events to the ad server, one GET each, with the media id and the identifier it was
 * made for.
 */
final class RequestTask implements Runnable {
   private final Context context;
   private final String identifier;
   private final List<RequestEvent> events = new ArrayList<>();

   RequestTask(Context context, String identifier) {
      this.context = context;
      this.identifier = identifier;
   }

   void addEvent(RequestEvent event) {
      this.events.add(event);
   }

   @Override
   public final void run() {
      for(RequestEvent event : this.events) {
         try {
            Map<String, String> params = new TreeMap<>();
            params.put("media_id", String.valueOf(SdkSettings.from(this.context).getMediaId()));
            params.put("identifier", StringEncoder.encode(this.identifier));
            params.putAll(event.params);
            // The event's name is the path: a session event for media 77 goes to
            // /3.0/session?identifier=…&media_id=77&digest=…, with keys sorted; a null identifier
            // encodes as empty.
            String url = ApiRequest.buildUrl(this.context, "3.0", event.name, params);
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            try {
               // answers of 400 and above throw here
               connection.getInputStream().close();
            } finally {
               connection.disconnect();
            }
         } catch (IOException | RequestException e) {
            Log.e("appdriver-log", "Communication failed", e);
         }
      }
   }
}
