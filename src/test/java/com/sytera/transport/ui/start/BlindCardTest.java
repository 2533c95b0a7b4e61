/*
 * Drives BlindVerifyActivity under Robolectric to check the card-binding flow. An empty input
 * yields a toast, a submitted number shows as under review, and the confirm dialog removes the
 * binding. A rejected number is toasted, and after TestServer.setClock a reviewed number can be
 * bound again. The submit button's label is the state each step waits on: 取消 while under review,
 * 修改号码 once the review has succeeded, and 提交审核 when the screen is ready to take a number. The
 * private submit and text helpers fill the input and press the button, or read a TextView as a
 * String.
 */
package com.sytera.transport.ui.start;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytera.transport.R;
import com.sytera.transport.TestServer;
import com.sytera.transport.ui.setting.BlindVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.sytera.transport.TestServer.latestToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: card number submitted for review (POST api/blind), binding cancelled (DELETE), re-bound. */
@RunWith(RobolectricTestRunner.class)
public class BlindCardTest {

    @Before
    public void setUp() {
        // Runs before each test, so either test can rely on whatever TestServer.ensure sets up,
        // whichever one runs first.
        TestServer.ensure();
    }

    /** Lets ButterKnife's debounced clicks enable again before the next test. */
    @Test
    public void cardIsSubmittedShownUnderReviewAndTheBindingCancelled() throws Exception {
        BlindVerifyActivity screen = Robolectric.buildActivity(BlindVerifyActivity.class).setup().get();
        TextView submit = screen.findViewById(R.id.submit);
        submit.performClick();
        // The input is untouched, so the first click must produce the empty-input toast.
        assertEquals("输入不能为空", latestToast());
        // Drains the main looper so work queued by the first click finishes before a number is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();

        submit(screen, "6225880011");
        // The label turning to 取消 shows the submission has been handled; the status, card and
        // input checks below only hold after that.
        TestServer.idleUntil(() -> "取消".contentEquals(submit.getText()));
        assertEquals("系统审核中...", text(screen, R.id.verifying_status));
        assertEquals("6225880011", text(screen, R.id.show_card));
        // While under review the input is hidden and the number appears in show_card instead.
        assertEquals(View.GONE, screen.findViewById(R.id.input).getVisibility());

        // Pressing the same button now opens a confirmation dialog instead of submitting again.
        submit.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否取消绑定证件？", dialog.getContentView().getText().toString());
        // Confirming cancels the binding. The wait lasts until the label is back to 提交审核, after
        // which the input is visible again, the card row is gone and the status text is empty.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestServer.idleUntil(() -> "提交审核".contentEquals(submit.getText()));
        assertEquals("提交审核", submit.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.show_card).getVisibility());
        assertEquals("", text(screen, R.id.verifying_status));
    }

    @Test
    public void reviewedCardCanBeReboundAndARefusedCardIsToasted() throws Exception {
        BlindVerifyActivity screen = Robolectric.buildActivity(BlindVerifyActivity.class).setup().get();
        // The rejection shows only as the 绑定失败 toast, so that toast is what the wait polls for.
        submit(screen, "no-card");
        TestServer.idleUntil(() -> "绑定失败".equals(latestToast()));
        assertEquals("绑定失败", latestToast());

        submit(screen, "6225880022");
        TestServer.idleUntil(() -> "取消".contentEquals(((TextView) screen.findViewById(R.id.submit)).getText()));
        // The first screen is finished so the later state is checked on a freshly built activity.
        screen.finish();

        // an hour later the same card is submitted again: the review has succeeded
        TestServer.setClock(13);
        BlindVerifyActivity later = Robolectric.buildActivity(BlindVerifyActivity.class).setup().get();
        TextView submit = later.findViewById(R.id.submit);
        submit(later, "6225880022");
        // The succeeded review shows as 修改号码 on the button and 审核成功 in the status.
        TestServer.idleUntil(() -> "修改号码".contentEquals(submit.getText()));
        assertEquals("审核成功", text(later, R.id.verifying_status));

        submit.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // After a successful review, the dialog asks about binding again rather than cancelling.
        assertEquals("是否重新绑定证件？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // No wait follows the confirm: right away the button reads 提交审核, the input is empty and
        // visible, and the card row is hidden.
        assertEquals("提交审核", submit.getText().toString());
        assertEquals("", text(later, R.id.input));
        assertEquals(View.VISIBLE, later.findViewById(R.id.input).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.show_card).getVisibility());
    }

    /**
     * Idles the main looper first so queued work from earlier clicks runs, then types the number
     * and presses submit.
     */
    private static void submit(BlindVerifyActivity screen, String cardNo) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.input)).setText(cardNo);
        screen.findViewById(R.id.submit).performClick();
    }

    /**
     * Reads any TextView by id as a String so it can be compared with plain literals.
     */
    private static String text(BlindVerifyActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
