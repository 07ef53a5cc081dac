/*
 * Checks and requests Android runtime permissions for callers that pass in an activity and a
 * result consumer. Each runtime request builds a new b_2 on that activity, calls q(true), names
 * the permissions with m or n, and hands the consumer to u, which delivers the outcome.
 * Install-packages access cannot be requested that way, so requestPackages and requestAll answer
 * it directly from hasInstallPackagesPermission. The three public arrays hold permission names,
 * and two of them mix single permissions with permission-group names.
 */
package org.cocos2dx.javascript.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import b.e.a.a_2;
import b.e.a.b_2;

import c.a.h.c_2;

import org.cocos2dx.javascript.AppActivity;

public class PermissionsUtil {

    /**
     * Six single permission names, including install-packages, which the request methods below
     * treat apart from the runtime ones.
     */
    public static String[] PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    /**
     * Mixes single permission names with permission-group names.
     */
    public static String[] PERMISSION_ALL = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission_group.LOCATION,
            Manifest.permission_group.PHONE,
            Manifest.permission_group.MICROPHONE,
            Manifest.permission_group.CAMERA
    };

    public static String[] PERMISSION_CAMERA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission_group.CAMERA,
            Manifest.permission_group.MICROPHONE
    };

    /**
     * Only the storage-write grant is checked; camera is not checked here.
     */
    public static boolean hasImageCameraPermission(Context context) {
        // Before Android 6.0 every permission is granted at install time, so there is nothing to
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /**
     * Install-packages is a special access that the user grants in the system settings from
     * Android 8.0 on, not through a runtime request; below that no app needs it granted.
     */
    public static boolean hasInstallPackagesPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Each request method but requestPackages builds a fresh b_2 on the given activity and
     * configures it the same way; only the requested names differ.
     */
    public static void requestPhone(FragmentActivity activity, c_2<Boolean> consumer) {
        b_2 phoneRequest = new b_2(activity);
        // Each request method repeats this q(true) call before naming its permissions.
        phoneRequest.q(true);
        phoneRequest
                .m(Manifest.permission.READ_PHONE_STATE)
                .u(consumer);
    }

    /**
     * Asks for coarse location only, not fine location.
     */
    public static void requestLocation(FragmentActivity activity, c_2<Boolean> consumer) {
        b_2 locationRequest = new b_2(activity);
        locationRequest.q(true);
        locationRequest
                .m(Manifest.permission.ACCESS_COARSE_LOCATION)
                .u(consumer);
    }

    public static void requestPackages(FragmentActivity activity, c_2<Boolean> consumer) {
        // Shows no prompt: the consumer is called at once on the calling thread with the current
        // install-packages state.
        consumer.accept(hasInstallPackagesPermission(activity));
    }

    /**
     * Takes an AppActivity, and asks for six permissions in one request, including phone state and
     * audio as well as camera.
     */
    public static void requestCamera(AppActivity activity, c_2<Boolean> consumer) {
        b_2 cameraRequest = new b_2(activity);
        cameraRequest.q(true);
        cameraRequest
                .m(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO
                )
                .u(consumer);
    }

    /**
     * Asks for storage write access alone.
     */
    public static void requestStorage(FragmentActivity activity, c_2<Boolean> consumer) {
        b_2 storageRequest = new b_2(activity);
        storageRequest.q(true);
        storageRequest
                .m(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .u(consumer);
    }

    /**
     * Uses n instead of m, and its consumer receives a_2 values rather than a Boolean; the
     * install-packages answer comes from hasInstallPackagesPermission.
     */
    @SuppressLint("CheckResult")
    public static void requestAll(FragmentActivity activity, c_2<a_2> consumer) {
        b_2 allRequest = new b_2(activity);
        allRequest.q(true);
        allRequest
                .n(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                        )
                .u(consumer);
        // Passed straight to the consumer rather than through allRequest, so the consumer gets
        // this extra a_2 in addition to what u delivers.
        consumer.accept(new a_2(Manifest.permission.REQUEST_INSTALL_PACKAGES,
                hasInstallPackagesPermission(activity)));

    }
}
