/*
 * List row that shows one native ad from the GDT NativeAD SDK in place of a post. fillData calls
 * loadAD at most once every 30 seconds per holder. loadAD builds the NativeAD once, using ids from
 * AWConfig with AppConstants defaults, and requests one ad, starting a loading spinner on the
 * first request of a round. The SDK answers through onADLoaded, which keeps the first ad and calls
 * showAD. showAD binds the ad's image, icon, texts, rating and button label, reports exposure, and
 * forwards button clicks to the ad. isFirstLoad is the shared flag: it is cleared when the spinner
 * starts and set again by showAD and onNoAD, so the next round shows the spinner again.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.AWConfig;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.view.RatingBarView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.tiantian.joy.android.R;

import java.util.List;

public class AdPostViewHolder extends PostViewHolder implements NativeAD.NativeAdListener {
    /**
     * true means the next loadAD call starts the spinner.
     */
    boolean              isFirstLoad   = true;
    SimpleDraweeView     ivAdImage;
    SimpleDraweeView     ivAdLogo;
    TextView             tvAppName;
    TextView             tvAppDesc;
    TextView             tvDownload;
    RatingBarView        llStar;
    NativeAD             nativeAD;
    NativeADDataRef      adItem;
    ImageView            ivAdLoading;
    Animation            loadingAnimation;
    /**
     * Time of the last ad request in milliseconds; 0 means no request has been made.
     */
    long                 lastLoadTime;

    public AdPostViewHolder(View view, Context context) {
        super(view, context);
        ivAdImage = (SimpleDraweeView) view.findViewById(R.id.iv_post_ad_image);
        ivAdLogo = (SimpleDraweeView) view.findViewById(R.id.iv_post_ad_app_icon);
        tvAppName = (TextView) view.findViewById(R.id.tv_post_ad_app_name);
        tvAppDesc = (TextView) view.findViewById(R.id.tv_post_ad_app_desc);
        tvDownload = (TextView) view.findViewById(R.id.tv_post_ad_download);
        llStar = (RatingBarView) view.findViewById(R.id.ll_star);
        ivAdLoading = (ImageView) view.findViewById(R.id.iv_post_picture_loading);

        // 1000 full turns over 1000*15*60 = 900000 ms gives 900 ms per turn at a steady, linear
        // speed, and the animation repeats without end.
        int turns = 1000;
        loadingAnimation = new RotateAnimation(0f, 360f * turns, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000 * 15 * 60);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_style_ad;
    }

    public void loadAD() {
        L.d("GDT.loadAD");
        // The NativeAD is created lazily and reused, so the AWConfig ids are read only on the
        // first request.
        if (nativeAD == null) {
            String gdtId = AWConfig.getStringByName(AppConstants.AW_JY_GDT_ID, AppConstants.GDT_ID);
            String posId = AWConfig.getStringByName(AppConstants.AW_JY_GDT_POS_ID, AppConstants.GDT_POS_ID);
            L.d("GDT (%s), (%s)", gdtId, posId);
            nativeAD = new NativeAD(context.get(), gdtId, posId, this);
        }
        // Each call asks for exactly one ad.
        nativeAD.loadAD(1);

        if (isFirstLoad) {
            ivAdLoading.setVisibility(View.VISIBLE);
            ivAdLoading.startAnimation(loadingAnimation);
            isFirstLoad = false;
        }
    }

    public void showAD() {
        L.d("GDT.showAD");
        // Resetting the flag here lets the next loadAD round show the spinner again; the spinner
        // itself is stopped by the image listener below.
        isFirstLoad = true;
        // If any step throws, the exception is printed and the rest of the binding is skipped.
        try {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(adItem.getImgUrl()))
                    .setOldController(ivAdImage.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // The spinner is stopped on success here and on failure below, so a
                            // broken image cannot leave it running.
                            super.onFinalImageSet(id, imageInfo, animatable);
                            ivAdLoading.clearAnimation();
                            ivAdLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            ivAdLoading.clearAnimation();
                            ivAdLoading.setVisibility(View.GONE);
                        }
                    })
                    .build();
            ivAdImage.setController(controller);
            ivAdLogo.setImageURI(Uri.parse(adItem.getIconUrl()));

            tvAppName.setText(adItem.getTitle());
            tvAppDesc.setText(adItem.getDesc());
            // The score is halved for the star bar, so a score of 8 shows as 4.
            llStar.setStar(adItem.getAPPScore() / 2);
            tvDownload.setText(getADButtonText());

            adItem.onExposured(rootView); //广告曝光时第一个参数传入当前广告所在的父view

            //当需要使用自定义下载按钮点击事件时，可调用NativeADDataRef的onClicked方法反馈点击事件，否则不需要调用此方法
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adItem.onClicked(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the button label. It returns a placeholder when there is no ad and a details label for
     * non-app ads. Otherwise it follows getAPPStatus, and unlisted statuses fall back to the
     * details label. For status 4, the progress is appended only when positive: 35 gives "下载中35%",
     * and 0 gives "下载中".
     */
    private String getADButtonText() {
        String text = "……";
        if (adItem == null) {
            return text;
        } else if (!adItem.isAPP()) {
            text = "查看详情";
        } else {
            switch (adItem.getAPPStatus()) {
                case 0:
                    text = "点击下载";
                    break;
                case 1:
                    text = "点击启动";
                    break;
                case 2:
                    text = "点击更新";
                    break;
                case 4:
                    int progress = adItem.getProgress();
                    text = "下载中" + (progress > 0 ? progress +"%" : "");
                    break;
                case 8:
                    text = "下载完成";
                    break;
                case 16:
                    text = "下载失败,点击重试";
                    break;
                default:
                    text = "查看详情";
            }
        }
        return text;
    }

    @Override
    public void fillData(Post post) {
        try {
            long delta = 30000;
            // The gap must be over 30000 ms: a bind 10 s after the last request is skipped, and
            // one 31 s after it reloads. The first bind always loads because lastLoadTime is 0.
            if (lastLoadTime == 0 || delta < System.currentTimeMillis() - lastLoadTime) {
                lastLoadTime = System.currentTimeMillis();
                loadAD();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        L.d("GDT.onADLoaded");
        // An empty list means the request succeeded with no ad, handled as onNoAD.
        if (list.size() > 0) {
            // Only the first ad in the list is used; any others are ignored.
            adItem = list.get(0);
            showAD();
        } else {
            L.d("NOADReturn"); // 该loaded回调表示拉取成功，但是没有拉回广告
            onNoAD(0);
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        L.d("GDT.onADStatusChanged");
        // The label is derived again on every status change, so download state and progress stay
        // current on the button.
        tvDownload.setText(getADButtonText());
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int errorCode) {
        // Ad errors are only logged; the spinner and the shown content are left as they are.
        L.d("GDT.onADError");
    }

    /**
     * 拉取广告失败的回调
     *
     * @param errorCode 错误码
     */
    @Override
    public void onNoAD(int errorCode) {
        L.d("GDT.onNoAD %s", errorCode);
        // No new request at once: the next bind after 30 s asks again (see fillData). The spinner
        // stops until then.
        isFirstLoad = true;
        ivAdLoading.clearAnimation();
        ivAdLoading.setVisibility(View.GONE);
    }
}
