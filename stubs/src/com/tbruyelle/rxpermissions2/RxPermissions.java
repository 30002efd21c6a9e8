// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served): asks for runtime
// permissions through a headless fragment; request(...) emits true when all are granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        this((Context) activity);
    }

    protected RxPermissions(Context context) {
        this.context = context;
    }

    public boolean isGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (!isGranted(p)) return false;
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Each subscription adds its own fragment here, while the library reuses one fragment per
     * activity.
     */
    public Observable<Boolean> request(String... permissions) {
        if (allGranted(permissions)) return Observable.just(true);
        Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity)) return Observable.just(false);
        PublishSubject<Boolean> subject = PublishSubject.create();
        return subject.doOnSubscribe(d -> {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.subject = subject;
            fragment.owner = this;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitAllowingStateLoss();
        });
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PublishSubject<Boolean> subject;
        RxPermissions owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // This emits one Boolean for all names, while the library also offers requestEach,
            // which emits a Permission per name.
            subject.onNext(owner.allGranted(permissions));
            subject.onComplete();
        }
    }
}
