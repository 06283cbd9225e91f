/*
 * Callbacks for a SectionActionModel; each passes the UserAction involved, and success also
 * reports the id of the section the action applied to.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.network.SectionActionModel;

public interface SectionActionModelListener {

    void didActionStart(SectionActionModel model, UserAction action);

    void didActionSuccess(SectionActionModel model, UserAction action, long sectionId);

    void didActionFail(SectionActionModel model, UserAction action, int statusCode, String responseString);
}
