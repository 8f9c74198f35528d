/*
 * Tests KbxxBaseActivity through two small subclasses built by Robolectric. UntitledActivity only
 * supplies a bare FrameLayout binding. TitledActivity also sets a title and records each init hook
 * in calls. The tests cover the hook order, the title bar being shown or hidden depending on
 * whether setTitle is overridden, the back icon, ActManagerUtils finishing every open screen, the
 * indices the confirm dialog reports, KbxxDialogUtils hiding an empty cancel button, and the
 * empty-input check.
 */
package com.ixvafen.base.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;
import com.ixvafen.base.utils.ActManagerUtils;
import com.ixvafen.base.utils.KbxxDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KbxxBaseActivityTest {

    public static class UntitledActivity extends KbxxBaseActivity<ViewBinding> {
        @Override
        public ViewBinding getViewBinding() {
            // ViewBinding has the single method getRoot, so the lambda is the binding, and it
            // returns the same root view every time.
            FrameLayout root = new FrameLayout(this);
            return () -> root;
        }
    }

    public static class TitledActivity extends UntitledActivity {
        /**
         * Records hook names in the order the base class calls them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setTitle(TextView titleTv) {
            titleTv.setText("标题");
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            calls.add("initData(Bundle)");
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initPresenter() {
            calls.add("initPresenter");
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }

        @Override
        public void initData() {
            calls.add("initData()");
        }
    }

    @Test
    public void hooksRunInOrderAndTitledScreenShowsItsBar() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // Expected order: initData(Bundle) first, then presenter, view and listener, and the
        // no-argument initData last.
        assertEquals(Arrays.asList("initData(Bundle)", "initPresenter", "initView", "initListener", "initData()"),
                activity.calls);
        TextView title = activity.findViewById(R.id.titleCenterTv);
        assertEquals("标题", title.getText().toString());
        // isShown needs the view and all of its ancestors to be visible, so this proves the whole
        // title bar is on screen.
        assertTrue(title.isShown());
        assertTrue(activity.imVBinding.getRoot().isShown());
    }

    @Test
    public void screenWithoutSetTitleHidesTheBar() {
        UntitledActivity activity = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        // UntitledActivity does not override setTitle, so the bar's title view is not shown.
        assertFalse(activity.findViewById(R.id.titleCenterTv).isShown());
        assertTrue(activity.imVBinding.getRoot().isShown());
    }

    @Test
    public void backIconFinishes() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        activity.findViewById(R.id.backIv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearAllActivityFinishesEveryOpenScreen() {
        UntitledActivity first = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        UntitledActivity second = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        // Both screens were built through setup, and clearAllActivity finishes each of them.
        ActManagerUtils.getInstance().clearAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void confirmDialogReportsOneForConfirmAndZeroForCancel() {
        UntitledActivity activity = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        // Starts at -1 so a callback that never fired can be told apart from cancel's 0.
        int[] got = {-1};
        activity.showDialog("内容", index -> got[0] = index);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work before checking, in case the dialog's callback is posted
        // rather than called directly.
        ShadowLooper.idleMainLooper();
        assertEquals(1, got[0]);
        activity.showDialog("内容", index -> got[0] = index);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, got[0]);
    }

    @Test
    public void emptyCancelTextLeavesOnlyTheConfirmButton() {
        UntitledActivity activity = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        // Arguments in order: title, content, a boolean, cancel text (empty here), confirm text,
        // two ints and the index callback. The empty cancel text gives a GONE negative button.
        KbxxDialogUtils.getInstance().showDialog(activity, "标题", "内容", false, "", "确定", 0, 0, index -> { });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void emptyInputIsReportedWithItsTip() {
        UntitledActivity activity = Robolectric.buildActivity(UntitledActivity.class).setup().get();
        EditText input = new EditText(activity);
        // Returns true while the field is empty. The string resource is the tip tied to that case.
        assertTrue(activity.checkEditInputIsEmpty(input, R.string.sure));
        input.setText("名字");
        assertFalse(activity.checkEditInputIsEmpty(input, R.string.sure));
    }
}
