/*
 * Tests the pay screen with billing that answers unpaid: the card dialog's field check and its
 * unpaid answer, and the buy dialog's title and the recheck made when the screen is resumed. Each
 * check reads the latest dialog or the latest toast from Robolectric's shadows. setUp drops the
 * preference and toast singletons and sets up preferences again with the current application
 * context.
 */
package com.welvenex.fvideo.module.pay;

import static com.welvenex.fvideo.TestSupport.resetStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen against the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() throws Exception {
        // These singletons outlive a test's application: start each test with fresh ones.
        resetStatic(ConfigPrefs.class, "preferences");
        // A toast kept from an earlier test's application would belong to a context that no longer
        // runs.
        resetStatic(ToastUtils.class, "toast");
        // Runs after the reset, so preferences are bound to this test's application context.
        ConfigPrefs.init(InitApp.appContext);
    }

    @Test
    public void cardDialogAsksForBothFieldsThenBillingAnswersUnpaid() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        activity.findViewById(R.id.pay_card_tv).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText account = (EditText) dialog.getCustomView().findViewById(R.id.account_ed);
        EditText password = (EditText) dialog.getCustomView().findViewById(R.id.password_ed);

        account.setText("card-0001");
        // With the password still empty, the positive button shows the input_null toast and sends
        // nothing to billing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Once both fields are filled the request reaches billing, which answers unpaid: a toast,
        // no VIP flag, and the dialog left open so the user can try again.
        assertEquals(activity.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(ClipboardUtil.isVip());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void payDialogHasTheScreensTitleAndReturningFromPayRechecks() {
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        PayActivity activity = controller.get();
        activity.findViewById(R.id.pay_btn).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pay_buy), dialog.getTitleView().getText().toString());

        // No Alipay here: the opener says so; coming back to the screen asks the billing again.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(activity.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        // Pausing and then resuming asks the billing again, and the unpaid toast that follows
        // replaces the not-installed one as the latest toast.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(ClipboardUtil.isVip());
    }
}
