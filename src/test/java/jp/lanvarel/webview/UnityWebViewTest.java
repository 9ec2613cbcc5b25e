/*
 * Drives UnityWebView on a Robolectric activity the way its host calls it. init builds the
 * plug-in, calls Init with four distinct numbers and takes the web view from the FrameLayout that
 * Init added last to the activity's content. request calls the private Request method through
 * reflection. The tests check the layout Init sets up, when Request loads a page or only shows the
 * view again, and how the web view client treats ordinary links and the close scheme.
 */
package jp.lanvarel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in as Unity drives it: created, then Init, Request and IsActive called by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityWebViewTest {
   private UnityWebView plugin;
   private WebView webView;

   @Before
   public void init() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      this.plugin = new UnityWebView();
      // Distinct values show which margin each argument sets: left, top, right, then bottom.
      this.plugin.Init(activity, 10, 20, 30, 40);
      ViewGroup content = activity.findViewById(android.R.id.content);
      FrameLayout frame = (FrameLayout)content.getChildAt(content.getChildCount() - 1);
      this.webView = (WebView)frame.getChildAt(0);
   }

   private void request(String url, boolean reload) throws Exception {
      // Request is private, so setAccessible is needed before invoke, and any exception it throws
      // arrives wrapped in InvocationTargetException.
      Method request = UnityWebView.class.getDeclaredMethod("Request", String.class, boolean.class);
      request.setAccessible(true);
      request.invoke(this.plugin, url, reload);
   }

   @Test
   public void initLaysAHiddenWebViewOverTheActivity() {
      FrameLayout frame = (FrameLayout)this.webView.getParent();
      assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
      FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams)this.webView.getLayoutParams();
      assertEquals(10, margins.leftMargin);
      assertEquals(20, margins.topMargin);
      assertEquals(30, margins.rightMargin);
      assertEquals(40, margins.bottomMargin);
      assertFalse(this.plugin.IsActive());
   }

   @Test
   public void requestLoadsOnceAndReloadsOnlyWhenAsked() throws Exception {
      request("https://example.test/first", false);
      assertEquals("https://example.test/first", shadowOf(this.webView).getLastLoadedUrl());
      assertTrue(this.plugin.IsActive());
      // Hiding the view by hand shows that a later Request without reload makes the plug-in active
      // again while keeping the first page.
      this.webView.setVisibility(View.GONE);
      request("https://example.test/second", false);
      assertEquals("https://example.test/first", shadowOf(this.webView).getLastLoadedUrl());
      assertTrue(this.plugin.IsActive());
      request("https://example.test/second", true);
      assertEquals("https://example.test/second", shadowOf(this.webView).getLastLoadedUrl());
   }

   @Test
   public void theCloseSchemeHidesTheViewAndOtherLinksLoadInIt() throws Exception {
      request("https://example.test/first", false);
      // Returning false lets the web view load an https link itself, and the plug-in stays active.
      assertFalse(shadowOf(this.webView).getWebViewClient().shouldOverrideUrlLoading(this.webView, "https://example.test/next"));
      assertTrue(this.plugin.IsActive());
      shadowOf(this.webView).getWebViewClient().shouldOverrideUrlLoading(this.webView, "jp.lanvarel.webclose:done");
      assertFalse(this.plugin.IsActive());
   }
}
