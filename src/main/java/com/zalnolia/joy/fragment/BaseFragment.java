package com.zalnolia.joy.fragment;

import android.support.v4.app.Fragment;

import com.zalnolia.joy.data.network.UserModel;

/**
 * 所有Fragment的基类，登录状态和用户ID与BaseActivity一样取自UserModel
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isLogined() {
        // Read fresh on every call, so a login or logout shows up without reloading the fragment.
        return UserModel.getInstance().isLogined();
    }

    /**
     * Read from the shared UserModel on every call, so loads always send the current user's id.
     */
    protected long getUserId() {
        return UserModel.getInstance().getUserId();
    }
}
