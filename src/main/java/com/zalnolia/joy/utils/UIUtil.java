/*
 * Shows common dialogs, toasts and a like animation. showEditDialog wraps an EditText in an
 * AlertDialog and passes its text to both button callbacks. showActionSheetDialog turns a list of
 * ActionSheetData title and listener pairs into sheet items. showLoadingView and hideLoadingView
 * call CustomProgressDialog's static show and hideProgress, so hiding the dialog needs no
 * reference to it.
 */
package com.zalnolia.joy.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalnolia.joy.view.ActionSheetDialog;
import com.zalnolia.joy.view.CustomProgressDialog;
import com.tiantian.joy.android.R;

import java.util.List;

public class UIUtil {
    /**
     * Both buttons read the current text, so the listener gets what was typed even on cancel. A
     * dismissal by back or an outside touch calls neither listener method, and listener must not
     * be null once a button is pressed.
     */
    public static void showEditDialog(Context context, String title, String hint, final OnEditDialogListener listener) {
        final EditText et = new EditText(context);
        et.setHint(hint);
        new AlertDialog.Builder(context).setTitle(title).setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = et.getText().toString();
                        listener.onPostiveClick(dialog, which, text);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = et.getText().toString();
                        listener.onNegativeClick(dialog, which, text);
                    }
                }).show();
    }

    /**
     * Pairs a sheet item's label with the listener that runs when the item is tapped; both are set
     * once in the constructor.
     */
    public static class ActionSheetData {
        private String title;
        private ActionSheetDialog.OnSheetItemClickListener listener;

        public ActionSheetData(String title, ActionSheetDialog.OnSheetItemClickListener listener) {
            this.title = title;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public ActionSheetDialog.OnSheetItemClickListener getListener() {
            return listener;
        }
    }

    /**
     * Items appear in list order, all in blue. A null or empty list still shows the dialog, with
     * no items.
     */
    public static void showActionSheetDialog(Context context, List<ActionSheetData> datas) {
        ActionSheetDialog dialog = new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        if (datas != null && datas.size() > 0) {
            for (ActionSheetData data : datas) {
                dialog.addSheetItem(data.getTitle(), ActionSheetDialog.SheetItemColor.Blue, data.getListener());
            }
        }
        dialog.show();
    }

    public static void showLoadingView(Context context, String msg, DialogInterface.OnCancelListener listener) {
        CustomProgressDialog.show(context, msg, true, listener);
    }

    public static void hideLoadingView() {
        CustomProgressDialog.hideProgress();
    }

    /**
     * A null or empty message is dropped without showing a toast.
     */
    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call adds a new ImageView, which is hidden and then removed once its animation ends.
     */
    public static void showLikeEffect(final Context context, final ViewGroup parent) {
        final ImageView iv = new ImageView(context);
        iv.setScaleX(0.8f);
        iv.setScaleY(0.8f);
        // Math.random() lies in [0,1), so 1 + random*4 lies in [1,5) and truncation gives 1 to 4
        // with equal odds. For example, 0.6 gives 3.4, which truncates to 3 and picks like_3; 1
        // keeps the default like_1.
        int random = (int) (1 + Math.random() * 4);
        int resId = R.mipmap.like_1;
        switch (random) {
            case 1:
                break;
            case 2:
                resId = R.mipmap.like_2;
                break;
            case 3:
                resId = R.mipmap.like_3;
                break;
            case 4:
                resId = R.mipmap.like_4;
                break;
        }
        iv.setImageResource(resId);
        // Turns off clipping so the scaled, animated image can draw beyond its own bounds. The
        // setting stays off on the parent afterwards.
        parent.setClipChildren(false);
        parent.addView(iv);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.like_animation);
        iv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at once, so the last frame is not drawn again before the posted removal
                // runs.
                iv.setVisibility(View.GONE);
                // Removed after this drawing pass, so repeated likes leave no views behind.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(iv);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays the same like animation on a view that is already attached, and removes the view from
     * its parent when the animation ends. At that point the view's parent must be a ViewGroup, or
     * the cast fails.
     */
    private static void launchLikeAnimation(Context context, final View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.like_animation);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Callbacks for showEditDialog. Each gets the dialog, the button constant and the EditText's
     * text at click time.
     */
    public interface OnEditDialogListener {
        public void onPostiveClick(DialogInterface dialog, int which, String text);

        public void onNegativeClick(DialogInterface dialog, int which, String text);
    }
}
