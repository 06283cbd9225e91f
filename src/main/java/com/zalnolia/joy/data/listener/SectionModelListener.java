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
     * sections and subscribeSections are delivered as separate lists; hasMore tells the listener
     * whether another page exists.
     */
    void didLoadSectionsSuccess(SectionModel model, List<Section> sections, List<Section> subscribeSections, boolean hasMore);

    void didLoadSectionsFail(SectionModel model, int statusCode, String responseString);
}
