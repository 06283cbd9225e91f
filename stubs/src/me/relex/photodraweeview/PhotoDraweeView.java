package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Replacement of the PhotoDraweeView library: a SimpleDraweeView that draws its image through a
 * scale Matrix, kept between the minimum (1) and maximum scale. No touch gestures.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private final Matrix matrix = new Matrix();
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The final image is set; the hierarchy fits it into the view, so only a redraw is needed and
     * a zoom set earlier stays (the caller may zoom before the image arrives).
     */
    public void update(int imageWidth, int imageHeight) {
        invalidate();
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    /** Kept only; there is no double-tap zoom. */
    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * focalX and focalY are fractions of the view's width and height (0.5, 0 is the middle of the
     * top edge), the point that stays in place. animate is ignored.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
        matrix.setScale(this.scale, this.scale, focalX * getWidth(), focalY * getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
