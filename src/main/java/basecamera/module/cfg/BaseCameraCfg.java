package basecamera.module.cfg;

/**
 * Settings of the watch-remote camera module.
 */
public class BaseCameraCfg {

    /**
     * True while BaseCameraTakePhotoActivity is open, so the app does not start a second one.
     */
    public static boolean isStartUI = false;

    /**
     * Broadcast the app sends (watch shutter) to take a photo on the open camera screen.
     */
    public static final String ACTION_TAKE_PHOTO = "com.simpleCamera.takePhoto";

    /**
     * Broadcast the camera screen sends when the user leaves it, so the app can tell the watch.
     */
    public static final String ACTION_EXIT_CAMERA_FOR_DEV = "com.simpleCamera.exitCamera_for_dev";
}
