package com.fenratro.android.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.fenratro.android.R;

import java.util.ArrayList;

/**
 * Checks the storage permissions that the manifest asks for and requests the denied ones from the
 * activity. Only used from API 23 on, where permissions are granted at run time.
 */
public class RuntimePermissionHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_CODE = 1;
    private static RuntimePermissionHelper sInstance;

    private Activity mActivity;

    public static RuntimePermissionHelper getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new RuntimePermissionHelper();
        }
        sInstance.setActivity(activity);
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isAllMCPermissionAvailable() {
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the denied permissions. When the user has refused them before, a dialog explains
     * why first; the listener handles its buttons, and OK goes on to the request.
     */
    public void requestPermissionsIfDenied(final DialogInterface.OnClickListener listener) {
        ArrayList<String> denied = new ArrayList<String>();
        boolean explain = false;
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                explain |= mActivity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (denied.isEmpty()) {
            return;
        }
        final String[] request = denied.toArray(new String[denied.size()]);
        if (!explain) {
            mActivity.requestPermissions(request, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.permission_rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, which);
                        mActivity.requestPermissions(request, REQUEST_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
