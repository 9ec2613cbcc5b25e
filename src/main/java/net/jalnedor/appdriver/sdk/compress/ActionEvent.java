package net.jalnedor.appdriver.sdk.compress;

/**
 * An action of the user, sent under bit 1 of the mode; a session start sends the "start" action.
 */
final class ActionEvent extends RequestEvent {
   /**
    * The no-argument form is the action that a session start sends.
    */
   ActionEvent() {
      this("start");
   }

   /**
    * A null action is sent as an empty value.
    */
   ActionEvent(String action) {
      super("action");
      this.put("action", action);
   }

   // the given identifier takes the place of the stored one
   ActionEvent(String identifier, String action) {
      this(action);
      this.put("identifier", identifier);
   }
}
