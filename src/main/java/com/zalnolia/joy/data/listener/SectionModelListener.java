package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.network.SectionModel;

import java.util.List;

/**
 * Callbacks for loading a page of sections.
 */
public interface SectionModelListener {

    void didLoadSectionsStart(SectionModel model);

    /**
     * sections and subscribedSections are delivered as separate lists; loadMore is true when this
     * answers a load-more request.
     */
    void didLoadSectionsSuccess(SectionModel model, List<Section> sections, List<Section> subscribedSections, boolean loadMore);

    void didLoadSectionsFail(SectionModel model, int statusCode, String responseString);
}
