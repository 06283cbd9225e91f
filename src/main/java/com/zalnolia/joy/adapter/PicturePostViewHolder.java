/*
 * Extends the shared post row for a picture post: an optional description and one Fresco-loaded
 * image whose shape follows the picture's own width and height. fillData first lets PostViewHolder
 * bind the author, section and counters. It then walks the post's data items, showing text items
 * in the description and loading picture items into the drawee, with a spinning placeholder until
 * Fresco reports a final image or a failure. Tapping the image opens the full picture, and the
 * adapters call onResume and onPause to start and stop an animated image.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.activity.PictureActivity;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.enums.UserAction;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tiantian.joy.android.R;

public class PicturePostViewHolder extends PostViewHolder {
    final static int URL_TAG = 100;
    /**
     * Narrowest width-to-height ratio used in the list; taller non-GIF pictures are shown at this
     * shape and marked as viewable in full.
     */
    final static float MIN_RATIO = 0.65f;

    TextView tvPostDesc;
    SimpleDraweeView ivPostPicture;
    ImageView ivViewFullPicture;
    ImageView ivPostPictureLoading;
    Animation loadingAnimation;

    public PicturePostViewHolder(View itemView, Context context) {
        super(itemView, context);
        tvPostDesc = (TextView) itemView.findViewById(R.id.tv_post_desc);
        ivPostPicture = (SimpleDraweeView) itemView.findViewById(R.id.iv_post_picture);
        ivViewFullPicture = (ImageView) itemView.findViewById(R.id.iv_view_full_picture);
        ivPostPictureLoading = (ImageView) itemView.findViewById(R.id.iv_post_picture_loading);

        // Spins the placeholder about its centre 1000 full turns over 900,000 ms, so with the
        // linear interpolator one turn takes 900 ms at constant speed.
        loadingAnimation = new RotateAnimation(0, 360 * 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatMode(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(900 * 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_style_picture;
    }

    @Override
    public void fillData(Post item) {
        super.fillData(item);
        try {
            Post.Data data = item.getData();

            // Hidden up front so that a post with no text item, or an empty one, shows no stale
            // description from a recycled row; with several text items the last one decides.
            tvPostDesc.setVisibility(View.GONE);
            for (Post.Item dataItem : data.getItems()) {
                String type = dataItem.getType();

                if (AppConstants.POST_ITEM_TEXT.equalsIgnoreCase(type)) {
                    if (TextUtils.isEmpty(dataItem.getText())) {
                        tvPostDesc.setVisibility(View.GONE);
                    }
                    else {
                        tvPostDesc.setVisibility(View.VISIBLE);
                        tvPostDesc.setText(dataItem.getText());
                    }
                }
                else if (AppConstants.POST_ITEM_PICTURE.equalsIgnoreCase(type)){
                    final String url = dataItem.getUrl();
                    final boolean isGif = dataItem.getIsGif() == 1;
                    final float width = dataItem.getWidth();
                    final float height = dataItem.getHeight();
                    Uri uri = Uri.parse(url);
                    // The drawee is tagged with the URL it is loading, so rebinding the same post
                    // skips restarting both the request and the spinner.
                    if (!TextUtils.equals((String) ivPostPicture.getTag(), url)) {
                        ivPostPictureLoading.setVisibility(View.VISIBLE);
                        ivPostPictureLoading.startAnimation(loadingAnimation);

                        // Passing the old controller lets Fresco reuse it, and GIFs play on their
                        // own only when the item is flagged as one. Both listener callbacks stop
                        // and hide the spinner, so it is cleared whether the load succeeds or
                        // fails.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setOldController(ivPostPicture.getController())
                            .setAutoPlayAnimations(isGif)
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    ivPostPictureLoading.clearAnimation();
                                    ivPostPictureLoading.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    ivPostPictureLoading.clearAnimation();
                                    ivPostPictureLoading.setVisibility(View.GONE);
                                }
                            })
                            .build();
                        ivPostPicture.setController(controller);
                        ivPostPicture.setTag(url);
                    }
                    // For example, 600 by 1200 gives 0.5, which is below MIN_RATIO, so a still
                    // picture is shown at 0.65 with the full-view marker. A 1200 by 600 picture
                    // keeps 2.0, and GIFs keep their own ratio.
                    float ratio = (float) dataItem.getWidth() / dataItem.getHeight();
                    ivViewFullPicture.setVisibility(View.GONE);

                    if (!isGif && ratio < MIN_RATIO) {
                        ratio = MIN_RATIO;
                        ivViewFullPicture.setVisibility(View.VISIBLE);
                    }

                    ivPostPicture.setAspectRatio(ratio);

                    // A new listener is set on every bind, so the captured url, size and postId
                    // belong to the post now shown. The tap also records a POST_VIEW action and a
                    // FullView event.
                    ivPostPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureActivity.startActivityForUrl(context.get(), url, isGif, (int)width, (int)height);
                            actionService.doPostAction(UserAction.POST_VIEW, postId);
                            trackEvent("FullView");
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts or stops only an animated image such as a GIF; a still image, or a row without a
        // picture (no controller), yields no animatable.
        DraweeController controller = ivPostPicture.getController();
        Animatable animatable = controller == null ? null : controller.getAnimatable();
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DraweeController controller = ivPostPicture.getController();
        Animatable animatable = controller == null ? null : controller.getAnimatable();
        if (animatable != null) {
            animatable.stop();
        }
    }
}
