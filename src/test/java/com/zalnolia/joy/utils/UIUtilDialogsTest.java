/*
 * Checks three dialogs of UIUtil on a fresh LoginCenterActivity. The loading dialog appears only
 * if it is still wanted 500 ms after it was asked for. The edit dialog's two buttons both hand the
 * typed text to the listener. The action sheet shows one entry per item plus a cancel entry.
 * shown() gives the latest dialog only while it is on screen, and find() walks a view tree for the
 * first view of a given type.
 */
package com.zalnolia.joy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.LoginCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog, the edit dialog and the action sheet of UIUtil. */
public class UIUtilDialogsTest extends JoyTestCase {

    private Activity activity;

    /**
     * Each test gets its own activity to host the dialogs.
     */
    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(LoginCenterActivity.class).setup().get();
    }

    /**
     * Returns null when no dialog was shown or when the latest one has been dismissed.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void loadingDialogShowsOnlyWhenStillWantedAfter500ms() {
        UIUtil.showLoadingView(activity, "分享中...", null);
        // The dialog is hidden at 300 ms, before the 500 ms delay ends, so none is ever created,
        // and even 600 ms later there is no latest dialog.
        idle(300);
        UIUtil.hideLoadingView();
        idle(600);
        assertNull(ShadowDialog.getLatestDialog());

        UIUtil.showLoadingView(activity, "分享中...", null);
        idle(300);
        // At 300 ms the dialog is not on screen yet, and waitFor then lets the delay run out.
        assertNull(shown());
        waitFor("loading dialog", () -> shown() != null);
        Dialog d = shown();
        assertEquals(1, texts(d.getWindow().getDecorView(), "分享中...").size());
        UIUtil.hideLoadingView();
        // Hiding dismisses a shown dialog at once.
        assertFalse(d.isShowing());
    }

    @Test
    public void editDialogHandsItsTextToBothButtons() {
        List<String> got = new ArrayList<>();
        UIUtil.OnEditDialogListener listener = new UIUtil.OnEditDialogListener() {
            public void onPostiveClick(DialogInterface dialog, int which, String text) {
                got.add("ok " + text);
            }

            public void onNegativeClick(DialogInterface dialog, int which, String text) {
                got.add("cancel " + text);
            }
        };
        // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so the typed texts are 小明-1 and 小明-2.
        // The order in got then shows which button passed which text.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            UIUtil.showEditDialog(activity, "设置昵称", "昵称", listener);
            AlertDialog d = (AlertDialog) shown();
            assertEquals(1, texts(d.getWindow().getDecorView(), "设置昵称").size());
            EditText et = find(d.getWindow().getDecorView(), EditText.class);
            assertEquals("昵称", et.getHint().toString());
            et.setText("小明" + button);
            d.getButton(button).performClick();
            // Lets the click's posted work run, so the dialog is dismissed before the check.
            idle(10);
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("ok 小明-1", "cancel 小明-2"), got);
    }

    @Test
    public void actionSheetShowsOneEntryPerItemAndCallsTheTappedOne() {
        List<String> got = new ArrayList<>();
        UIUtil.showActionSheetDialog(activity, Arrays.asList(
                new UIUtil.ActionSheetData("举报", which -> got.add("举报 " + which)),
                new UIUtil.ActionSheetData("删除", which -> got.add("删除 " + which))));
        Dialog d = shown();
        View root = d.getWindow().getDecorView();
        assertEquals(1, texts(root, "举报").size());
        // Besides the items, the sheet shows a 取消 entry.
        assertEquals(1, texts(root, "取消").size());
        texts(root, "删除").get(0).performClick();
        idle(10);
        // Tapping the second entry calls that entry's own callback, with which equal to 2.
        assertEquals(Arrays.asList("删除 2"), got);
        assertFalse(d.isShowing());
    }

    /**
     * Searches depth-first, each parent before its children, and returns the first match, or null
     * if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
