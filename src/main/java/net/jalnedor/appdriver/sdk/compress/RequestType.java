package net.jalnedor.appdriver.sdk.compress;

/**
 * The kinds of request that a bundle names under "requestType".
 */
enum RequestType {
   REWARD_INDEX_I,
   REWARD_CLICK_C,
   REWARD_RETRIEVE_R,
   /**
    * There is no case for this in AppDriverActivity, so a bundle naming it only finishes the
    * activity.
    */
   REWARD_SCHEME_TRACKING_N,
   REWARD_CROSSWALL_XI,
   REWARD_INTERSTATIAL_SI
}
