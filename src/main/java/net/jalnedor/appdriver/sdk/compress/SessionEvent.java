package net.jalnedor.appdriver.sdk.compress;

/**
 * Sent when a session starts under bit 2 of the mode.
 */
final class SessionEvent extends RequestEvent {
   /**
    * It has no parameters of its own, only the media id and identifier that RequestTask adds.
    */
   SessionEvent() {
      super("session");
   }
}
