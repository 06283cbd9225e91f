/*
 * A HomeFragment that takes its collection id from AWConfig's video setting and inherits
 * everything else.
 */
package com.zalnolia.joy.fragment;

import android.os.Bundle;

import com.zalnolia.joy.AWConfig;

public class VideoFragment extends HomeFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected long getCollectionId() {
        return AWConfig.getVideoCollectionId();
    }


}
