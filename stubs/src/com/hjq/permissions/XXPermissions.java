// Stand-in for XXPermissions (com.hjq.permissions, not served): asks for permissions not yet
// granted (the runtime dialog, or the settings screen of a special one) through a headless
// fragment, then reports granted and denied lists.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;
    private OnPermissionDescription description;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Whether every one of the permissions is granted already; asks nothing. */
    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission p : permissions) {
            if (!p.isGranted(context)) return false;
        }
        return true;
    }

    /** Opens the app's own settings screen, where its permissions are granted. */
    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions permissions(List<IPermission> list) {
        permissions.addAll(list);
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * This stub checks nothing before asking. The library, in a debuggable build, checks the
     * requested permissions against the manifest and target SDK and throws on a mismatch.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<IPermission> missing = new ArrayList<>();
        for (IPermission p : permissions) {
            if (!p.isGranted(context)) missing.add(p);
        }
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            finish(activity, callback);
            return;
        }
        if (description != null) description.showDescription(activity, missing);
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    void finish(Activity activity, OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission p : permissions) {
            (p.isGranted(context) ? granted : denied).add(p);
        }
        if (description != null && activity != null) description.dismissDescription(activity);
        if (interceptor != null) interceptor.onRequestPermissionEnd(activity, granted, denied);
        callback.onResult(granted, denied);
    }

    /** Asks for the runtime permissions first, then opens each special one's screen in turn. */
    public static class RequestFragment extends Fragment {
        XXPermissions request;
        List<IPermission> missing;
        OnPermissionCallback callback;
        private int nextSpecial = -1;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> names = new ArrayList<>();
            for (IPermission p : missing) {
                if (p.settingsIntent(requireContext()) == null) names.add(p.getPermissionName());
            }
            if (names.isEmpty()) {
                nextSpecial();
            } else {
                requestPermissions(names.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            nextSpecial();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            nextSpecial();
        }

        private void nextSpecial() {
            while (++nextSpecial < missing.size()) {
                Intent intent = missing.get(nextSpecial).settingsIntent(requireContext());
                if (intent != null) {
                    try {
                        startActivityForResult(intent, 2);
                        return;
                    } catch (RuntimeException ignored) {
                        // No screen for it on this device: it stays denied.
                    }
                }
            }
            Activity activity = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.finish(activity, callback);
        }
    }
}
