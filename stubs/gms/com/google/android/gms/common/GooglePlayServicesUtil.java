/*
 * Stand-in for Google Play Services (a host that can't be had here): the services count as
 * available when the package com.google.android.gms is installed on the device; when it is missing,
 * the error dialog offers its Play Store page.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {
    private static final String PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which are missing on this device.")
                .setPositiveButton("Get Google Play services", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), requestCode))
                .create();
    }
}
