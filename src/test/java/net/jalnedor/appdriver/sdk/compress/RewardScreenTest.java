/*
 * Checks each reward screen the way a host app reaches it. After startSession, a request call on
 * the host leads to a started intent for AppDriverActivity, and screen builds that activity so its
 * onCreate runs the request. The tests then read the URL the screen's web view loaded, or the
 * intent the screen started. They check its path and parameters, and whether invalid input leaves
 * the screen finishing.
 */
package net.jalnedor.appdriver.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The reward screens, requested as a host app does, in the SDK's activity as Android starts it.
 */
public class RewardScreenTest extends HostAppTest {
   private void startSession() {
      AppDriver.getInstance().startSession(this.host, 77, "secret");
   }

   // the SDK's activity, built from the intent that the host's request started
   private Activity screen() throws InterruptedException {
      // peek doesn't remove the intent, so the loop waits without consuming it; there is no
      // timeout, so a request that starts nothing keeps the test here.
      while(shadowOf(this.host).peekNextStartedActivity() == null) {
         Thread.sleep(20);
      }

      // getNext removes the intent, so the next call to screen waits for a new one.
      Intent intent = shadowOf(this.host).getNextStartedActivity();
      assertEquals(AppDriverActivity.class.getName(), intent.getComponent().getClassName());
      // setup runs onCreate, which runs the request or finishes.
      return Robolectric.buildActivity(AppDriverActivity.class, intent).setup().get();
   }

   // the web view of a screen's content: the request's FrameLayout holds it
   private static OfferWebView webViewIn(Activity screen) {
      ViewGroup content = screen.findViewById(android.R.id.content);
      // showPage sets a FrameLayout as the content view, so the first child of
      // android.R.id.content is that layout and its first child is the web view.
      return (OfferWebView)((ViewGroup)content.getChildAt(0)).getChildAt(0);
   }

   private static Uri shown(Activity screen) {
      return Uri.parse(shadowOf(webViewIn(screen)).getLastLoadedUrl());
   }

   @Test
   public void openOfferWallLoadsTheWallOnceASessionStarted() {
      // Before any session start, and with media id 0 after one, openOfferWall gives null.
      assertNull(AppDriver.openOfferWall(this.host, 77, "player-9"));
      startSession();
      assertNull(AppDriver.openOfferWall(this.host, 0, "player-9"));
      FrameLayout wall = AppDriver.openOfferWall(this.host, 77, "player 9");
      Uri url = Uri.parse(shadowOf((WebView)wall.getChildAt(0)).getLastLoadedUrl());
      assertEquals("/3.1/i", url.getPath());
      assertEquals("77", url.getQueryParameter("media_id"));
      // The space in player 9 checks that the identifier survives encoding in the URL and decoding
      // by getQueryParameter.
      assertEquals("player 9", url.getQueryParameter("identifier"));
   }

   @Test
   public void requestOfferWallShowsTheWall() throws Exception {
      startSession();
      AppDriver.getInstance().requestOfferWall(this.host, 77, "player-9");
      Uri url = shown(screen());
      assertEquals("/3.1/i", url.getPath());
      assertEquals("player-9", url.getQueryParameter("identifier"));
   }

   @Test
   public void requestPurchaseSendsTheItemAndRefusesANegativePrice() throws Exception {
      startSession();
      AppDriver.getInstance().requestPurchase(this.host, 77, "player-9", "sword", 120.5f, "Long sword", "sword.png");
      Uri url = shown(screen());
      assertEquals("sword", url.getQueryParameter("item_identifier"));
      assertEquals("120.5", url.getQueryParameter("item_price"));
      assertEquals("Long sword", url.getQueryParameter("item_name"));
      assertEquals("sword.png", url.getQueryParameter("item_image"));
      // A negative price leaves the screen finishing, because onCreate finishes when a request
      // isn't valid.
      AppDriver.getInstance().requestPurchase(this.host, 77, "player-9", "sword", -0.5f, "Long sword", "sword.png");
      assertTrue(screen().isFinishing());
   }

   @Test
   public void requestClickViewsTheClickUrlAndFinishes() throws Exception {
      startSession();
      AppDriver.getInstance().requestClick(this.host, 77, "player-9", 5);
      Activity screen = screen();
      // The click screen shows no page; instead it starts a view intent on the /3.0/c URL, with
      // campaign 5 in it.
      Intent view = shadowOf(screen).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals("/3.0/c", view.getData().getPath());
      assertEquals("5", view.getData().getQueryParameter("campaign_id"));
      assertTrue(screen.isFinishing());
      // Campaign 0 starts nothing, and the screen finishes.
      AppDriver.getInstance().requestClick(this.host, 77, "player-9", 0);
      screen = screen();
      assertNull(shadowOf(screen).getNextStartedActivity());
      assertTrue(screen.isFinishing());
   }

   @Test
   public void requestRewardShowsTheRewardPage() throws Exception {
      startSession();
      AppDriver.getInstance().requestReward(this.host, 77, "player-9", 5);
      Uri url = shown(screen());
      assertEquals("/3.1/r", url.getPath());
      assertEquals("5", url.getQueryParameter("campaign_id"));
   }

   @Test
   public void showCrosswallAndRequestCrosswallShowTheCrosswall() throws Exception {
      startSession();
      AppDriver.getInstance().showCrosswall(this.host, 12);
      Uri url = shown(screen());
      assertEquals("/3.0/xi", url.getPath());
      assertEquals("12", url.getQueryParameter("cross_media_id"));
      // showCrosswall is given no orientation here, yet the URL carries portrait; requestCrosswall
      // sends the orientation it is given.
      assertEquals("portrait", url.getQueryParameter("orientation"));
      AppDriver.getInstance().requestCrosswall(this.host, 12, "landscape");
      assertEquals("landscape", shown(screen()).getQueryParameter("orientation"));
   }

   @Test
   public void showInterstitialAndRequestInterstitialShowTheInterstitial() throws Exception {
      startSession();
      AppDriver.getInstance().showInterstitial(this.host, 12);
      Uri url = shown(screen());
      assertEquals("/3.0/si", url.getPath());
      assertEquals("portrait", url.getQueryParameter("orientation"));
      // Cross media id 0 fails CrosswallRequest.isValid, so the screen finishes without a page.
      AppDriver.getInstance().requestInterstitial(this.host, 0, "landscape");
      assertTrue(screen().isFinishing());
   }

   @Test
   public void trackingRequestResolvesTheTrackingUrl() {
      startSession();
      Bundle args = new Bundle();
      args.putInt("media_id", 77);
      args.putString("identifier", "player-9");
      args.putInt("campaign_id", 5);
      // No screen is involved here: the request is made straight from a bundle, and resolveUrl
      // alone gives the URL to check.
      Uri url = Uri.parse(new TrackingRequest(args).resolveUrl(this.host));
      assertEquals("/3.2/n", url.getPath());
      assertEquals("track", url.getQueryParameter("advertisement"));
      assertEquals("5", url.getQueryParameter("campaign_id"));
   }

   @Test
   public void offerPagesKeepWebLinksAndHandOnOtherSchemes() throws Exception {
      startSession();
      AppDriver.getInstance().requestReward(this.host, 77, "player-9", 5);
      Activity screen = screen();
      WebView webView = webViewIn(screen);
      // OfferWebViewClient returns false for https, which keeps the page in the view and starts
      // nothing; other schemes such as market go to a view intent started from the screen.
      assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.test/offer"));
      assertNull(shadowOf(screen).getNextStartedActivity());
      assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=game"));
      assertEquals("market", shadowOf(screen).getNextStartedActivity().getData().getScheme());
   }
}
