package com.lormedex.feizao.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: a FragmentActivity, so a LifecycleOwner.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
