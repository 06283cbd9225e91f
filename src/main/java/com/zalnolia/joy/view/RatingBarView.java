package com.zalnolia.joy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tiantian.joy.android.R;

/**
 * Five stars in a row; setStar selects that many of them (the drawable shows the selected state).
 */
public class RatingBarView extends LinearLayout {

    /**
     * Star counts below 1 select none; above 5 select all five.
     */
    private static final int STAR_COUNT = 5;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_star);
            addView(star);
        }
    }

    /**
     * Only whole stars are selected: 3.5 selects three.
     */
    public void setStar(float star) {
        for (int i = 0; i < getChildCount(); i++) {
            // Star i + 1 is selected once star reaches it: 0 selects none and 7 selects all five.
            getChildAt(i).setSelected(i + 1 <= star);
        }
    }
}
