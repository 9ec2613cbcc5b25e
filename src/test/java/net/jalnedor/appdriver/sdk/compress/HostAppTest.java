/*
 * Sets up each test for subclasses. It starts a fresh AdServerStub whose url becomes the
 * appdriver.server property that SdkSettings.getServerUrl reads, and launches a host activity with
 * a view intent on LAUNCH. Helpers start a session, wait for the server to count requests and
 * return the last one.
 */
package net.jalnedor.appdriver.sdk.compress;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import adserver.AdServerStub;

import java.util.List;
import java.util.stream.Collectors;

import net.jalnedor.appdriver.sdk.ADAServiceOption;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A host app's side of the tests: the ad-server stand-in, the launched activity, session starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostAppTest {
   /**
    * The launch URI carries a click id, a cookie identifier, a user and an advertisement as query
    * parameters.
    */
   static final String LAUNCH = "host://launch?click_id=c-1&cookie_identifier=cookie-1&user=user-1&advertisement=ad-1";

   AdServerStub server;
   Activity host;

   @Before
   public void startServer() throws Exception {
      this.server = new AdServerStub(0);
      System.setProperty("appdriver.server", this.server.url());
      this.host = launch(LAUNCH);
   }

   @After
   public void stopServer() {
      this.server.stop();
   }

   static Activity launch(String uri) {
      return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri))).setup().get();
   }

   static ADAServiceOption option(int mode, String identifier) {
      ADAServiceOption option = new ADAServiceOption();
      option.mode = mode;
      option.identifier = identifier;
      return option;
   }

   // starts a session with a mode and waits for the events that its start sends
   void startSession(int mode) throws InterruptedException {
      AppDriver.getInstance().startSessionWithOptions(this.host, 77, "secret", option(mode, null));
      // Waits for one request per set mode bit, for example two requests for mode 3.
      this.awaitRequests(Integer.bitCount(mode));
   }

   // the paths of the requests received once there are count of them
   List<String> awaitRequests(int count) throws InterruptedException {
      // Polls every 20 ms for up to ten seconds; after that, the assertion fails with the requests
      // received so far as its message.
      long end = System.currentTimeMillis() + 10000;
      while(this.server.requests.size() < count && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }

      assertTrue(this.server.requests.toString(), this.server.requests.size() >= count);
      // The list holds every request received, which may be more than count.
      return this.server.requests.stream().map(AdServerStub.Request::path).collect(Collectors.toList());
   }

   /**
    * Throws IndexOutOfBoundsException when no request has arrived.
    */
   AdServerStub.Request last() {
      return this.server.requests.get(this.server.requests.size() - 1);
   }
}
