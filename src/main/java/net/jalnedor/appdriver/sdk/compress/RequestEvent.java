package net.jalnedor.appdriver.sdk.compress;

import java.util.Map;
import java.util.TreeMap;

/**
 * An event that a RequestTask sends: its name is the path of the request, and its parameters are
 * URL-encoded as they are added.
 */
abstract class RequestEvent {
   final String name;
   /**
    * The map is sorted by key, and its values are already URL-encoded because buildUrl appends
    * them unchanged.
    */
   final Map<String, String> params = new TreeMap<>();

   RequestEvent(String name) {
      this.name = name;
   }

   /**
    * A repeated key replaces the earlier value.
    */
   final void put(String key, String value) {
      this.params.put(key, StringEncoder.encode(value));
   }
}
