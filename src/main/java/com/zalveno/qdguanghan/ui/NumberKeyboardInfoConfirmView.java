/*
 * Shows a confirmation panel with the buyer's phone number or default delivery address. On confirm
 * it reports the number and the current content id through NumberKeyboard. show() takes the phone
 * number from login info when none is set and requests user info only when none is cached. It
 * displays text at once, and the user info listener registered in setNumberKeyboard later stores
 * the reply and refreshes that text. setNumberKeyboard has to be called before show or a confirm
 * click, since both use that reference.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.zalveno.utils.LoginInfoUtil;
import com.jyg.shop.R;

import java.util.List;

public class NumberKeyboardInfoConfirmView extends RelativeLayout {
	private final String tag = "NumberKeyboardInfoConfirmView";
	private UserInfoResult userInfo;
	private String phoneNumber = "";
	private TextView confirmTextView;
	private ProgressBar progressBar;
	private Button confirmButton;
	private ConfirmBuyClickListener confirmBuyListener;
	private NumberKeyboard numberKeyboard;

	public NumberKeyboardInfoConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public NumberKeyboardInfoConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NumberKeyboardInfoConfirmView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.layout_number_keyboard_info_confirm_view, this);
		confirmTextView = (TextView) findViewById(R.id.number_keyboard_confirm_text_tv);
		progressBar = (ProgressBar) findViewById(R.id.number_keyboard_confirm_text_progressBar);
		confirmButton = (Button) findViewById(R.id.number_keyboard_confirm_btn);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding first clears the text. showInfo gets an empty content id before the
				// report, and the report listener shows the real id on success.
				hide();
				numberKeyboard.showInfo("");
				numberKeyboard.reportMobileAndContent(phoneNumber, numberKeyboard.getContentIdHelper().getContentId());
				if (confirmBuyListener != null) {
					confirmBuyListener.onConfirmBuyClick();
				}
			}
		});
	}

	private void requestUserInfo() {
		progressBar.setVisibility(VISIBLE);
		// An already set number, such as one taken from an address, is kept rather than replaced
		// by the login number.
		if(TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = LoginInfoUtil.getLoginPhoneNumber(getContext());
		}
		// Cached info skips the request. The progress bar is hidden here only on this path, and
		// otherwise hidden by the user info listener.
		if(userInfo == null) {
			numberKeyboard.requestUserInfo(phoneNumber);
		} else {
			progressBar.setVisibility(GONE);
		}
		refreshInfoText();
	}

	private void clearConfirmText() {
		confirmTextView.setText("");
	}

	public void show() {
		requestUserInfo();
		setVisibility(View.VISIBLE);
		confirmButton.requestFocus();
	}

	public void hide() {
		clearConfirmText();
		setVisibility(View.GONE);
	}

	public void refreshInfoText() {
		String text = phoneNumber;
		if(userInfo != null) {
			List<UserInfoResult.Address> addresses = userInfo.getAddresses();
			UserInfoResult.Address defaultAddress = null;
			// Picks the first address flagged as default, or the first address when none is
			// flagged. For example, with addresses A and B where only B is default, B is shown.
			if(addresses != null && !addresses.isEmpty()) {
				for(UserInfoResult.Address address : addresses) {
					if(address.isDefault()) {
						defaultAddress = address;
						break;
					}
				}
				if(defaultAddress == null) {
					defaultAddress = addresses.get(0);
				}
			}
			if(defaultAddress != null) {
				// The address phone number replaces phoneNumber, so a later confirm reports this
				// number rather than the login one.
				phoneNumber = defaultAddress.getPhoneNumber();
				text = defaultAddress.getName() + "\n" + phoneNumber + "\n" + defaultAddress.getProvince()
						+ " " + defaultAddress.getCity() + " " + defaultAddress.getDistrict() + "\n"
						+ defaultAddress.getAddress();
			}
		}
		confirmTextView.setText(text);
		confirmButton.requestFocus();
	}

	public void setNumberKeyboard(NumberKeyboard numberKeyboard) {
		this.numberKeyboard = numberKeyboard;
		this.numberKeyboard.setOnUserInfoListener(new NumberKeyboard.UserInfoListener() {
			@Override
			public void onUserInfo(boolean isSuccessful, UserInfoResult result) {
				// The result is stored whatever isSuccessful is. A null result leaves
				// refreshInfoText showing only the phone number.
				userInfo = result;
				refreshInfoText();
				progressBar.setVisibility(GONE);
			}
		});
		this.numberKeyboard.setOnReportMobileAndContentListener(new NumberKeyboard.ReportListener() {
			@Override
			public void onReport(boolean isSuccessful, String mobileNumber, String contentId) {
				// On failure a short toast is shown and the info view is left with the empty id
				// set on confirm.
				if(isSuccessful) {
					NumberKeyboardInfoConfirmView.this.numberKeyboard.showInfo(contentId);
				} else {
					Toast.makeText(NumberKeyboardInfoConfirmView.this.getContext(), "提交用户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void setOnConfirmBuyClickListener(ConfirmBuyClickListener listener) {
		confirmBuyListener = listener;
	}

	public interface ConfirmBuyClickListener {
		void onConfirmBuyClick();
	}
}
