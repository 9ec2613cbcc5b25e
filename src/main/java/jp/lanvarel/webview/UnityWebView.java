/*
 * Puts an Android WebView on top of an activity's content, with JavaScript on and zoom off, and
 * shows or hides it. Init must run first: it creates the view, wraps it in a full-screen
 * FrameLayout with the given margins, and starts it hidden. Request loads a URL only the first
 * time or when reload is true, and then shows the view. Every view change goes through
 * runOnUiThread, so the Context passed to Init must be an Activity.
 */
package jp.lanvarel.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class UnityWebView {

  /**
   * Assigned only inside a UI-thread runnable, so it can still be null just after Init returns on
   * another thread.
   */
  private WebView web_view;
  /**
   * Becomes true once the first load has been posted; after that, Request loads again only when
   * reload is true.
   */
  private boolean is_web_view_run = false;
  private Context context;

  /**
   * The order of steps matters because each step posts a runnable and runOnUiThread keeps them in
   * order. The layout step and the hide step both use web_view, which exists only after the
   * InitWebView runnable has run.
   */
  public void Init(Context context, int left_margin, int top_margin, int right_margin,int bottom_margin) {
    this.context = context;

    InitWebView();
    InitLayout(left_margin, top_margin, right_margin, bottom_margin);
    SetActive(false);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void InitWebView() {
    // Throws ClassCastException if the Context is not an Activity.
    Activity a = (Activity)context;
    a.runOnUiThread(new Runnable(){
      @Override
      public void run() {
        web_view = new WebView(context);
        WebSettings web_setting = web_view.getSettings();
        web_view.setWebViewClient(new WebViewClient(){
          
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL, so the WebView does
            // not load it.
            boolean ret = true;
            // the close scheme hides the view instead of loading anything
            if (url.startsWith("jp.lanvarel.webclose:")) {
              view.stopLoading();
              view.setVisibility(View.GONE);
              // Passing true also removes the cached files on disk, not only the in-memory cache.
              view.clearCache(true);
            } else {
              // WebViewClient's default returns false, so every other URL loads in the view as
              // normal.
              ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
          }
        });

        web_setting.setSupportZoom(false);
        web_setting.setBuiltInZoomControls(false);
        web_setting.setJavaScriptEnabled(true);
      }
    });
  }

  private void InitLayout(final int margin_left, final int margin_top, final int margin_right, final int margin_bottom) {
    Activity a = (Activity)context;
    a.runOnUiThread(new Runnable(){
      @Override
      public void run() {
        // addContentView adds this layout over the activity's existing content instead of
        // replacing it.
        FrameLayout frame_layout = new FrameLayout(context);
        ((Activity)context).addContentView(
          frame_layout, 
                                           new ViewGroup.LayoutParams(
                                                                        ViewGroup.LayoutParams.MATCH_PARENT, 
                                                                        ViewGroup.LayoutParams.MATCH_PARENT
                                                                        )
                                           );

        FrameLayout.LayoutParams frame_layout_param = new FrameLayout.LayoutParams(
                                                                                   FrameLayout.LayoutParams.MATCH_PARENT,
                                                                                   FrameLayout.LayoutParams.MATCH_PARENT,
                                                                                   Gravity.NO_GRAVITY
                                                                                   );
        // Margins are in pixels. They inset the WebView inside a layout that fills the screen.
        frame_layout_param.setMargins(margin_left, margin_top, margin_right, margin_bottom);
        frame_layout.addView(web_view, frame_layout_param);
      }
    });
  }


  /**
   * GONE also removes the view from layout, so a hidden view takes up no space.
   */
  private void SetActive(final boolean active) {
    Activity a = (Activity)context;
    a.runOnUiThread(new Runnable(){
      @Override
      public void run() {
        if (active) {
          web_view.setVisibility(View.VISIBLE);
        } else {
          web_view.setVisibility(View.GONE);
        }
      }
    });
  }
 
  /**
   * For example, a first call with reload=false loads the URL. A second call with reload=false
   * loads nothing and only shows the view again. The view is shown in every case.
   */
  private void Request(final String request_url, boolean reload) {
    if (is_web_view_run == false || reload) {
      Activity a = (Activity)context;
      a.runOnUiThread(new Runnable(){
        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void run() {
          web_view.loadUrl(request_url);
        }
      });
      // The flag is set on the calling thread right after posting, before the load has actually
      // run on the UI thread.
      is_web_view_run = true;
    }
    SetActive(true);
  }

  public boolean IsActive() {
    // Returns false before the UI-thread runnable has created the view.
    return web_view != null && web_view.getVisibility() == View.VISIBLE;
  }
}
