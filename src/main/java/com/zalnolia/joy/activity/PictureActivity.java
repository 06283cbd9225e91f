/*
 * Shows one picture or GIF full screen, with pinch zoom and a close button. startActivityForUrl
 * packs the url, the GIF flag and the size into extras and plays an enter animation, and finish
 * plays the matching exit animation. onCreate sets full screen, stores the screen size, reads the
 * extras and then builds a Fresco controller. Once the image loads, the view is resized to the
 * real image size, and after a short delay a starting zoom is applied based on the size passed in
 * compared with the screen's aspect.
 */
package com.zalnolia.joy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.ScreenUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tiantian.joy.android.R;

import me.relex.photodraweeview.PhotoDraweeView;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "url";
    public static final String IS_GIF = "is_gif";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    private PhotoDraweeView pictureView;
    private ImageView closeView;

    private String url;
    private boolean isGif;
    private int width;
    private int height;

    private static int screenWidth;
    private static int screenHeight;

    /**
     * The context must be an Activity, because it is cast to call overridePendingTransition, so
     * any other Context throws ClassCastException.
     */
    public static void startActivityForUrl(Context context, String url, boolean isGif, int width, int height) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(IS_GIF, isGif);
        intent.putExtra(WIDTH, width);
        intent.putExtra(HEIGHT, height);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_picture_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);
        L.d("PictureActivity.onCreate");

        // These static sizes must be set before displayPicture, which reads them to compute the
        // starting scale.
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);

        findViews();
        // handleIntent must run before displayPicture, and it assumes the intent carries extras
        // because getExtras is used without a null check.
        handleIntent();
        displayPicture();
    }

    private void findViews() {
        pictureView = (PhotoDraweeView) findViewById(R.id.iv_picture);
        closeView = (ImageView) findViewById(R.id.iv_close);

        closeView.setOnClickListener(this);
    }

    private void handleIntent() {
        url = getIntent().getExtras().getString(URL);
        isGif = getIntent().getExtras().getBoolean(IS_GIF);
        width = getIntent().getExtras().getInt(WIDTH);
        height = getIntent().getExtras().getInt(HEIGHT);
    }

    private void displayPicture(){
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        Uri uri = Uri.parse(url);
        controllerBuilder.setUri(uri);
        //自动播放
        if (isGif) {
            controllerBuilder.setAutoPlayAnimations(true);
        }
        /**
         * 传入当前的controller以便复用
         */
        controllerBuilder.setOldController(pictureView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Skips the resize when no image info came back or the view is gone.
                if (imageInfo == null || pictureView == null) {
                    return;
                }
                //显示适合view的缩放大小
                pictureView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        pictureView.setController(controllerBuilder.build());

        //默认缩放比例
        final float ratio = (float)width/height;
        // Example: a 400x1200 image has ratio 0.333, and on a 1080x1920 screen the scale is
        // 0.5625/0.333 = 1.69, which is above 1, so it zooms in. A height of 0 makes the ratio
        // infinite and the scale 0, so no starting zoom is set.
        final float scale = (float)screenWidth/screenHeight/ratio;

        //延迟设置缩放，低版本延迟更长
        int delay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? 20 : 100;
        pictureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only tall images get a starting zoom: the maximum becomes twice the scale, and
                // the view is scaled to it with the focus near the top edge, without animation.
                if (scale > 1) {
                    pictureView.setMaximumScale(scale * 2);
                    pictureView.setMediumScale(scale);
                    pictureView.setScale(scale, 0.5f, 0, false);
                }
            }
        }, delay);
    }

    @Override
    public void finish() {
        // Every finish, including the close button, plays the exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.activity_picture_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                finish();
                break;
            }
        }
    }
}
