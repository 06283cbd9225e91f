/*
 * Callbacks a UserModel reports through, each tagged with UserModel.Action rather than UserAction;
 * failure adds the status code and response.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.network.UserModel;

public interface UserModelListener {

    void didUserStart(UserModel model, UserModel.Action action);

    void didUserSuccess(UserModel model, UserModel.Action action);

    void didUserFail(UserModel model, UserModel.Action action, int statusCode, String responseString);
}
