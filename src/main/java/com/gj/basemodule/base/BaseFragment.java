/*
 * A template fragment whose subclasses fill in hooks that the lifecycle calls in a fixed order.
 * onAttach stores the host Activity in mActivity before onCreate runs initMembers, so members can
 * already use it. onCreateView inflates getLayoutRes() without attaching it to container, because
 * the fragment manager attaches it. The widget, listener and data hooks then all run with
 * mRootView set.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: initMembers() from onCreate; then the layout of getLayoutRes()
 * inflated into mRootView, initWidgets(), setEventsListeners() and initData(Bundle).
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity context; any other Context
        // throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMembers();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        initWidgets();
        setEventsListeners();
        // savedInstanceState is null on a first creation, so initData overrides must accept a null
        // bundle.
        initData(savedInstanceState);
        return mRootView;
    }

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle bundle) {
    }
}
