package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the ad server; its URL is the server's base URL, the API version, the path and the
 * sorted parameters, signed with the media key.
 */
public abstract class ApiRequest {
   /**
    * The path under the API version, such as "xi" or "si".
    */
   private final String path;

   // the type names the kind of request; the path is the one that its URL takes
   protected ApiRequest(RequestType type, String path) {
      this.path = path;
   }

   protected abstract String getApiVersion();

   protected abstract String getUrl(Context context) throws RequestException;

   protected abstract Map<String, String> getParams(Context context);

   /**
    * The one public way to get a request's URL; each subclass's getUrl decides whether it comes
    * from buildUrl.
    */
   public String resolveUrl(Context context) throws RequestException {
      return this.getUrl(context);
   }

   protected final String buildUrl(Context context) throws RequestException {
      return buildUrl(context, this.getApiVersion(), this.path, this.getParams(context));
   }

   /**
    * Throws before building anything while the settings lack a media id above zero or a key.
    */
   static String buildUrl(Context context, String apiVersion, String path, Map<String, String> params) throws RequestException {
      SdkSettings settings = SdkSettings.from(context);
      if(!settings.isReady()) {
         throw new RequestException("AppDriver SDK is not configured");
      }

      StringBuilder query = new StringBuilder();
      // The TreeMap sorts by key, so the same parameters give the same query and digest whatever
      // order the caller's map has.
      for(Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
         if(query.length() > 0) {
            query.append('&');
         }

         // Neither key nor value is encoded here, so values must arrive already URL-encoded.
         query.append(param.getKey()).append('=').append(param.getValue());
      }

      // The digest covers the query text followed by the key, and the key never appears in the
      // URL. Example: query "a=1&b=2" with key "k" signs "a=1&b=2k". With no parameters the URL
      // reads "?&digest=...".
      return settings.getServerUrl() + "/" + apiVersion + "/" + path + "?" + query + "&digest=" + sign(query + settings.getKey());
   }

   // SHA-256 of the text, in lower-case hex
   private static String sign(String text) {
      try {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder();
         for(byte b : digest) {
            // %02x keeps leading zeros and prints each byte as two unsigned digits, so the result
            // is always 64 characters.
            hex.append(String.format("%02x", b));
         }

         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         // Every Java platform must provide SHA-256, so this is not expected.
         throw new IllegalStateException(e);
      }
   }

   // shows the request's page in an OfferWebView that replaces the activity's content
   protected final void showPage(Activity activity, Bundle args) throws RequestException {
      FrameLayout layout = new FrameLayout(activity);
      WebView webView = new OfferWebView(activity);
      webView.setWebViewClient(new OfferWebViewClient(activity, args));
      layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // The content is replaced before loading starts, so the page appears in the visible view.
      activity.setContentView(layout);
      // If resolveUrl throws, the activity keeps the empty layout and the exception reaches the
      // caller.
      webView.loadUrl(this.resolveUrl(activity));
   }
}
