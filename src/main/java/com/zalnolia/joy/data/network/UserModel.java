/*
 * Holds the logged-in user for the whole app as a lazily created singleton and drives login,
 * logout and profile loading through UserHandler. Id and token live in fields and are mirrored
 * into SPUtils storage, so login can recover them from an earlier run and confirm them by fetching
 * the profile. Each request gets a UserResponseListener tied to an Action, whose reply handler
 * updates the shared state before telling the caller's UserModelListener. The public getters hide
 * id, token and user until isLogined is true.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.MeUser;
import com.zalnolia.joy.data.listener.UserModelListener;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends BaseDataModel {
    public enum Action {
        LOGIN,
        SNS_LOGIN,
        LOGOUT,
        GET_UERINFO
    }

    private MeUser user;
    private long userId;
    private String token;
    /**
     * Gate for the public getters; set only by saveUser and by a successful GET_UERINFO reply with
     * a token, and cleared by resetUser.
     */
    private boolean isLogined;
    private static UserModel instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from each creating an instance.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new UserModel();
                }
            }
        }
        return instance;
    }

    private UserModel() {
        this.networkHandler = new UserHandler();
    }


    public boolean isLogined() {
        return isLogined;
    }

    public MeUser getUser() {
        return isLogined() ? user : null;
    }

    /**
     * Returns 0 while logged out even if recoverUser has filled the field; loadUserInfo and logout
     * read the field directly.
     */
    public long getUserId() {
        return isLogined() ? userId : 0;
    }

    public String getToken() {
        return isLogined() ? token : null;
    }

    public void resetLoginState() {
        resetUser();
    }

    /**
     * True for 1 to 64 characters; null and empty are rejected by TextUtils.isEmpty before length
     * is read.
     */
    public boolean checkNameValid(String name) {
        return !TextUtils.isEmpty(name) && name.length() <= 64;
    }

    /**
     * Does nothing when already logged in. Otherwise the stored id and token are read back first,
     * so loadUserInfo sees a userId above 0 and fetches the profile; with nothing stored the id
     * stays 0 and the listener gets ERROR_CODE_NOT_LOGINED.
     */
    public void login(UserModelListener listener) {
        if (!isLogined()) {
            recoverUser();
            loadUserInfo(listener);
        }
    }

    public void snsLogin(String name, String snsType, String snsId, String code, String accessToken, String refreshToken, long expiresIn, UserModelListener listener) {
        cancel();
        ((UserHandler) networkHandler).snsLogin(name, snsType, snsId, code, accessToken, refreshToken, expiresIn, new UserResponseListener(Action.SNS_LOGIN, listener));
    }

    public void logout(UserModelListener listener) {
        cancel();
        ((UserHandler) networkHandler).logout(userId, token, new UserResponseListener(Action.LOGOUT, listener));
    }

    /**
     * Logged in gives an immediate success with no request; a known id without login fetches the
     * profile; an id of 0 or below fails at once with ERROR_CODE_NOT_LOGINED and an empty message.
     */
    public void loadUserInfo(UserModelListener listener) {
        if (userId > 0) {
            if (isLogined()) {
                if (listener != null) {
                    listener.didUserSuccess(this, Action.GET_UERINFO);
                }
            } else {
                ((UserHandler) networkHandler).loadUserInfo(userId, new UserResponseListener(Action.GET_UERINFO, listener));
            }
        } else {
            if (listener != null) {
                listener.didUserFail(this, Action.GET_UERINFO, AppConstants.ERROR_CODE_NOT_LOGINED, "");
            }
        }
    }


    /**
     * When the data object is missing the exception is printed and user keeps its previous value.
     */
    private void parseUser(JSONObject response) {
        if (response != null) {
            try {
                JSONObject userJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_DATA);
                if (userJson != null) {
                    String data = userJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<MeUser>() {
                        }.getType();
                        user = buildGson().fromJson(data, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored id and token come from the parsed user. If parsing failed, user is null and the
     * NPE is caught before isLogined is set.
     */
    private void saveUser() {
        try {
            userId = user.getId();
            token = user.getToken();
            isLogined = true;
            SPUtils.put(AppConstants.SP_PROPERTY_USER_ID, userId);
            SPUtils.put(AppConstants.SP_PROPERTY_TOKEN, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetUser() {
        try {
            isLogined = false;
            user = null;
            userId = 0;
            token = null;
            SPUtils.remove(AppConstants.SP_PROPERTY_USER_ID);
            SPUtils.remove(AppConstants.SP_PROPERTY_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only userId and token, not user or isLogined; a failed cast is caught and printed, and
     * a failure on the id line skips the token.
     */
    private void recoverUser() {
        try {
            userId = (long) SPUtils.get(AppConstants.SP_PROPERTY_USER_ID, 0L);
            token = (String) SPUtils.get(AppConstants.SP_PROPERTY_TOKEN, null);
            L.d("recover (%s)", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class UserResponseListener implements NetResponseListener {
        private Action action;
        private UserModelListener listener;

        public UserResponseListener(Action action, UserModelListener listener) {
            this.action = action;
            this.listener = listener;
        }

        //NetResponseListener delegate
        @Override
        public void didLoadStart(BaseNetworkHandler handler) {
            if (listener != null) {
                listener.didUserStart(UserModel.this, action);
            }
        }

        @Override
        public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
            handleUserResponse(jsonObject);
        }

        @Override
        public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
            if (listener != null) {
                listener.didUserFail(UserModel.this, action, AppConstants.ERROR_CODE_FAILED, error.getMessage());
            }
        }

        /**
         * SNS_LOGIN parses and persists the user, LOGOUT clears everything, GET_UERINFO parses the
         * profile; LOGIN has no case and only reaches the listener. A NOT_LOGINED code clears the
         * session and stored keys before failing; other codes fail without touching state.
         */
        private void handleUserResponse(JSONObject response) {
            int code = parseResponseCode(response);
            String errorMsg = parseResponseMessage(response);
            if (code == AppConstants.ERROR_CODE_SUCESS) {
                switch (action) {
                    case SNS_LOGIN:
                        parseUser(response);
                        saveUser();
                        break;
                    case LOGOUT:
                        resetUser();
                        break;
                    case GET_UERINFO:
                        parseUser(response);

                        //如果token没有返回，那么需要使用本地的
                        if (user != null && token != null) {
                            // With a null token the user is parsed but isLogined stays false, so
                            // getUser still returns null.
                            user.setToken(token);
                            isLogined = true;
                        }
                        break;
                    default:
                        break;
                }

                if (listener != null) {
                    listener.didUserSuccess(UserModel.this, action);
                }
            } else if (code == AppConstants.ERROR_CODE_NOT_LOGINED) {
                resetUser();
                if (listener != null) {
                    listener.didUserFail(UserModel.this, action, code, errorMsg);
                }
            } else {
                if (listener != null) {
                    listener.didUserFail(UserModel.this, action, code, errorMsg);
                }
            }
        }
    }
}
