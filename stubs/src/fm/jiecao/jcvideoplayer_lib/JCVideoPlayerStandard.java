package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Replacement of the JiecaoVideoPlayer library: the standard player with its child views built in
 * code (no resources): a cover image, the view count (bottom left), the duration (bottom right)
 * and a start button "播放" (centre). Cover and labels show while stopped, the start button while
 * stopped or paused.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public TextView viewCountView;
    public TextView durationView;
    public TextView startButton;
    /** The video's length in ms, as given by the caller (the duration label is set by the caller). */
    protected int defaultDuration;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewCountView = addLabel(Gravity.BOTTOM | Gravity.START);
        durationView = addLabel(Gravity.BOTTOM | Gravity.END);
        startButton = addLabel(Gravity.CENTER);
        startButton.setText("播放");
        startButton.setTextSize(18);
        startButton.setOnClickListener(this);
        onStateChanged();
    }

    private TextView addLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    public void setJcBuriedPointStandard(JCBuriedPointStandard jcBuriedPointStandard) {
        buriedPoint = jcBuriedPointStandard;
    }

    public void setDefaultDuration(int duration) {
        defaultDuration = duration;
    }

    @Override
    protected void onStateChanged() {
        int stopped = state == STATE_NORMAL || state == STATE_PREPARING ? VISIBLE : GONE;
        thumbImageView.setVisibility(stopped);
        viewCountView.setVisibility(stopped);
        durationView.setVisibility(stopped);
        startButton.setVisibility(state == STATE_NORMAL || state == STATE_PAUSE ? VISIBLE : GONE);
    }
}
