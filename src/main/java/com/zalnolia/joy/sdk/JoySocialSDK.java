/*
 * Wraps SocialSDK for login and sharing, and builds the share content for a Post. Most public
 * methods pass straight through to SocialSDK. share picks a picture URL from the post's items and
 * fetches and decodes it with Fresco's image pipeline while a loading view shows. It turns the
 * decoded image (the first frame for an animation) into JPEG bytes and hands a SocialShareScene to
 * SocialSDK.shareTo. The private helpers each scan the post's items in order and stop at the first
 * match, so item order decides the description, icon and picture.
 */
package com.zalnolia.joy.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.activity.LoginCenterActivity;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.utils.AWUtils;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.vellebex.android.socialsdk.SocialSDK;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tiantian.joy.android.R;

import java.io.ByteArrayOutputStream;

public class JoySocialSDK {

    /**
     * Largest width and height, in pixels, for which getPostSharePicture uses the full picture URL
     * instead of the thumbnail.
     */
    private static int MAX_ICON_SIZE = 4096;

    public static void init() {
        // Hands SocialSDK its keys: the literals and the AppConstants values go in the positions
        // SocialSDK.init takes them.
        SocialSDK.init("YOUR_WECHAT_APP_ID",
                AppConstants.WEIXIN_SECRET,
                AppConstants.WEIBO_KEY,
                "http://www.joyapp.example",
                AppConstants.QQ_ID);
    }

    public static void oauth(Context context) {
        SocialSDK.oauth(context);
    }

    public static void oauthWeChat(Context context) {
        SocialSDK.oauthWeChat(context);
    }

    public static void oauthQQ(Context context) {
        SocialSDK.oauthQQ(context);
    }

    public static void oauthWeibo(Context context) {
        SocialSDK.oauthWeibo(context);
    }

