/*
 * Tests drive the SDK's AppDriver entry points from a host activity and check which tracking paths
 * and parameters reach the test server, and which values land in the preference store. Each test
 * starts a session, usually with a mode number, then makes sends and waits for an expected request
 * count before reading the last request's parameters. Requests arrive after the calls return, so
 * tests that expect nothing to be sent sleep briefly before counting.
 */
package net.jalnedor.appdriver.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Session starts and event sends, as a host app calls them, against the ad-server stand-in.
 */
public class SessionTest extends HostAppTest {
   /**
    * Reads through a fresh PreferenceStore with a null default, so null means the key was never
    * saved.
    */
   private String saved(String key) {
      return new PreferenceStore(this.host).get(key, null);
   }

   /**
    * True only when some entry under the SDK's log tag carries exactly this message; refusal tests
    * check it alongside the request count.
    */
   private boolean warned(String message) {
      return ShadowLog.getLogsForTag("appdriver-log").stream().anyMatch(log -> message.equals(log.msg));
   }

   @Test
   public void startSessionWithOptionsStoresTheLaunchAndSendsBothEvents() throws Exception {
      startSession(3);
      List<String> paths = awaitRequests(2);
      // containsAll is used instead of equality because the session and action requests can arrive
      // in either order; the path list doubles as the failure message.
      assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/3.0/session", "/3.0/action")));
      assertEquals("start", last().params().get("action"));
      assertEquals("cookie-1", last().params().get("identifier"));
      assertEquals("77", last().params().get("media_id"));
      assertEquals("c-1", saved("click_id"));
      assertEquals("3", saved("mode"));
   }

   @Test
   public void startSessionQuietWithOptionsSendsOnlyTheModesEvent() throws Exception {
      AppDriver.getInstance().startSessionQuietWithOptions(this.host, 77, "secret", option(1, null));
      // A quiet start under mode 1 yields one request, the action, and no session request.
      assertEquals(Arrays.asList("/3.0/action"), awaitRequests(1));
      assertEquals("1", saved("type"));
   }

   @Test
   public void startSessionWithoutOptionsSavesModeZeroAndSendsNothing() throws Exception {
      AppDriver.getInstance().startSession(this.host, 77, "secret");
      AppDriver.getInstance().startSessionQuiet(this.host, 78, "secret");
      // the quiet session's type is saved after its mode
      while(!"1".equals(saved("type"))) {
         Thread.sleep(20);
      }

      // The loop only shows that the quiet start has finished saving; the extra 200 ms gives any
      // stray request time to arrive before asserting that none did.
      Thread.sleep(200);
      assertEquals("0", saved("mode"));
      assertEquals(null, saved("click_id"));
      assertTrue(this.server.requests.isEmpty());
   }

   @Test
   public void sendEventAndSendInstallSendActions() throws Exception {
      startSession(1);
      AppDriver.sendEvent(this.host, "player-9", "tutorial");
      awaitRequests(2);
      assertEquals("tutorial", last().params().get("action"));
      assertEquals("player-9", last().params().get("identifier"));
      AppDriver.getInstance().sendInstall(this.host, "player-9");
      awaitRequests(3);
      assertEquals("install", last().params().get("action"));
   }

   @Test
   public void sendAchieveSendsForTheStoredUser() throws Exception {
      startSession(1);
      AppDriver.sendAchieve(this.host, "level-5");
      awaitRequests(2);
      assertEquals("level-5", last().params().get("action"));
      assertEquals("user-1", last().params().get("identifier"));
   }

   @Test
   public void sendMultiAchieveSendsTheStoredClick() throws Exception {
      startSession(1);
      AppDriver.sendMultiAchieve(this.host);
      // Index 1 is the second path recorded, after the one from the session start.
      assertEquals("/3.0/multi_achieve", awaitRequests(2).get(1));
      assertEquals("c-1", last().params().get("click_id"));
      assertEquals("ad-1", last().params().get("advertisement"));
   }

   @Test
   public void sendMultiAchieveWithoutALaunchClickWarnsAndSendsNothing() throws Exception {
      // The host is relaunched with null, so this test expects the click-based send to be refused.
      this.host = launch(null);
      startSession(1);
      AppDriver.sendMultiAchieve(this.host);
      assertTrue(warned("missing required parameter for multiAchieve request"));
      Thread.sleep(200);
      // The one request counted is the action request from the session start.
      assertEquals(1, this.server.requests.size());
   }

   @Test
   public void sendRewardSendsAPurchaseAndAConversionUnderModeThree() throws Exception {
      startSession(3);
      AppDriver.sendReward(this.host, "gem", "blue gem", 1.5f, 2, "first & only");
      List<String> paths = awaitRequests(4);
      // Under mode 3 the session start records two requests, so the reward's purchase and
      // conversion are paths 2 and 3, in either order.
      assertTrue(paths.toString(), paths.subList(2, 4).containsAll(Arrays.asList("/3.0/purchase", "/3.0/conversion")));
      assertEquals("first & only", last().params().get("note"));
      // The float 1.5f travels as the text "1.5".
      assertEquals("1.5", last().params().get("amount"));
   }

   @Test
   public void sendProgressAndSendConfirmSendUnderBitTwo() throws Exception {
      startSession(2);
      AppDriver.sendProgress(this.host, "50");
      AppDriver.sendConfirm(this.host, "done");
      List<String> paths = awaitRequests(3);
      assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/3.0/progress", "/3.0/confirm")));
   }

   @Test
   public void modeGatesRefuseSendsOutsideTheirBits() throws Exception {
      // Mode 1 sets only bit one, so both bit-two sends are refused; a later start without options
      // saves mode 0, which also refuses the event and the reward.
      startSession(1);
      AppDriver.sendProgress(this.host, "50");
      AppDriver.sendConfirm(this.host, "done");
      assertTrue(warned("can not execute under indicated mode"));
      ShadowLog.clear();
      AppDriver.getInstance().startSession(this.host, 77, "secret");
      AppDriver.sendEvent(this.host, "player-9", "tutorial");
      AppDriver.sendReward(this.host, "gem", "blue gem", 1.5f, 2, "note");
      assertTrue(warned("can not execute under indicated mode"));
      Thread.sleep(200);
      assertEquals(1, this.server.requests.size());
   }

   @Test
   public void aSessionWithoutAnIdentifierTakesTheSavedOne() throws Exception {
      this.host = launch(null);
      AppDriver.getInstance().startSessionWithOptions(this.host, 77, "secret", option(2, "saved-id"));
      awaitRequests(1);
      // This start passes a null identifier, so the one saved by the previous start must be sent.
      AppDriver.getInstance().startSessionWithOptions(this.host, 77, "secret", option(2, null));
      awaitRequests(2);
      assertEquals("saved-id", last().params().get("identifier"));
   }

   @Test
   public void urlsAreSignedWithTheMediaKey() throws Exception {
      AppDriver.getInstance().startSession(this.host, 77, "secret");
      String url = new TrackingRequest(new android.os.Bundle()).resolveUrl(this.host);
      String query = Uri.parse(url).getEncodedQuery();
      // Everything before "&digest=" is the signed part, so the digest must be the last parameter.
      String signed = query.substring(0, query.indexOf("&digest="));
      byte[] digest = MessageDigest.getInstance("SHA-256").digest((signed + "secret").getBytes(StandardCharsets.UTF_8));
      // %064x pads to 64 hex digits, restoring leading zeros that BigInteger drops, since the
      // digest is SHA-256 over the signed query followed by the key.
      assertEquals(String.format("%064x", new BigInteger(1, digest)), Uri.parse(url).getQueryParameter("digest"));
   }
}
