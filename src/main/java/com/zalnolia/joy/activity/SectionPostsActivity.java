/*
 * Shows the posts of one section in a PostsActivity subclass. handleIntent reads the section id
 * from the launching Intent, and onRefresh and onLoadMore ask PostModel to load that section's
 * first page or next page. The same PostModel also supplies the section that getTitleText and
 * getAdapter read, so the title is empty and the header section is null until that model holds a
 * section. Each load also sends a List tracking event with the section id and the current title.
 */
package com.zalnolia.joy.activity;

import android.content.Context;
import android.content.Intent;

import com.zalnolia.joy.adapter.PostAdapter;
import com.zalnolia.joy.adapter.SectionPostAdapter;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.network.PostModel;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;

import java.util.List;

public class SectionPostsActivity extends PostsActivity {
    public static final String SECTION_ID = "section_id";

    private PostModel dataService;
    private long sectionId;
    private SectionPostAdapter.SectionHolder sectionHolder;
    private PostAdapter sectionPostAdapter;

    public SectionPostsActivity() {
        super();
        // One holder is created here and reused; getAdapter writes the current section into it on
        // every call while the adapter itself stays the same.
        this.sectionHolder = new SectionPostAdapter.SectionHolder();
        this.dataService = new PostModel(this);
    }


    /**
     * Only the id is put in the Intent; handleIntent reads it back and uses 0 when the extra is
     * missing.
     */
    public static void startActivityForSection(Context context, long sectionId) {
        Intent intent = new Intent(context, SectionPostsActivity.class);
        intent.putExtra(SECTION_ID, sectionId);
        context.startActivity(intent);
    }


    @Override
    protected String getTitleText() {
        return dataService.getSection() == null? "": dataService.getSection().getTitle();
    }


    @Override
    protected PostAdapter getAdapter(List<Post> postList) {
        // The section is set before the null check, so every call updates the header even after
        // the adapter exists. The adapter is built only on the first call, and later postList
        // arguments are ignored.
        this.sectionHolder.setSection(dataService.getSection());
        if (sectionPostAdapter == null) {
            sectionPostAdapter = new SectionPostAdapter(this, postList, sectionHolder);
        }
        return sectionPostAdapter;
    }

    @Override
    protected void handleIntent() {
        this.sectionId = getIntent().getLongExtra(SECTION_ID, 0);
    }


    @Override
    protected void onRefresh() {
        // false asks for the first page; onLoadMore passes true for the next page.
        dataService.loadPostsBySection(this.sectionId, getMeUserId(), false);
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "Refresh",
                new JoyTrackEventSDK.ListEventInfo(
                        JoyTrackEventSDK.ListType.Section,
                        String.valueOf(sectionId),
                        getTitleText()
                )
        );
    }

    @Override
    protected void onLoadMore() {
        dataService.loadPostsBySection(this.sectionId, getMeUserId(), true);
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "LoadMore",
                new JoyTrackEventSDK.ListEventInfo(
                        JoyTrackEventSDK.ListType.Section,
                        String.valueOf(sectionId),
                        getTitleText()
                )
        );
    }
}
