package net.jalnedor.appdriver.sdk.compress;

/**
 * A progress value, sent under bit 2 of the mode.
 */
final class ProgressEvent extends RequestEvent {
   /**
    * A null value is sent as an empty "value" parameter.
    */
   ProgressEvent(String value) {
      super("progress");
      this.put("value", value);
   }
}
