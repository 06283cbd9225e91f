/*
 * Keeps at most one progress dialog in a static field and shows it only after a delay, so it
 * appears just for slow work. show first tears down any earlier dialog through hideProgress,
 * builds a new one and schedules its display on the main looper. hideProgress cancels a pending
 * display through isTiming and dismisses the dialog.
 */
package com.zalnolia.joy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tiantian.joy.android.R;

public class CustomProgressDialog extends Dialog {
    /**
     * The dialog that show created and hideProgress has not yet cleared; null when none is active.
     */
    private static CustomProgressDialog dialog;
    /**
     * True between show and the delayed display, which lets hideProgress cancel a display that has
     * not happened yet.
     */
    private static boolean isTiming;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ImageView iv = (ImageView) findViewById(R.id.cp_iv);
            // The animation is the image's background drawable, started once the window has focus
            // and so is on screen, not at creation.
            AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
            anim.start();
        }
    }

    public static CustomProgressDialog show(Context context, String message,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog.hideProgress();
        CustomProgressDialog.dialog = new CustomProgressDialog(context,
                R.style.CustomProgress);
        CustomProgressDialog.dialog
                .setContentView(R.layout.dialog_customprogress);
        TextView tv = (TextView) CustomProgressDialog.dialog
                .findViewById(R.id.cp_tv);
        // A null or empty message falls back to a fixed default text.
        if (message == null || message.length() == 0) {
            tv.setText("加载中...");
        } else {
            tv.setText(message);
        }
        CustomProgressDialog.dialog.setCancelable(cancelable);
        CustomProgressDialog.dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = CustomProgressDialog.dialog.getWindow()
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims the content behind only slightly, on a scale from 0 (none) to 1 (fully dark).
        lp.dimAmount = 0.2f;
        CustomProgressDialog.dialog.getWindow().setAttributes(lp);
        isTiming = true;
        final CustomProgressDialog shown = CustomProgressDialog.dialog;
        // Only show the dialog if it is still wanted after a short delay (on the main looper: the
        // dialog's own views are not attached until it shows, so what they post would wait forever)
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If hideProgress() ran within 500 ms, isTiming is false or dialog is null or a
                // newer one, and nothing appears, so quick loads never flash the dialog.
                if (CustomProgressDialog.dialog == shown && isTiming) {
                    CustomProgressDialog.dialog.show();
                    // Cleared after showing, so the flag only marks a pending display;
                    // hideProgress still dismisses because dialog stays set.
                    isTiming = false;
                }
            }
        }, 500);
        return CustomProgressDialog.dialog;
    }

    public static void hideProgress() {
        isTiming = false;
        if (CustomProgressDialog.dialog != null) {
            CustomProgressDialog.dialog.dismiss();
            CustomProgressDialog.dialog = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch counts as outside unless it falls strictly inside the background view's bounds;
        // if that view is missing, every touch dismisses.
        boolean touchedOutside = true;
        View v = findViewById(R.id.customprogress_bg);
        if (v != null) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int tx1 = location[0];
            int ty1 = location[1];
            int tx2 = tx1 + v.getWidth();
            int ty2 = ty1 + v.getHeight();
            if ((event.getX() > tx1) && (event.getX() < tx2)
                    && (event.getY() > ty1) && (event.getY() < ty2)) {
                touchedOutside = false;
            }
        }
        if (touchedOutside) {
            this.dismiss();
        }
        // Always consumes the touch, whether or not it dismissed.
        return true;
    }
}
