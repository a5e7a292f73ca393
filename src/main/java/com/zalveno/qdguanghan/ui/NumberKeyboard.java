/*
 * Runs a phone-number entry panel that lets a user type a mobile number, request and check a
 * verification code, and then see a purchase confirmation or a success page. It inflates one
 * layout holding a header for the number and messages, a key grid whose text callback writes into
 * the header, a confirm view and an info view, and it switches between them by changing their
 * visibility. All four network calls share one ProtocolRequester, whose callback picks a branch by
 * the result's protocol type and passes outcomes to optional listeners. Calling show() picks the
 * step from stored login info before the panel becomes visible.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.project.api.data.ReportMobileAndContentResult;
import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.zalveno.appbase.project.api.data.VerifyMobileNumberResult;
import com.zalveno.appbase.project.api.protocol.GetUserInfoProtocol;
import com.zalveno.appbase.project.api.protocol.GetVerificationCodeProtocol;
import com.zalveno.appbase.project.api.protocol.ReportMobileAndContentProtocol;
import com.zalveno.appbase.project.api.protocol.VerifyMobileNumberProtocol;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.tvui.widget.FocusFrameLayout;
import com.zalveno.utils.LoginInfoUtil;
import com.jyg.shop.R;

public class NumberKeyboard extends FocusFrameLayout {
    private final String TAG = "NumberKeyboard";
    private NumberKeyboardHeader header;
    private NumberKeyboardWrapper wrapper;
    private NumberKeyboardInfoConfirmView confirmView;
    private NumberKeyboardInfoView infoView;
    private ContentIdProvider contentIdHelper;

    private PhoneVerifiedListener phoneVerifiedListener;
    private ReportListener reportListener;
    private UserInfoListener userInfoListener;
    /**
     * Cached number for the success page: empty means not yet known, so showInfo falls back to the
     * stored login number, and resetState clears it back to empty.
     */
    private String phoneNumber = "";
    /**
     * Shared by every request the panel sends, so each callback below checks the result's concrete
     * protocol class to tell which call finished; the four classes are distinct, so at most one
     * branch runs per result.
     */
    private ProtocolRequester requestManager = new ProtocolRequester(
            new ProtocolCallback() {
                @Override
                public void onProtocolSucceed(ProtocolResult protocolResult) {
                    if (protocolResult instanceof GetVerificationCodeProtocol) {
                        // Stores the request time under the number currently in the header, then
                        // starts the header countdown and shows the sent notice.
                        LoginInfoUtil.saveRequestVerificationCodeTime
                                (getContext(), header.getPhoneNumber(), System.currentTimeMillis());
                        header.startCountDown();
                        header.showErrorMessage("验证码已发送到您手机上，请注意查收");
                    } else if (protocolResult instanceof VerifyMobileNumberProtocol) {
                        VerifyMobileNumberResult verifyResult = (VerifyMobileNumberResult) protocolResult.getData();
                        boolean verified = verifyResult.isVerified();
                        String msg = verified ? "验证成功" : "验证码错误请重新输入验证码";
                        header.showErrorMessage(msg);
                        // This local hides the field, so a verification leaves the cached
                        // phoneNumber untouched. The number is read from the header when the reply
                        // arrives, so an edit made while waiting is the number that gets saved.
                        String phoneNumber = header.getPhoneNumber();
                        // Login info is saved whether or not the code matched, with the verified
                        // flag recording which.
                        LoginInfoUtil.saveLoginInfo(getContext(), phoneNumber, verified);
                        if (phoneVerifiedListener != null) {
                            phoneVerifiedListener.onPhoneNumberVerified(phoneNumber, verified, msg);
                        }
                    } else if (protocolResult instanceof ReportMobileAndContentProtocol) {
                        ReportMobileAndContentResult reportResult = (ReportMobileAndContentResult) protocolResult.getData();
                        boolean success = reportResult.isSuccess();
                        // The listener gets the stored login number, not the number that was sent
                        // with the report request.
                        String mobileNumber = LoginInfoUtil.getLoginPhoneNumber(getContext());
                        if (reportListener != null) {
                            reportListener.onReport(success, mobileNumber, reportResult.getContentId());
                        }
                    } else if (protocolResult instanceof GetUserInfoProtocol) {
                        UserInfoResult result = (UserInfoResult) protocolResult.getData();
                        if (userInfoListener != null) {
                            // Success here means only that the reply carried non-null data.
                            userInfoListener.onUserInfo(result != null, result);

                        }
                    }
                }

                @Override
                public void onProtocolFailed(ProtocolResult protocolResult) {
                    // Used only for logging; the report and user-info branches leave it empty and
                    // log nothing.
                    String msg = "";
                    if (protocolResult instanceof GetVerificationCodeProtocol) {
                        msg = " onProtocolFailed() GetVerificationCode failed";
                        Log.w(TAG, msg);
                    } else if (protocolResult instanceof VerifyMobileNumberProtocol) {
                        msg = " onProtocolFailed() VerifyMobileNumber failed";
                        Log.w(TAG, msg);
                        header.showErrorMessage("验证失败，请重试");
                        if (phoneVerifiedListener != null) {
                            phoneVerifiedListener.onPhoneNumberVerified(header.getPhoneNumber(), false, "验证失败，请重试");
                        }
                    } else if (protocolResult instanceof ReportMobileAndContentProtocol) {
                        if (reportListener != null) {
                            // A failed report passes empty strings rather than null for mobile and
                            // content id, so listeners can use them without a null check.
                            reportListener.onReport(false, "", "");
                        }
                    } else if (protocolResult instanceof GetUserInfoProtocol) {
                        if (userInfoListener != null) {
                            userInfoListener.onUserInfo(false, null);
                        }
                    }

                }

                @Override
                public void onHttpFailed(ProtocolResult protocolResult) {
                    // Mirrors onProtocolFailed, but the verification branch shows a network-error
                    // message instead of a verification-failed one.
                    String msg = "";
                    if (protocolResult instanceof GetVerificationCodeProtocol) {
                        msg = " onHttpFailed() GetVerificationCode failed";
                        Log.w(TAG, msg);
                    } else if (protocolResult instanceof VerifyMobileNumberProtocol) {
                        msg = " onHttpFailed() VerifyMobileNumber failed";
                        Log.w(TAG, msg);
                        header.showErrorMessage("网络异常，请重试");
                        if (phoneVerifiedListener != null) {
                            phoneVerifiedListener.onPhoneNumberVerified(header.getPhoneNumber(), false, "网络异常，请重试");
                        }
                    } else if (protocolResult instanceof ReportMobileAndContentProtocol) {
                        if (reportListener != null) {
                            reportListener.onReport(false, "", "");
                        }
                    } else if (protocolResult instanceof GetUserInfoProtocol) {
                        if (userInfoListener != null) {
                            userInfoListener.onUserInfo(false, null);
                        }
                    }

                }
            });

    /**
     * Only this constructor sets an id and points all four directional focus targets back at the
     * panel itself, so D-pad moves out of it land on it again; the XML constructors skip this.
     */
    public NumberKeyboard(Context context) {
        super(context);
        initView(context);
        setId(R.id.numberwraper_mask);
        setNextFocusDownId(getId());
        setNextFocusUpId(getId());
        setNextFocusLeftId(getId());
        setNextFocusRightId(getId());
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all constructors. The layout must be inflated before the findViewById calls, and
     * the key grid's text callback comes from the header, so key presses end up in the header's
     * number.
     */
    private void initView(Context context) {
        setFocusHighlightDrawable(R.drawable.number_keyboard_selected);
        setFocusScale(1.0f, 1.0f);
        setFocusMovingDuration(100L);
        setBackgroundResource(R.drawable.number_keyboard_bg);
        LayoutInflater.from(context).inflate(R.layout.layout_number_keyboard, this, true);
        header = (NumberKeyboardHeader) findViewById(R.id.number_keyboard_header);
        header.setNumberKeyboard(this);
        header.setPhoneNumberChangeListener(new NumberKeyboardHeader.PhoneNumberChangeListener() {
            @Override
            public void onPhoneNumberChange() {
                // Any change to the number clears the selected index and redraws the focus
                // highlight, the same reset used whenever the panel changes step.
                setSelectedViewIndex(-1);
                refreshFocusHighlight();
            }
        });
        wrapper = (NumberKeyboardWrapper) findViewById(R.id.number_keyboard_wrapper);
        wrapper.setITextCallback(header.getITextCallback());
        wrapper.requestFocus();
        confirmView = (NumberKeyboardInfoConfirmView) findViewById(R.id.number_keyboard_confirm_view);
        confirmView.setNumberKeyboard(this);
        infoView = (NumberKeyboardInfoView) findViewById(R.id.number_keyboard_info_view);
    }

    /**
     * Login info decides the step: if a login is needed the entry views are shown and the key grid
     * takes focus, otherwise it goes straight to the confirm view.
     */
    private void showLoginStep() {
        boolean shouldLogin = LoginInfoUtil.shouldLogin(getContext());
        if (shouldLogin) {
            confirmView.hide();
            header.showHeader();
            wrapper.setVisibility(VISIBLE);
            wrapper.requestFocus();
        } else {
            showConfirmView();
        }
    }

    private void resetKeyboard() {
        resetState();
    }

    /**
     * 对外接口，如果希望显示出输入键盘，调用该接口。
     */
    public void show() {
        showLoginStep();
        setVisibility(VISIBLE);
    }

    /**
     * 设置 键盘距离屏幕顶部的边距
     *
     * @param topMargin 顶部边距
     */
    public void setTopMargin(int topMargin) {
        // The casts rely on the header and key grid being direct children of this FrameLayout,
        // which the inflate into this view provides.
        FrameLayout.LayoutParams headerParams = (LayoutParams) header.getLayoutParams();
        headerParams.setMargins(0, topMargin, 0, 0);
        header.setLayoutParams(headerParams);
        FrameLayout.LayoutParams wrapperParams = (LayoutParams) wrapper.getLayoutParams();
        // The key grid sits below the header by the d_165dp dimension; for example a topMargin of
        // 40 px with that dimension at 165 px puts the grid's top at 205 px.
        wrapperParams.setMargins(0, topMargin +
                getResources().getDimensionPixelOffset(R.dimen.d_165dp), 0, 0);
        wrapper.setLayoutParams(wrapperParams);
    }

    /**
     * Hides the entry views but not the confirm view, then fills the info view with the cached or
     * stored number and the given url.
     */
    public void showInfo(String url) {
        header.setVisibility(GONE);
        wrapper.setVisibility(GONE);
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginInfoUtil.getLoginPhoneNumber(getContext());
        }
        infoView.showSuccessInfo(phoneNumber, url);
        infoView.show();
        // Focus moves to the panel itself because the views that held it were just hidden.
        requestFocus();
        setSelectedViewIndex(-1);
        refreshFocusHighlight();
    }

    /**
     * 验证输入的手机号与验证码是否正确
     *
     * @param number           手机号
     * @param verificationCode 验证码
     */
    public void verifyMobileNumber(String number, String verificationCode) {
        // The outcome comes back through requestManager, which updates the header, saves login
        // info and notifies the PhoneVerifiedListener.
        new VerifyMobileNumberProtocol(getContext(), AppConfig.getInstance())
                .setMobileNumber(number)
                .setVerificationCode(verificationCode)
                .execute(requestManager);
    }

    public void reset() {
        resetKeyboard();
    }

    public void requestVerificationCode(String number) {
        // A successful reply starts the header countdown; a failure is only logged, and the user
        // is not told.
        new GetVerificationCodeProtocol(getContext(), AppConfig.getInstance())
                .setMobileNumber(number)
                .execute(requestManager);
    }

    /**
     * The reply goes to the ReportListener, which gets the stored login number and the content id
     * echoed in the result.
     */
    public void reportMobileAndContent(String mobileNumber, String contentId) {
        new ReportMobileAndContentProtocol(getContext(), AppConfig.getInstance())
                .setContentId(contentId)
                .setMobileNumber(mobileNumber)
                .execute(requestManager);
    }

    /**
     * Hides only the entry views; the info view keeps whatever visibility it had.
     */
    public void showConfirmView() {
        header.setVisibility(GONE);
        wrapper.setVisibility(GONE);
        confirmView.show();
        setSelectedViewIndex(-1);
        refreshFocusHighlight();
    }

    /**
     * A null or empty number sends nothing, so the UserInfoListener is not called at all in that
     * case.
     */
    public void requestUserInfo(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            new GetUserInfoProtocol(getContext(), AppConfig.getInstance())
                    .setMobileNumber(phoneNumber)
                    .execute(requestManager);
        }
    }

    /**
     * Brings back the entry step and clears the cached number and header state; the confirm view
     * is left as it is.
     */
    public void resetState() {
        phoneNumber = "";
        header.resetState();
        header.showHeader();
        wrapper.setVisibility(VISIBLE);
        infoView.hide();
        setSelectedViewIndex(-1);
        refreshFocusHighlight();
    }

    /**
     * Null until setIContentIdHelper is called.
     */
    public ContentIdProvider getContentIdHelper() {
        return contentIdHelper;
    }

    public void setIContentIdHelper(ContentIdProvider contentIdHelper) {
        this.contentIdHelper = contentIdHelper;
    }

    /**
     * Supplies the id of the content the user is acting on.
     */
    public interface ContentIdProvider {
        String getContentId();
    }

    public void setKnowButtonClickListener(View.OnClickListener l) {
        infoView.setKnowButtonClickListener(l);
    }

    public void setOnConfirmBuyClickListener(NumberKeyboardInfoConfirmView.ConfirmBuyClickListener listener) {
        confirmView.setOnConfirmBuyClickListener(listener);
    }

    public void setOnPhoneNumberInputCompleteListener(NumberKeyboardHeader.PhoneNumberInputCompleteListener listener) {
        header.setOnPhoneNumberInputCompleteListener(listener);
    }

    public void setOnPhoneNumberVerifiedListener(PhoneVerifiedListener l) {
        phoneVerifiedListener = l;
    }

    /**
     * Called after each verification reply or failure; on failure verified is false and msg holds
     * the message shown in the header.
     */
    public interface PhoneVerifiedListener {
        void onPhoneNumberVerified(String phoneNumber, boolean verified, String msg);
    }

    public void setOnReportMobileAndContentListener(ReportListener l) {
        reportListener = l;
    }

    /**
     * On success, mobile and contentId come from stored login info and the reply; on any failure
     * both are empty strings.
     */
    public interface ReportListener {
        void onReport(boolean success, String mobile, String contentId);
    }

    public void setOnUserInfoListener(UserInfoListener l) {
        userInfoListener = l;
    }
    /**
     * On failure, or when the call succeeds but returns no data, success is false and result is
     * null.
     */
    public interface UserInfoListener{
        void onUserInfo(boolean success, UserInfoResult result);

    }
}
