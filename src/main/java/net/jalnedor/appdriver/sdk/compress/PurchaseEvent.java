package net.jalnedor.appdriver.sdk.compress;

/**
 * A reward sent as a purchase, under bit 2 of the mode; a conversion carries the same parameters.
 */
class PurchaseEvent extends RequestEvent {
   PurchaseEvent(String eventName, String eventValue, float amount, int count, String note) {
      this("purchase", eventName, eventValue, amount, count, note);
   }

   /**
    * The name picks the request path, so subclasses can reuse these parameters under another path.
    */
   PurchaseEvent(String name, String eventName, String eventValue, float amount, int count, String note) {
      super(name);
      this.put("event_name", eventName);
      this.put("event_value", eventValue);
      // The amount goes in as float text, such as "120.5" for 120.5f; a whole amount shows as
      // "100.0".
      this.put("amount", String.valueOf(amount));
      this.put("count", String.valueOf(count));
      this.put("note", note);
   }
}
