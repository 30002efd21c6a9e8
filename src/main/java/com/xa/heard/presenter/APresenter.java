/*
 * Base for presenters that are Fragments: each holds its view in mView and a Context, and disposes
 * mSubscription on destroy. The constructor calls initStart before subclass field initializers
 * run, so subclasses create their state there, in fields without initializers.
 */
package com.xa.heard.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xa.heard.view.AppView;

import io.reactivex.disposables.Disposable;

/**
 *
 * 描述：所有P的基类
 */

public abstract class APresenter<V extends AppView> extends Fragment {
    public Context mContext;
    public V mView;
    protected Disposable mSubscription;


    public APresenter() {
        initStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal errors are printed and swallowed so that onDestroy finishes.
        try {
            if (mSubscription != null && !mSubscription.isDisposed()) {
                mSubscription.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initStart() {
    }
}
