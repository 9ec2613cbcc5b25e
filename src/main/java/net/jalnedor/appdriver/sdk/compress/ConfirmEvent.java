package net.jalnedor.appdriver.sdk.compress;

/**
 * A confirmation value, sent under bit 2 of the mode.
 */
final class ConfirmEvent extends RequestEvent {
   /**
    * A null value is sent as an empty "value" parameter.
    */
   ConfirmEvent(String value) {
      super("confirm");
      this.put("value", value);
   }
}
