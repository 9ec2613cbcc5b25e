import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import jp.lanvarel.webview.UnityWebView;

import net.jalnedor.appdriver.sdk.ADAServiceOption;
import net.jalnedor.appdriver.sdk.compress.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start, run with: mvn -q test -Dtest=Example
 * It does the host's part as a host app and Unity would: the SDK talks to the ad-server stand-in,
 * and the plug-in lays its web view over the host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
   @Test
   public void run() throws Exception {
      AdServerStub server = new AdServerStub(0);
      // This is set before any request because getServerUrl reads the property on each URL build.
      System.setProperty("appdriver.server", server.url());
      // The launch URI carries the click, cookie identifier, user and advertisement that the SDK
      // stores.
      Uri launch = Uri.parse("hostapp://launch?click_id=click-42&cookie_identifier=cookie-7&user=user-3&advertisement=ad-9");
      Activity host = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, launch)).setup().get();

      ADAServiceOption option = new ADAServiceOption();
      // Mode 3 sets bits 1 and 2, so the start sends two events: the action and the session.
      option.mode = 3;
      AppDriver.getInstance().startSessionWithOptions(host, 1001, "media-key", option);
      // The sends run apart from the test thread, so wait until the stub has them.
      await(server, 2);
      // This adds one more request, making three in all.
      AppDriver.sendEvent(host, "player-1", "tutorial_done");
      await(server, 3);

      FrameLayout wall = AppDriver.openOfferWall(host, 1001, "player-1");
      System.out.println("offer wall loaded: " + shadowOf((WebView)wall.getChildAt(0)).getLastLoadedUrl());

      UnityWebView plugin = new UnityWebView();
      // Margins are left 0, top 100, right 0 and bottom 0, in the order that UnityWebViewTest
      // checks.
      plugin.Init(host, 0, 100, 0, 0);
      // Unity's Java bridge calls methods by name, private ones too
      Method request = UnityWebView.class.getDeclaredMethod("Request", String.class, boolean.class);
      request.setAccessible(true);
      request.invoke(plugin, server.url() + "/unity/news?lang=en", false);
      ViewGroup content = host.findViewById(android.R.id.content);
      // Init adds its frame as the last child of the content, with the web view as the frame's
      // first child.
      WebView webView = (WebView)((ViewGroup)content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
      System.out.println("UnityWebView loaded: " + shadowOf(webView).getLastLoadedUrl());
      System.out.println("UnityWebView IsActive: " + plugin.IsActive());
      server.stop();
   }

   private static void await(AdServerStub server, int count) throws InterruptedException {
      // This gives up without failing after 500 waits of 20 ms, about 10 seconds.
      for(int i = 0; i < 500 && server.requests.size() < count; i++) {
         Thread.sleep(20);
      }
   }
}
