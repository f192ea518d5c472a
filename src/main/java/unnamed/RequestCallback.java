package unnamed;

/**
 * Callbacks of a DataRequest, both called on the main thread.
 */
public class RequestCallback {

    public interface SuccessListener {
        void onSuccess(Object obj);
    }

    public interface ErrorListener {
        void onError(String errorMessage, RequestError error);
    }
}
