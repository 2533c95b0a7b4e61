/*
 * Runs a settings screen that switches an assistive mode on or off and binds an ID card number to
 * the device. The switch state is stored under is_blind_mode in preferences. The submit button's
 * text acts as the screen state: "提交审核" submits the typed number, "取消" asks to unbind the shown
 * card and "修改号码" asks to go back to the input form. showBlind and showInputForm set that text
 * after each server reply. One BlindRequest is reused for all calls, and the last record given to
 * showBlind supplies the card number for unbinding.
 */
package com.sytera.transport.ui.setting;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.PreferenceUtils;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.Blind;

public class BlindVerifyActivity extends AppActivity implements BlindContract.BlindView{

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.switch_blind)
    SwitchCompat mSwitchBlind;
    @BindView(R.id.tip)
    TextView mTip;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.layout_check)
    View mLayoutCheck;
    @BindView(R.id.input_layout)
    View mLayoutInput;
    @BindView(R.id.verifying_status)
    TextView mVerifyStatus;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.show_card)
    TextView mShowCard;


    /**
     * Reused for every bind and unbind; only cardNo changes between calls.
     */
    private BlindRequest request = new BlindRequest();
    /**
     * Starts empty and is replaced on each showBlind call; unbindCard reads its cardNo.
     */
    private Blind blind = new Blind();

    @Override
    protected String getToolbarTitle() {
        return "设置";
    }

    @Override
    protected AppPresenter createPresenter() {
        // The presenter returned here is later cast to BlindContract.BlindPresenter in submitCard
        // and unbindCard, so any override of createBlindPresenter must keep that type.
        return createBlindPresenter();
    }

    protected BlindContract.BlindPresenter createBlindPresenter() {
        return new BlindPresenterImpl(lifecycleProvider, getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blind_verfying;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setupToolbar(mToolbar, getToolbarTitle());

        // Keeps the track tint, the tip text and the stored preference in step with the switch.
        // The tip always names the opposite action, so a checked switch offers to turn the mode
        // off.
        mSwitchBlind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mSwitchBlind.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#75e8a9")));
                    mTip.setText("关闭辅助模式");
                    PreferenceUtils.put("is_blind_mode", true);
                }else{
                    mSwitchBlind.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.new_window_background_gray)));
                    mTip.setText("开启辅助模式");
                    PreferenceUtils.put("is_blind_mode", false);
                }
            }
        });

        // Runs after the listener is set, so a stored value of true fires the listener and applies
        // the checked tint and text. CompoundButton calls the listener only when the state
        // actually changes.
        mSwitchBlind.setChecked(PreferenceUtils.getBoolean("is_blind_mode", false));
        mVersion.setText("v1.3.0.918");
    }


    @OnClick({R.id.open_layout, R.id.submit})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.open_layout:
                mInput.clearFocus();
                // The whole row toggles the switch, and the listener above then saves the new
                // state.
                mSwitchBlind.setChecked(!mSwitchBlind.isChecked());
                break;
            case R.id.submit:
                // Compares against the exact label strings set in showBlind and showInputForm, so
                // changing a label there means changing it here too.
                if(mSubmit.getText().toString().equals("提交审核")){
                    submitCard(mInput.getText().toString().trim());
                }

                if(mSubmit.getText().toString().equals("取消")){
                    confirmUnbind();
                }

                if(mSubmit.getText().toString().equals("修改号码")){
                    confirmRebind();
                }


                break;
        }
    }

    /**
     * Asks before unbinding; only the positive button sends the request.
     */
    private void confirmUnbind(){
        new MaterialDialog.Builder(this).title("提示")
                .content("是否取消绑定证件？")
                .positiveText("确认")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                          DialogAction which) {
                        dialog.dismiss();
                        unbindCard();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming only resets the screen to the input form. No request is sent until a new number
     * is submitted.
     */
    private void confirmRebind(){
        new MaterialDialog.Builder(this).title("提示")
                .content("是否重新绑定证件？")
                .positiveText("确认")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                          DialogAction which) {
                        dialog.dismiss();
                        showInputForm();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    public void submitCard(String cardNo){
        // The caller trims the input, so blank as well as empty input is rejected with a toast
        // before any request is built.
        if(TextUtils.isEmpty(cardNo)){
            showToast("输入不能为空");
        }else{
            request.cardNo = cardNo;
            showLoading();
            ((BlindContract.BlindPresenter)presenter).bind(request);
        }
    }

    public void unbindCard(){
        // The "取消" label that leads here is set only by showBlind, so by this point blind holds
        // the server's record and its cardNo.
        request.cardNo = blind.cardNo;
        showLoading();
        ((BlindContract.BlindPresenter)presenter).unbind(request);
    }

    @Override
    public void showBlind(Blind blind){
        this.blind = blind;
        hideLoading();
        mLayoutInput.setBackgroundResource(R.color.new_window_background_gray);
        mSubmit.setBackgroundResource(R.drawable.bg_blind_cancel);
        mSubmit.setTextColor(getResources().getColor(R.color.text_orange_dark));
        mShowCard.setVisibility(View.VISIBLE);
        mShowCard.setText(blind.cardNo);
        mShowCard.setContentDescription("您的证件号码是"+blind.cardNo);
        mInput.setVisibility(View.GONE);

        // The status is compared with equals against the server value. A status that is neither
        // CHECKING nor SUCCEED leaves the status text and the submit label as they were.
        if(blind.status.equals(Blind.CHECKING)){
            mVerifyStatus.setText("系统审核中...");
            mSubmit.setText("取消");
            mSubmit.setContentDescription("取消绑定证件号");
        }

        if(blind.status.equals(Blind.SUCCEED)){
            mVerifyStatus.setText("审核成功");
            mSubmit.setText("修改号码");
            mSubmit.setContentDescription("重新绑定证件号");
        }
    }

    @Override
    public void showInputForm() {
        hideLoading();
        mVerifyStatus.setText("");
        mLayoutInput.setBackgroundResource(R.drawable.bg_gray_big_white_corner);
        mInput.setVisibility(View.VISIBLE);
        mInput.setText("");
        mInput.setEnabled(true);
        mShowCard.setVisibility(View.GONE);
        mSubmit.setText("提交审核");
        mSubmit.setContentDescription("");
        mSubmit.setTextColor(getResources().getColor(R.color.white));
        mSubmit.setBackgroundResource(R.drawable.bg_blind_check);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void finish() {
        // Reports RESULT_OK to the calling activity whenever this screen finishes.
        setResult(RESULT_OK);
        super.finish();
    }
}
