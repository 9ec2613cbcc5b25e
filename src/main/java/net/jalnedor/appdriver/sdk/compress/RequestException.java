package net.jalnedor.appdriver.sdk.compress;

/**
 * Thrown when a request can't be built or sent.
 */
public class RequestException extends RuntimeException {
   /**
    * It is unchecked, so the throws clauses that name it don't force callers to catch it.
    */
   public RequestException(String message) {
      super(message);
   }
}
