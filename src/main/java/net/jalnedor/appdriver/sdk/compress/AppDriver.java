/*
 * Public entry points of the SDK. The session start methods configure SdkSettings and then hand a
 * SetupRunnable to the shared executor. The request methods pack their arguments and a requestType
 * name into a Bundle and hand it to a BundleRunnable. The static send methods read the mode from
 * SdkSettings, check one bit, build a RequestTask with one event and run it on the executor.
 * openOfferWall is the exception: it builds its view on the caller's thread. Most failures are
 * logged rather than thrown.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalnedor.appdriver.sdk.ADAServiceOption;

public final class AppDriver {
   /**
    * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
    * get an instance.
    */
   private static AppDriver instance = null;
   // runs the setup, request and send tasks; idle threads end after a minute
   static final ExecutorService executor = Executors.newCachedThreadPool();

   private AppDriver() {
   }

   /**
    * Returns null when settings are not ready, when the request fails isValid, or when building
    * the layout throws. Callers must check for null before adding the result to a view.
    */
   public static FrameLayout openOfferWall(Activity activity, int mediaId, String identifier) {
      FrameLayout layout = null;

      try {
         Log.i("appdriver-log", "AppDriver SDK open OfferWall start");
         if(SdkSettings.from(activity).isReady()) {
            Bundle bundle = new Bundle();
            bundle.putInt("media_id", mediaId);
            bundle.putString("identifier", identifier);
            // The type travels as the enum constant's name, not the enum value itself.
            bundle.putString("requestType", RequestType.REWARD_INDEX_I.name());
            OfferWallRequest request = new OfferWallRequest(bundle);
            if(request.isValid()) {
               layout = request.getLayout(activity);
            }
         }

         Log.i("appdriver-log", "AppDriver SDK open OfferWall end");
      } catch (RequestException e) {
         Log.e("appdriver-log", "AppDriver SDK open OfferWall failed!", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }

      return layout;
   }

   private static String getOrientation(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      // Anything but landscape, including undefined, counts as portrait.
      return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
   }

   /**
    * Synchronized so that two threads calling this for the first time at once still share one
    * instance.
    */
   public static synchronized AppDriver getInstance() {
      if(instance == null) {
         instance = new AppDriver();
      }

      return instance;
   }

   /**
    * type is 0 for the startSession variants and 1 for the startSessionQuiet variants. Without
    * options the mode is configured as 0. configure must come before the setter calls, since those
    * go through SdkSettings.from on the same context.
    */
   private void setupSession(Activity activity, int mediaId, String key, int type, ADAServiceOption option) {
      try {
         // The application context is used for settings, while the Activity itself is handed to
         // SetupRunnable for reading the launch intent.
         Context applicationContext = activity.getApplicationContext();
         if(option != null) {
            SdkSettings.configure(applicationContext, mediaId, key, option.mode, type);
            SdkSettings.from(applicationContext).setVerboseMode(option.verboseMode);
            SdkSettings.from(applicationContext).setIdentifier(option.identifier);
            SdkSettings.from(applicationContext).setRefreshTime(option.refreshTime);
         } else {
            SdkSettings.configure(applicationContext, mediaId, key, 0, type);
         }

         // Loading settings and the first events run off the calling thread.
         executor.execute(new SetupRunnable(this, applicationContext, activity));
      } catch (RequestException e) {
         Log.e("appdriver-log", "AppDriver SDK setup failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   /**
    * Returns at once. The Bundle is handled later on an executor thread, and any error there is
    * not reported to the caller.
    */
   private void sendRequest(Activity activity, Bundle bundle) {
      executor.execute(new BundleRunnable(this, activity, bundle));
   }

   /**
    * Needs bit 1 of the mode and both click_id and advertisement, which saveLaunchParams stores
    * from the launch URI.
    */
   public static void sendMultiAchieve(Context context) {
      ContextHolder holder = new ContextHolder(context);

      try {
         // If the held reference yields null, the method returns without sending or logging
         // anything. The other send methods follow the same pattern.
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            int mode = SdkSettings.from(heldContext).getMode();
            PreferenceStore store = new PreferenceStore(heldContext);
            String clickId = store.get("click_id", null);
            String advertisement = store.get("advertisement", null);
            // Example: mode 3 gives 3 & 1 = 1, so it passes. Mode 2 gives 2 & 1 = 0, so only a
            // warning is logged.
            if((mode & 1) == 1) {
               if(clickId != null && advertisement != null) {
                  RequestTask task = holder.createTask(heldContext);
                  task.addEvent(new MultiAchieveEvent(advertisement, clickId));
                  executor.execute(task);
               } else {
                  Log.w("appdriver-log", "missing required parameter for multiAchieve request");
               }
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   public static void sendAchieve(Context context, String action) {
      ContextHolder holder = new ContextHolder(context);

      try {
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            if((SdkSettings.from(heldContext).getMode() & 1) == 1) {
               PreferenceStore store = new PreferenceStore(heldContext);
               String userId = store.getUserId();
               // Unlike the other send methods, this builds the task directly with the stored user
               // id instead of calling holder.createTask.
               RequestTask task = new RequestTask(heldContext, userId);
               task.addEvent(new ActionEvent(action));
               executor.execute(task);
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   public static void sendEvent(Context context, String identifier, String action) {
      ContextHolder holder = new ContextHolder(context);

      try {
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            if((SdkSettings.from(heldContext).getMode() & 1) == 1) {
               RequestTask task = holder.createTask(heldContext);
               task.addEvent(new ActionEvent(identifier, action));
               executor.execute(task);
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   /**
    * Only RequestException is caught here, so any other throwable reaches the caller, unlike the
    * other send methods.
    */
   public static void sendReward(Context context, String eventName, String eventValue, float amount, int count, String note) {
      ContextHolder holder = new ContextHolder(context);

      try {
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            RequestTask task = holder.createTask(heldContext);
            int mode = SdkSettings.from(heldContext).getMode();
            // Example: mode 3 adds a PurchaseEvent and then a ConversionEvent. Mode 2 adds only
            // the purchase. Mode 4 passes this check but sets neither bit, so the task runs with
            // no events.
            if(mode > 0) {
               if((mode & 2) == 2) {
                  task.addEvent(new PurchaseEvent(eventName, eventValue, amount, count, note));
               }

               if((mode & 1) == 1) {
                  task.addEvent(new ConversionEvent(eventName, eventValue, amount, count, note));
               }

               executor.execute(task);
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      }
   }

   // stores the tracking parameters of the launching intent
   static void saveLaunchParams(AppDriver appDriver, Activity activity) {
      // data is null when the activity was not started with a URI, and then nothing is stored.
      Uri data = activity.getIntent().getData();
      if(data != null) {
         PreferenceStore store = new PreferenceStore(activity);
         store.put("click_id", data.getQueryParameter("click_id"));
         // The cookie_identifier query value is stored under the key identifier.
         store.put("identifier", data.getQueryParameter("cookie_identifier"));
         store.put("user", data.getQueryParameter("user"));
         store.put("advertisement", data.getQueryParameter("advertisement"));
      }
   }

   /**
    * Gated on bit 2 of the mode, like sendConfirm, while sendAchieve and sendEvent use bit 1.
    */
   public static void sendProgress(Context context, String value) {
      ContextHolder holder = new ContextHolder(context);

      try {
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            if((SdkSettings.from(heldContext).getMode() & 2) == 2) {
               RequestTask task = holder.createTask(heldContext);
               task.addEvent(new ProgressEvent(value));
               executor.execute(task);
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   public static void sendConfirm(Context context, String value) {
      ContextHolder holder = new ContextHolder(context);

      try {
         Context heldContext = holder.reference.get();
         if(heldContext != null) {
            if((SdkSettings.from(heldContext).getMode() & 2) == 2) {
               RequestTask task = holder.createTask(heldContext);
               task.addEvent(new ConfirmEvent(value));
               executor.execute(task);
            } else {
               Log.w("appdriver-log", "can not execute under indicated mode");
            }
         }
      } catch (RequestException e) {
         Log.e("appdriver-log", "Communication failed", e);
      } catch (Throwable e) {
         Log.e("appdriver-log", "AppDriver SDK internal error", e);
      }
   }

   /**
    * The orientation is read once, when this is called.
    */
   public final void showCrosswall(Activity activity, int crossMediaId) {
      this.requestCrosswall(activity, crossMediaId, getOrientation(activity));
   }

   public final void startSession(Activity activity, int mediaId, String key) {
      this.setupSession(activity, mediaId, key, 0, null);
   }

   /**
    * Carries campaign_id, which RewardRetrieveRequest requires to be above 0.
    */
   public final void requestReward(Activity activity, int mediaId, String identifier, int campaignId) {
      Bundle bundle = new Bundle();
      bundle.putInt("media_id", mediaId);
      bundle.putString("identifier", identifier);
      bundle.putInt("campaign_id", campaignId);
      bundle.putString("requestType", RequestType.REWARD_RETRIEVE_R.name());
      this.sendRequest(activity, bundle);
   }

   /**
    * Uses the same request type as requestOfferWall. The item_* keys are the ones
    * OfferWallRequest.getParams adds to its parameters.
    */
   public final void requestPurchase(Activity activity, int mediaId, String identifier, String itemIdentifier, float itemPrice, String itemName, String itemImage) {
      Bundle bundle = new Bundle();
      bundle.putInt("media_id", mediaId);
      bundle.putString("identifier", identifier);
      bundle.putString("item_identifier", itemIdentifier);
      bundle.putFloat("item_price", itemPrice);
      bundle.putString("item_name", itemName);
      bundle.putString("item_image", itemImage);
      bundle.putString("requestType", RequestType.REWARD_INDEX_I.name());
      this.sendRequest(activity, bundle);
   }

   public final void startSessionWithOptions(Activity activity, int mediaId, String key, ADAServiceOption option) {
      this.setupSession(activity, mediaId, key, 0, option);
   }

   public final void showInterstitial(Activity activity, int crossMediaId) {
      this.requestInterstitial(activity, crossMediaId, getOrientation(activity));
   }

   public final void startSessionQuiet(Activity activity, int mediaId, String key) {
      this.setupSession(activity, mediaId, key, 1, null);
   }

   /**
    * RewardClickRequest requires both media_id and campaign_id to be above 0.
    */
   public final void requestClick(Activity activity, int mediaId, String identifier, int campaignId) {
      Bundle bundle = new Bundle();
      bundle.putInt("media_id", mediaId);
      bundle.putString("identifier", identifier);
      bundle.putInt("campaign_id", campaignId);
      bundle.putString("requestType", RequestType.REWARD_CLICK_C.name());
      this.sendRequest(activity, bundle);
   }

   public final void startSessionQuietWithOptions(Activity activity, int mediaId, String key, ADAServiceOption option) {
      this.setupSession(activity, mediaId, key, 1, option);
   }

   /**
    * Delegates to the static sendEvent with the fixed action "install", so bit 1 of the mode must
    * be set.
    */
   public final void sendInstall(Context context, String identifier) {
      sendEvent(context, identifier, "install");
   }

   public final void requestOfferWall(Activity activity, int mediaId, String identifier) {
      Bundle bundle = new Bundle();
      bundle.putInt("media_id", mediaId);
      bundle.putString("identifier", identifier);
      bundle.putString("requestType", RequestType.REWARD_INDEX_I.name());
      this.sendRequest(activity, bundle);
   }

   /**
    * Unlike the reward requests, this carries cross_media_id and orientation rather than media_id
    * and identifier.
    */
   public final void requestCrosswall(Activity activity, int crossMediaId, String orientation) {
      Bundle bundle = new Bundle();
      bundle.putInt("cross_media_id", crossMediaId);
      bundle.putString("orientation", orientation);
      bundle.putString("requestType", RequestType.REWARD_CROSSWALL_XI.name());
      this.sendRequest(activity, bundle);
   }

   public final void requestInterstitial(Activity activity, int crossMediaId, String orientation) {
      Bundle bundle = new Bundle();
      bundle.putInt("cross_media_id", crossMediaId);
      bundle.putString("orientation", orientation);
      bundle.putString("requestType", RequestType.REWARD_INTERSTATIAL_SI.name());
      this.sendRequest(activity, bundle);
   }
}
