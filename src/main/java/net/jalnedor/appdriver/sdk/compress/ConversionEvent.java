package net.jalnedor.appdriver.sdk.compress;

/**
 * A reward sent as a conversion, under bit 1 of the mode.
 */
final class ConversionEvent extends PurchaseEvent {
   /**
    * It carries the same parameters as a purchase; only the request path "conversion" differs.
    */
   ConversionEvent(String eventName, String eventValue, float amount, int count, String note) {
      super("conversion", eventName, eventValue, amount, count, note);
   }
}
