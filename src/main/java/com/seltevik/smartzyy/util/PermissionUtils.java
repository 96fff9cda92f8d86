/*
 * Gives callers a yes/no answer for camera, microphone or storage access. Each check either
 * answers at once, or parks the listener in a tagged fragment under its request code and asks the
 * system. The answer is at once before Android 6, when the permission is already held, or for
 * storage from Android 10. When the system replies, the fragment's callback looks the listener up
 * by that code, answers it and removes it.
 */
package com.seltevik.smartzyy.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for a runtime permission and reports the answer to the listener. The request runs through a
 * headless fragment, which also hands the answer on to the activity's own onRequestPermissionsResult
 * with the request code (camera 3001, audio 3002, storage 3003).
 */
public class PermissionUtils {

    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_AUDIO = 3002;
    public static final int REQUEST_STORAGE = 3003;
    private static final String FRAGMENT_TAG = "permission_utils";

    /**
     * Called synchronously when no request is needed, otherwise later from the fragment's
     * callback.
     */
    public interface PermissionListener {
        void onPermissionResult(boolean granted);
    }

    public void checkCamera(Activity activity, PermissionListener listener) {
        check(activity, Manifest.permission.CAMERA, REQUEST_CAMERA, listener);
    }

    public void checkAudio(Activity activity, PermissionListener listener) {
        check(activity, Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO, listener);
    }

    /** From Android 10 the app writes only to its own folders, which need no permission. */
    public void checkStorage(Activity activity, PermissionListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The listener runs synchronously here, before checkStorage returns.
            listener.onPermissionResult(true);
            return;
        }
        check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE, listener);
    }

    private void check(Activity activity, String permission, int requestCode, PermissionListener listener) {
        // Below Android 6 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(true);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        // Finding the fragment by tag keeps one per activity, so repeated checks share its
        // listener map.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, because requestPermissions on a fragment
            // not yet attached throws.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // One listener per request code: a second check of the same kind before the answer
        // replaces the first listener.
        fragment.mListeners.put(requestCode, listener);
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Public and static so the framework can recreate it. A recreated instance starts with an
     * empty map, so an answer arriving then only reaches the activity.
     */
    public static class RequestFragment extends Fragment {
        final android.util.SparseArray<PermissionListener> mListeners = new android.util.SparseArray<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionListener listener = mListeners.get(requestCode);
            mListeners.remove(requestCode);
            if (listener != null) {
                // An empty result array, which the system gives when the request is interrupted,
                // counts as denied. Only the first entry is read, since each request asks for one
                // permission.
                listener.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            if (getActivity() != null) {
                getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
