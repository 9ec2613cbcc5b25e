package net.jalnedor.appdriver.sdk.compress;

/**
 * An achievement for the advertisement and click stored from the launch URI.
 */
final class MultiAchieveEvent extends RequestEvent {
   /**
    * Null values are sent empty, as for every RequestEvent parameter.
    */
   MultiAchieveEvent(String advertisement, String clickId) {
      super("multi_achieve");
      this.put("advertisement", advertisement);
      this.put("click_id", clickId);
   }
}
