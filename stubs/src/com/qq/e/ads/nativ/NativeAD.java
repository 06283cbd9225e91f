package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT native ad SDK: no network. loadAD answers later on the main thread with
 * one ad made from the ids (title "广告 " + posId, description naming the app id), not an app,
 * status 0, score 8, images as inline data: PNGs. Exposure and clicks are only logged (tag
 * "NativeAD").
 */
public class NativeAD {

    private static final String TAG = "NativeAD";
    /** 1x1 grey and orange PNGs. */
    private static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC";
    private static final String ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4P5MBAAQzAZncH4SNAAAAAElFTkSuQmCC";

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The count is ignored and exactly one ad is delivered, where the SDK requests count ads; this
     * stub never calls onNoAD, onADError or onADStatusChanged.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeADDataRef> ads = new ArrayList<>();
                ads.add(new Ad("广告 " + posId, "来自应用 " + appId + " 的广告"));
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> list);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);

        void onNoAD(int errorCode);
    }

    private static class Ad implements NativeADDataRef {
        private final String title;
        private final String desc;

        Ad(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        @Override
        public String getImgUrl() {
            return IMAGE;
        }

        @Override
        public String getIconUrl() {
            return ICON;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getAPPScore() {
            return 8;
        }

        @Override
        public boolean isAPP() {
            return false;
        }

        @Override
        public int getAPPStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void onExposured(View view) {
            Log.i(TAG, "exposured " + title);
        }

        @Override
        public void onClicked(View view) {
            Log.i(TAG, "clicked " + title);
        }
    }
}
