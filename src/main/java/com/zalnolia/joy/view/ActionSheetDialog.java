/*
 * Builds the sheet's views in code. builder() creates a vertical root holding the item column with
 * a cancel row below it, and places the root in a dialog without a title that sits at the bottom
 * of the screen at full width. addSheetItem appends rows to the item column and counts them, so
 * positions follow the order of the calls. The setters, addSheetItem and show all use the dialog
 * or layout that builder() creates, so calling any of them first throws a NullPointerException.
 */
package com.zalnolia.joy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiantian.joy.android.R;

/**
 * A sheet at the bottom of the screen listing items and a cancel entry, built in code. Call
 * builder() first, then add the items and show(). Tapping an item dismisses the sheet and calls
 * its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // This background shows through the 1 px gaps between items and the 8 dp gap above the
        // cancel row.
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSubBg));

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(itemsLayout);

        TextView cancelView = createItemView(context.getString(R.string.action_sheet_cancel),
                ContextCompat.getColor(context, R.color.colorSub));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet and calls no item listener.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // The larger gap sets the cancel row apart from the item column.
        cancelParams.topMargin = dp(8);
        rootLayout.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        // A transparent window background removes the default dialog frame, so only the views' own
        // colors show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // The width is set to fill the screen so the sheet spans the bottom edge. This comes after
        // setContentView, on the window that the content was placed in.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String title, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The pre-increment makes the first item 1 and the second 2. Each click handler captures
        // its own value, so adding later items never changes earlier positions, and the uncounted
        // cancel row never reaches a listener.
        final int which = ++itemCount;
        // The item color is parsed from the enum's hex string. Blue is the only choice.
        TextView itemView = createItemView(title, Color.parseColor(color.getColor()));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it is already closing
                // whatever the listener does next.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // The gap above each item lets the background show through as a divider line.
        params.topMargin = 1;
        itemsLayout.addView(itemView, params);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView createItemView(String title, int textColor) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(textColor);
        // A plain setTextSize value is read in sp, so the text follows the user's font scale.
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(int value) {
        // The value is multiplied by the screen density and truncated. For example, 48 at density
        // 2.75 gives 132 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
