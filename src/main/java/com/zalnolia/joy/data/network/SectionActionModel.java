/*
 * Subscribes the current user to a section or removes that subscription, and reports the outcome
 * to a SectionActionModelListener. doSectionAction picks the handler call from the UserAction,
 * takes id and token from the UserModel singleton, and attaches a fresh response listener that
 * remembers the action and section id. That inner listener maps the transport callbacks and the
 * server's result code onto didActionStart, didActionSuccess and didActionFail.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.SectionActionModelListener;

import org.json.JSONObject;

public class SectionActionModel extends BaseDataModel {
    private SectionActionModelListener listener;

    public SectionActionModel(SectionActionModelListener listener) {
        this.listener = listener;
        this.networkHandler = new SectionActionHandler();
    }

    /**
     * No cancel() runs here, and each call gets its own response listener, so replies for several
     * sections can be told apart by the sectionId they carry. UserAction values other than the two
     * subscribe cases send no request and fire no callback.
     */
    public void doSectionAction(UserAction action, long sectionId) {
        SectionActionHandler handler = (SectionActionHandler) networkHandler;
        NetResponseListener responseListener = new SectionActionResponseListener(action, sectionId);

        switch (action) {
            case SECTION_SUBSCRIBE: {
                handler.subscribe(sectionId, getUserId(), getToken(), responseListener, false);
                break;
            }
            case SECTION_SUBSCRIBE_DELETE: {
                handler.subscribe(sectionId, getUserId(), getToken(), responseListener, true);
                break;
            }
        }
    }

    /**
     * Gives 0 when the user is not logged in, because UserModel.getUserId checks isLogined; the
     * request is still sent.
     */
    private long getUserId() {
        return UserModel.getInstance().getUserId();
    }

    private String getToken() {
        return UserModel.getInstance().getToken();
    }


    public class SectionActionResponseListener implements NetResponseListener {
        private UserAction action;
        private long sectionId;

        public SectionActionResponseListener(UserAction action, long sectionId) {
            this.action = action;
            this.sectionId = sectionId;
        }

        //NetResponseListener delegate
        @Override
        public void didLoadStart(BaseNetworkHandler handler) {
            if (listener != null) {
                listener.didActionStart(SectionActionModel.this, action);
            }
        }

        @Override
        public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
            handleSectionActionsResponse(jsonObject);
        }

        @Override
        public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
            if (listener != null) {
                listener.didActionFail(SectionActionModel.this, action, AppConstants.ERROR_CODE_FAILED, error.getMessage());
            }
        }

        private void handleSectionActionsResponse(JSONObject response) {
            int code = parseResponseCode(response);
            String errorMsg = parseResponseMessage(response);
            if (code == AppConstants.ERROR_CODE_SUCESS) {
                if (listener != null) {
                    listener.didActionSuccess(SectionActionModel.this, action, sectionId);
                }
            } else {
                if (listener != null) {
                    listener.didActionFail(SectionActionModel.this, action, code, errorMsg);
                }
            }
        }
    }
}
