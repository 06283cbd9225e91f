/*
 * Shows a video post on top of the shared PostViewHolder binding. It adds an optional description
 * from a text item and a JCVideoPlayerStandard set up from a video item, sized to the screen width
 * by the video's aspect ratio. Player callbacks record a view through the inherited action service
 * and send Play, Pause and PlayEnd tracking events for the post. The player is released each time
 * a video item is bound and again when the holder pauses.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.NumUtil;
import com.zalnolia.joy.utils.ScreenUtil;
import com.zalnolia.joy.utils.TimeUtil;
import com.squareup.picasso.Picasso;
import com.tiantian.joy.android.R;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPostViewHolder extends PostViewHolder {

    TextView tvPostDesc;
    JCVideoPlayerStandard vvPostVideo;

    public VideoPostViewHolder(View view, Context context) {
        super(view, context);
        tvPostDesc = (TextView)view.findViewById(R.id.tv_post_desc);
        vvPostVideo = (JCVideoPlayerStandard)view.findViewById(R.id.vv_post_video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_style_video;
    }

    @Override
    public void fillData(Post post) {
        super.fillData(post);
        L.d("post:%s %s %s", post.getId(), postId, post.getCreatedUtc());
        try {
            Post.Data data = post.getData();

            // Hidden first so a recycled holder does not keep an earlier post's description when
            // this post has no text item, or an empty one.
            tvPostDesc.setVisibility(View.GONE);
            // Items are handled in order. If several text or video items appear, the last of each
            // kind sets the views.
            for (Post.Item item : data.getItems()) {
                String type = item.getType();
                if (AppConstants.POST_ITEM_TEXT.equalsIgnoreCase(type)) {
                    if (TextUtils.isEmpty(item.getText())) {
                        tvPostDesc.setVisibility(View.GONE);
                    } else {
                        tvPostDesc.setVisibility(View.VISIBLE);
                        tvPostDesc.setText(item.getText());
                    }
                } else if (AppConstants.POST_ITEM_VIDEO.equalsIgnoreCase(type)) {
                    // Released before being set up again for this item.
                    vvPostVideo.release();

                    L.d("video url(%s)", item.getUrl());

                    Picasso.with(context.get()).load(item.getCover()).into(vvPostVideo.thumbImageView);
                    vvPostVideo.viewCountView.setText(NumUtil.getFormatNum(post.getViewCount()));
                    // The duration is truncated to a whole number before formatting, so 12.9 is
                    // shown as 12.
                    vvPostVideo.durationView.setText(TimeUtil.getDuration(
                            Double.valueOf(item.getDuration()).longValue()));

                    Uri.parse(item.getUrl());
                    // The height follows the video's height-to-width ratio. Example: a 1280x720
                    // video on a 1080-pixel-wide screen gives 720/1280 = 0.5625, and 0.5625 × 1080
                    // = 607.5, which is truncated to a height of 607.
                    float ratio = (float)item.getHeight() / (float)item.getWidth();
                    int height = (int)(ratio * ScreenUtil.getScreenWidth(context.get()));
                    vvPostVideo.getLayoutParams().height = height;
                    // Multiplied by 1000 before conversion, so a duration of 12.5 becomes 12500.
                    vvPostVideo.setDefaultDuration(Double.valueOf(item.getDuration() * 1000).intValue());
                    // Only the start, stop and auto-complete callbacks act. The fullscreen, seek,
                    // resume and blank variants are empty.
                    vvPostVideo.setJcBuriedPointStandard(new JCBuriedPointStandard() {
                        @Override
                        public void onClickStartThumb(String url, Object... objects) {
                            // Starting from the thumbnail and starting from the start icon both
                            // record a POST_VIEW for the inherited postId and track Play, so each
                            // start counts as a view.
                            actionService.doPostAction(UserAction.POST_VIEW, postId);
                            trackVideoEvent("Play");
                        }

                        @Override
                        public void onClickBlank(String url, Object... objects) {

                        }

                        @Override
                        public void onClickBlankFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onClickStartIcon(String url, Object... objects) {
                            actionService.doPostAction(UserAction.POST_VIEW, postId);
                            trackVideoEvent("Play");
                        }

                        @Override
                        public void onClickStartError(String url, Object... objects) {

                        }

                        @Override
                        public void onClickStop(String url, Object... objects) {
                            // Only a non-fullscreen stop is tracked as Pause.
                            trackVideoEvent("Pause");
                        }

                        @Override
                        public void onClickStopFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onClickResume(String url, Object... objects) {

                        }

                        @Override
                        public void onClickResumeFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onClickSeekbar(String url, Object... objects) {

                        }

                        @Override
                        public void onClickSeekbarFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            // Playback reaching the end is tracked as PlayEnd.
                            trackVideoEvent("PlayEnd");
                        }

                        @Override
                        public void onAutoCompleteFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {

                        }

                        @Override
                        public void onTouchScreenSeekVolume(String url, Object... objects) {

                        }

                        @Override
                        public void onTouchScreenSeekPosition(String url, Object... objects) {

                        }
                    });
                    // Called after the listener and size are in place, with the item URL and an
                    // empty title.
                    vvPostVideo.setUp(item.getUrl(), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackVideoEvent(String eventName) {
        // Sends the event under the Video type, with the post field from PostViewHolder as its
        // subject.
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Video, eventName, post);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player on pause, as fillData does before each new video item.
        vvPostVideo.release();
    }
}
