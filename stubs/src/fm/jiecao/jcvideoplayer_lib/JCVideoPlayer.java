package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Replacement of the JiecaoVideoPlayer library: the player base, playing its url with
 * android.media.MediaPlayer onto a TextureView. A tap starts (from the normal state), pauses
 * (while playing) or resumes (while paused); completion or an error frees the MediaPlayer and
 * returns to the normal state. One video plays at a time.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        TextureView.SurfaceTextureListener {

    /**
     * The library also has buffering, auto-complete and error states; this stub has only these
     * four, so both completion and errors end in STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;

    /** Players holding a MediaPlayer. */
    private static final Set<JCVideoPlayer> ACTIVE = Collections.newSetFromMap(new WeakHashMap<JCVideoPlayer, Boolean>());

    protected String url;
    protected String title;
    protected int state = STATE_NORMAL;
    protected JCBuriedPointStandard buriedPoint;
    private MediaPlayer mediaPlayer;
    private Surface surface;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public static void releaseAllVideos() {
        for (JCVideoPlayer player : new ArrayList<>(ACTIVE)) {
            player.release();
        }
    }

    public void setUp(String url, String title) {
        release();
        this.url = url;
        this.title = title;
    }

    /** Stops and frees the playback, back to the normal state. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ACTIVE.remove(this);
        setState(STATE_NORMAL);
    }

    protected void setState(int state) {
        this.state = state;
        onStateChanged();
    }

    /** Shows the views for the new state. */
    protected abstract void onStateChanged();

    protected void startVideo() {
        releaseAllVideos();
        ACTIVE.add(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            if (buriedPoint != null) {
                buriedPoint.onClickStartError(url, title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_NORMAL) {
            if (buriedPoint != null) {
                buriedPoint.onClickStartThumb(url, title);
            }
            startVideo();
        } else if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
            if (buriedPoint != null) {
                buriedPoint.onClickStop(url, title);
            }
        } else if (state == STATE_PAUSE) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            if (buriedPoint != null) {
                buriedPoint.onClickResume(url, title);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        if (buriedPoint != null) {
            buriedPoint.onAutoComplete(url, title);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
