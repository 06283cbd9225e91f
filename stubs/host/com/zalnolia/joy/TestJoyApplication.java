package com.zalnolia.joy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: the application Robolectric uses for the app (it picks Test&lt;Application&gt; by
 * name). It gives the host what a phone has, then starts the app as it is.
 */
public class TestJoyApplication extends JoyApplication {

    @Override
    public void onCreate() {
        // Fresco 1.13's SoLoader fails under Robolectric otherwise: the host has no native library dir.
        SoLoader.setInTestMode();
        // A phone has a telephony device id; AWUtils reads it (app params, message key, share url).
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        // A phone plays any video url; Robolectric's player knows only registered ones: each is a 15.5 s video here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(15500, 0));
        super.onCreate();
        // A phone has Fresco's native memory; the host has not: the app's pipeline again, on Java buffers.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
