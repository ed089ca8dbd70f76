package basecamera.module.cfg;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the results of the camera screen (photo saved, or failure) to whoever registered.
 */
public class CameraSateHelper {

    /** The camera could not be opened. */
    public static final int FAILURE_OPEN = 1;
    /** The photo could not be taken or saved. */
    public static final int FAILURE_TAKE = 2;

    private static final CameraSateHelper instance = new CameraSateHelper();
    private final List<CameraCallback> callbacks = new ArrayList<>();

    private CameraSateHelper() {
    }

    public static CameraSateHelper getInstance() {
        return instance;
    }

    public synchronized void registerCallback(CameraCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyTakePhotoSuccess(String fullImagePath) {
        for (CameraCallback callback : snapshot()) {
            callback.onTakePhotoSuccess(fullImagePath);
        }
    }

    public void notifyTakePhotoFailure(int reason) {
        for (CameraCallback callback : snapshot()) {
            callback.onTakePhotoFailure(reason);
        }
    }

    private synchronized List<CameraCallback> snapshot() {
        return new ArrayList<>(callbacks);
    }

    public interface CameraCallback {
        void onTakePhotoSuccess(String fullImagePath);

        void onTakePhotoFailure(int reason);
    }
}
