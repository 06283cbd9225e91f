package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT native ad SDK: one loaded ad.
 */
public interface NativeADDataRef {

    String getImgUrl();

    String getIconUrl();

    String getTitle();

    String getDesc();

    /** 0..10. */
    int getAPPScore();

    boolean isAPP();

    /** 0 not installed, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 download failed. */
    int getAPPStatus();

    /** Download progress in percent. */
    int getProgress();

    /** Reports that the ad is shown in this view. */
    void onExposured(View view);

    /** Reports a click on the ad. */
    void onClicked(View view);
}