    /**
     * Pass-through of an activity result to SocialSDK.
     */
    public static void oauthWeiboCallback(Context context, int requestCode, int resultCode, Intent data) {
        SocialSDK.oauthWeiboCallback(context, requestCode, resultCode, data);
    }

    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
        SocialSDK.oauthQQCallback(requestCode, resultCode, data);
    }

    public static void revoke(Context context) {
        SocialSDK.revoke(context);
    }

    public static void enterLoginCenter(Context context) {
        Intent intent = new Intent(context, LoginCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null post does nothing, not even the loading view. Otherwise the loading view stays up
     * until one of the subscriber callbacks below hides it.
     */
    public static void share(final Context context, final Post post) {

        if (post != null) {
            UIUtil.showLoadingView(context, context.getString(R.string.msg_share_loading), null);

            // May be the full image, its thumbnail, a video cover or the default icon, depending
            // on getPostSharePicture.
            String imageRemoteUrl = getPostSharePicture(context, post);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageRemoteUrl))
                    .build();

            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            DataSubscriber<CloseableReference<CloseableImage>>
                    dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Hidden first, so the loading view goes away even if building the scene below
                    // throws.
                    UIUtil.hideLoadingView();
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();

                    // Stays null when there is no result or the image is neither type below; the
                    // scene then carries no image bytes.
                    Bitmap bitmap = null;
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();

                            if (image instanceof CloseableAnimatedImage) {

                                AnimatedImageResult animatedImageResult = ((CloseableAnimatedImage) image).getImageResult();
                                // render the first frame of the animation into a bitmap, capped at 2048px per side
                                AnimatedImage animatedImage = animatedImageResult.getImage();
                                // Only frame 0 is drawn, so a shared animation becomes a still
                                // picture.
                                AnimatedImageFrame frame = animatedImage.getFrame(0);

                                // The bitmap size comes from the post's first GIF picture item,
                                // not from the decoded image. Example: an item of 3000x1200 gives
                                // a 2048x1200 bitmap after the caps below.
                                Post.Item gifItem = getGifItem(context, post);
                                int width = (int) gifItem.getWidth();
                                int height = (int) gifItem.getHeight();

                                int maxSize = 2048;
                                if (width > maxSize) {
                                    width = maxSize;
                                }

                                if (height > maxSize) {
                                    height = maxSize;
                                }
                                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                // Clears the new bitmap to fully transparent before drawing, so
                                // areas the frame does not cover stay transparent.
                                bitmap.eraseColor(0);
                                frame.renderFrame(width, height, bitmap);

                            } else if (image instanceof CloseableBitmap) {
                                // The pipeline's bitmap goes with imageReference below, so a
                                // copy is kept for Bitmap2Bytes.
                                bitmap = ((CloseableBitmap) image).getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, false);
                            }

                        } finally {
                            // Closing releases the pipeline's image. Both branches above have
                            // already produced a bitmap of their own, so bitmap stays usable after
                            // this.
                            imageReference.close();
                        }
                    }

                    // The post id is narrowed to int, and the app name fills both of the first two
                    // text fields.
                    SocialShareScene shareScene =
                            new SocialShareScene(
                                    (int) post.getId(),
                                    context.getString(R.string.app_name),
                                    context.getString(R.string.app_name),
                                    getPostShareDesc(context,post),
                                    getPostShareIcon(context, post),
                                    getPostShareUrl(post), bitmap != null ? Bitmap2Bytes(bitmap) : null);

                    SocialSDK.shareTo(context, shareScene);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    UIUtil.hideLoadingView();
                    // Same scene but without image bytes, so a failed download still shares the
                    // text, icon and link.
                    SocialShareScene shareScene =
                            new SocialShareScene(
                                    (int) post.getId(),
                                    context.getString(R.string.app_name),
                                    context.getString(R.string.app_name),
                                    getPostShareDesc(context,post),
                                    getPostShareIcon(context,post),
                                    getPostShareUrl(post));

                    SocialSDK.shareTo(context, shareScene);
                }
            };

            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result,
            // with no switch to the main thread.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        }
    }

    private static String getPostShareUrl(Post post){
        // The pattern from AWUtils receives the post id twice, once for each of two placeholders.
        String shareUrl = String.format(AWUtils.getPostSharePattern(),post.getId(),post.getId());
        L.d("share url (%s)",shareUrl);
        return shareUrl;
    }

    /**
     * Only the first text item is used. If its text is empty, the default description stays and
     * later text items are not examined. Example: items [picture, text "", text "hi"] give the
     * default.
     */
    private static String getPostShareDesc(Context context,Post post){
        String desc = context.getString(R.string.default_share_desc);
        Post.Data data = post.getData();
        for (Post.Item item : data.getItems()){
            String type = item.getType();
            if (AppConstants.POST_ITEM_TEXT.equalsIgnoreCase(type)){
                if(!TextUtils.isEmpty(item.getText())){
                    desc = item.getText();
                }
                break;
            }
        }

        return desc;
    }

    /**
     * The first picture or video item decides: a picture gives its thumbnail and a video gives its
     * cover. With neither, the fixed default icon URL is returned.
     */
    private static String getPostShareIcon(Context context,Post post){
        String iconURL = "http://share.joyshare.example/static/icons/JY_Joy";
        Post.Data data = post.getData();
        for (Post.Item item : data.getItems()){
            String type = item.getType();
            if (AppConstants.POST_ITEM_PICTURE.equalsIgnoreCase(type)){
                iconURL = item.getThumbUrl();
                break;
            }else if (AppConstants.POST_ITEM_VIDEO.equalsIgnoreCase(type)){
                iconURL = item.getCover();
                break;
            }
        }

        return iconURL;
    }

    /**
     * Only the first picture item counts, so a GIF that comes after a non-GIF picture gives false.
     */
    private static boolean isGif(Context context,Post post){
        boolean gif = false;
        Post.Data data = post.getData();
        for (Post.Item item : data.getItems()){
            String type = item.getType();
            if (AppConstants.POST_ITEM_PICTURE.equalsIgnoreCase(type)){
                gif = item.getIsGif()>0;
                break;
            }
        }

        return gif;
    }

    /**
     * Unlike isGif, this skips non-GIF pictures and returns the first picture with a positive GIF
     * flag, or null when there is none.
     */
    private static Post.Item getGifItem(Context context,Post post){
        Post.Item gifItem = null;
        Post.Data data = post.getData();
        for (Post.Item item : data.getItems()){
            String type = item.getType();
            if (AppConstants.POST_ITEM_PICTURE.equalsIgnoreCase(type)){
                if(item.getIsGif()>0){
                    gifItem = item;
                    break;
                }
            }
        }

        return gifItem;
    }

    /**
     * A picture item within MAX_ICON_SIZE on both sides uses its full URL, otherwise its
     * thumbnail. Example: 5000x300 exceeds 4096 in width, so the thumbnail is chosen, while
     * 4096x4096 still takes the full URL. A video item gives its cover.
     */
    private static String getPostSharePicture(Context context,Post post){
        String picture = "http://share.joyshare.example/static/icons/JY_Joy";
        Post.Data data = post.getData();
        for (Post.Item item : data.getItems()){
            String type = item.getType();
            if (AppConstants.POST_ITEM_PICTURE.equalsIgnoreCase(type)){
                if(item.getWidth()<=MAX_ICON_SIZE && item.getHeight()<=MAX_ICON_SIZE){
                    picture = item.getUrl();
                }else
                    picture = item.getThumbUrl();
                break;
            }else if (AppConstants.POST_ITEM_VIDEO.equalsIgnoreCase(type)){
                picture = item.getCover();
                break;
            }
        }

        return picture;
    }

    /**
     * Encodes as JPEG at quality 100. JPEG has no alpha channel, so transparency in the bitmap is
     * not kept in the bytes.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
