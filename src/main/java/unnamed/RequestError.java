package unnamed;

/**
 * Handed to an ErrorListener; its cause is the failure behind it.
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
