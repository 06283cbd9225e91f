/*
 * Loads pages of sections together with the user's subscribed sections and passes both lists to a
 * SectionModelListener. loadSections works out paging from the last info and sends the request
 * through SectionHandler with this object as NetResponseListener. A successful reply is parsed
 * into the paging info and two section lists, which are then handed over with the loadMore flag of
 * the request.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.entity.SectionInfo;
import com.zalnolia.joy.data.listener.SectionModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionModel extends BaseDataModel implements NetResponseListener {
    private SectionModelListener listener;
    /**
     * Paging info of the last good reply, package-private, and read by loadSections only for
     * load-more.
     */
    SectionInfo lastSectionInfo;
    boolean loadMore;
    private List<Section> sections;
    private List<Section> subscribedSections;

    public SectionModel(SectionModelListener listener) {
        this.listener = listener;
        this.networkHandler = new SectionHandler();
    }

    /**
     * A fresh call asks for page 1 with DEFAULT_SECTION_COUNT and no cursor; a load-more after a
     * reply whose info gave next page 2 asks for page 2 with that info's count and cursor. With no
     * earlier info, load-more also asks for page 1.
     */
    public void loadSections(long userId, boolean loadMore) {
        cancel();

        long page = 1;
        long count = AppConstants.DEFAULT_SECTION_COUNT;
        String cursor = null;

        if (loadMore) {
            if (lastSectionInfo != null) {
                page = lastSectionInfo.getNextPage();
                count = lastSectionInfo.getCount();
                cursor = lastSectionInfo.getCursor();
            }
        }

        this.loadMore = loadMore;
        ((SectionHandler) networkHandler).loadSections(userId, page, count, cursor, this);
    }

    private void handleSectionsResponse(JSONObject response) {
        int code = parseResponseCode(response);
        String errorMsg = parseResponseMessage(response);
        if (code == AppConstants.ERROR_CODE_SUCESS) {
            // The info is parsed first, then the subscribed list, then the main list; each parse
            // fails on its own, so one missing key doesn't stop the others.
            parseSectionInfo(response);
            parseSections(response, true);
            parseSections(response, false);

            if (listener != null) {
                listener.didLoadSectionsSuccess(this, sections, subscribedSections, loadMore);
            }
        } else {
            if (listener != null) {
                listener.didLoadSectionsFail(this, code, errorMsg);
            }
        }
    }

    private void parseSectionInfo(JSONObject response) {
        if (response != null) {
            try {
                JSONObject sectionInfoJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_INFO);
                if (sectionInfoJson != null) {
                    String data = sectionInfoJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<SectionInfo>() {
                        }.getType();
                        lastSectionInfo = buildGson().fromJson(data, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One method serves both lists: parseSubscribed picks the field name and which list is set. An
     * empty array sets that list to null. A missing key throws inside getJSONArray and is only
     * printed, so the list keeps its value from the previous reply, unlike PostModel's posts,
     * which are cleared.
     */
    private void parseSections(JSONObject response, boolean parseSubscribed) {
        try {
            if (response != null) {
                String fieldName = parseSubscribed ? AppConstants.PROPERTY_SERVER_SECTION_SUBSCRIBED : AppConstants.PROPERTY_SERVER_DATA;
                JSONArray sectionsJson = response.getJSONArray(fieldName);
                if (sectionsJson != null && sectionsJson.length() > 0) {
                    String data = sectionsJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<ArrayList<Section>>() {
                        }.getType();
                        ArrayList<Section> sections = buildGson().fromJson(data, type);
                        if (parseSubscribed) {
                            this.subscribedSections = sections;
                        } else {
                            this.sections = sections;
                        }
                    }
                } else {
                    if (parseSubscribed) {
                        this.subscribedSections = null;
                    } else {
                        this.sections = null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didLoadStart(BaseNetworkHandler handler) {
        if (listener != null) {
            listener.didLoadSectionsStart(this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
        handleSectionsResponse(jsonObject);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
        // Transport failures report ERROR_CODE_FAILED with the Volley message; the stored lists
        // are left alone.
        if (listener != null) {
            listener.didLoadSectionsFail(this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
