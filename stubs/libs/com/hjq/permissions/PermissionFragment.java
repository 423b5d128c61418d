/*
 * Stand-in for XXPermissions (com.hjq.permissions, old API): the headless fragment that holds one
 * system permission request and removes itself once the answer has been reported.
 * Written from the app's call sites only.
 */
package com.hjq.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionFragment extends Fragment {

    public static final String TAG = "com.hjq.permissions.PermissionFragment";
    static final int REQUEST_CODE = 0x2F;

    private String[] permissions;
    private OnPermission callback;

    static void request(FragmentActivity activity, String[] permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the system has lost its callback: nothing to report to.
        if (savedInstanceState != null || callback == null) {
            removeSelf();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] answered, @NonNull int[] grantResults) {
        FragmentActivity activity = getActivity();
        OnPermission callback = this.callback;
        this.callback = null;
        removeSelf();
        if (activity == null || callback == null) {
            return;
        }
        // An interrupted request comes back empty: then the current grants decide.
        List<String> answeredList = Arrays.asList(answered);
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            int i = answeredList.indexOf(permission);
            int result = i >= 0 && i < grantResults.length
                    ? grantResults[i] : ContextCompat.checkSelfPermission(activity, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        XXPermissions.report(activity, permissions, granted, callback);
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
