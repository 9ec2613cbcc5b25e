/*
 * URL-encodes a value as UTF-8 and turns null into an empty string; a space becomes +, so "player
 * 9" gives player+9.
 */
package net.jalnedor.appdriver.sdk.compress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes parameter values.
 */
final class StringEncoder {
   private StringEncoder() {
   }

   static String encode(String value) {
      if(value == null) {
         return "";
      }

      try {
         return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }
}
