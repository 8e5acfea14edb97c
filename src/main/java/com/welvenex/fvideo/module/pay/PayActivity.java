/*
 * Lets the user pay or redeem a card, and shows a toast whenever Billing reports the account as
 * unpaid. onCreate reads the paid state once and wires three clickable views, each opening its own
 * dialog: pay, card redemption, or payment-failure report. Paying hands off to another app through
 * LinkOpener and sets needsResume, so onResume asks Billing again when the user comes back. Every
 * dialog turns off autoDismiss, so a button closes its dialog only where the callback calls
 * dismiss.
 */
package com.welvenex.fvideo.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.LinkOpener;
import com.welvenex.fvideo.util.ToastUtils;
import com.kkkkmao.kankan.R;

import standin.billing.Billing;

public class PayActivity extends BaseActivity implements View.OnClickListener{
    TextView payButton;
    private String payTitle;
    private MaterialDialog payDialog;
    /**
     * Becomes true once the user leaves for a payment app and is never reset, so every later
     * onResume rechecks the paid state.
     */
    private boolean needsResume = false;

    private void bindViews(){
        payButton = (TextView) findViewById(R.id.pay_btn);

        payButton.setOnClickListener(this);
        findViewById(R.id.pay_card_tv).setOnClickListener(this);
        findViewById(R.id.pay_fail_tv).setOnClickListener(this);
    }

    /**
     * Starts from the application context rather than an activity, which Android allows only with
     * FLAG_ACTIVITY_NEW_TASK; hence the flag.
     */
    public static void start(){
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, PayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void showCardDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.dialog_custom_edit, false);
        builder.title(R.string.pay_card);
        builder.cancelable(false);
        builder.positiveText(R.string.dialog_ok);
        builder.negativeText(R.string.cancel);
        // With autoDismiss off the positive button keeps the dialog open, so empty input can be
        // corrected in place; only the negative button closes it.
        builder.autoDismiss(false);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if(which == DialogAction.NEGATIVE){
                    dialog.dismiss();
                }else if(which == DialogAction.POSITIVE){
                    EditText accountEdit = (EditText) dialog.getCustomView().findViewById(R.id.account_ed);
                    EditText passwordEdit = (EditText) dialog.getCustomView().findViewById(R.id.password_ed);

                    String account = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();

                    // The check runs on the raw text and trimming happens after, so an entry of
                    // only spaces passes here and is submitted as an empty string.
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                        ToastUtils.showToast(R.string.input_null);
                    }else{
                        submitCard(account.trim(), password.trim());
                    }
                }
            }
        });
        payDialog = builder.show();
    }

    private void submitCard(String account, String password){
        // The boolean from Billing.redeemCard is read as the new paid state, so a false result
        // shows the unpaid toast.
        showPayState(Billing.redeemCard(account, password));
    }

    private void initData() {
        // showPayDialog reads payTitle later, so it has to be set here during onCreate.
        payTitle = getString(R.string.pay_buy);
        showPayState(Billing.isPaid());
    }

    private void refreshPayState(){
        showPayState(Billing.isPaid());
    }

    /**
     * Tells the user the billing's answer when it is unpaid.
     */
    private void showPayState(boolean paid){
        if (!paid){
            ToastUtils.showToast(R.string.pay_unpaid);
        }
    }

    private void showPayDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(payTitle);
        builder.cancelable(false);
        builder.positiveText(R.string.pay_wx);
        builder.negativeText(R.string.pay_alipay);
        builder.neutralText(R.string.pay_resume);
        builder.autoDismiss(false);
        // None of the three buttons dismisses this dialog; the two payment buttons leave for
        // another app and the neutral one rechecks Billing.
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if(which == DialogAction.NEGATIVE){
                    // Set before leaving so that onResume, on return from the payment app,
                    // refreshes the paid state.
                    needsResume = true;
                    LinkOpener.openAlipay(PayActivity.this);
                }else if(which == DialogAction.POSITIVE){
                    needsResume = true;
                    ToastUtils.showLongToast(R.string.pay_wx_tips);
                    LinkOpener.openWxPay(PayActivity.this);
                }else if(which == DialogAction.NEUTRAL){
                    refreshPayState();
                }
            }
        });
        builder.show();
    }

    private void showFailDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.pay_fail_content);
        builder.cancelable(false);
        builder.positiveText(R.string.pay_fail_send);
        builder.neutralText(R.string.pay_fail_cancel);
        builder.autoDismiss(false);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if(which == DialogAction.NEUTRAL){
                    dialog.dismiss();
                }else if(which == DialogAction.POSITIVE){
                    // The dialog stays open after sending; only the neutral button dismisses it.
                    LinkOpener.sendPayFailReport((Context) PayActivity.this);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not bound in bindViews fall to the default and do nothing.
        switch (v.getId()){
            case R.id.pay_btn:
                showPayDialog();
                break;
            case R.id.pay_card_tv:
                showCardDialog();
                break;
            case R.id.pay_fail_tv:
                showFailDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, true, "");
        // initData runs before bindViews, so the unpaid toast and payTitle are ready before any
        // listener is attached.
        initData();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the check on the first resume after onCreate, which initData has already covered.
        if (needsResume){
            refreshPayState();
        }
    }
}
