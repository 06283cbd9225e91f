package com.zalnolia.joy.fragment;

/**
 * Base of the five bottom-tab fragments kept by MainFragmentManager.
 */
public abstract class BaseMainFragment extends BaseFragment {
}
