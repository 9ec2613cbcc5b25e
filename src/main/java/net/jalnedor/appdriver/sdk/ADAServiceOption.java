package net.jalnedor.appdriver.sdk;

/**
 * Options of a session start: the mode bits that gate the send methods, and values kept in the
 * settings.
 */
public class ADAServiceOption {
   /**
    * Bit 1 gates actions and conversions; bit 2 gates sessions, progress values, confirmations and
    * purchases.
    */
   public int mode;
   public boolean verboseMode;
   public String identifier;
   public int refreshTime;
}
