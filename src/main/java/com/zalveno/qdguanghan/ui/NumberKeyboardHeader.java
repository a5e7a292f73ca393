/*
 * Drives a two-step phone sign-in header fed by an on-screen number keyboard. Key presses from the
 * callback returned by getITextCallback edit either the phone number or the verification code,
 * depending on inVerificationStep. A text watcher checks the phone number. When it matches a
 * mainland or Hong Kong pattern, the header animates into the verification step, asks
 * NumberKeyboard for a code unless one was requested within the last minute, and notifies the
 * completion listener. A watcher on the code field calls NumberKeyboard.verifyMobileNumber once
 * six or more characters are present. The change button animates back, and a per-second countdown
 * controls when that button reappears.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.utils.LoginInfoUtil;
import com.jyg.shop.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberKeyboardHeader extends FrameLayout {
	private final String tag = "NumberKeyboardHeader";
	private NumberKeyboard numberKeyboard;
	private ImageView phoneNumberBgImage;
	private TextView inputHintView;
	private TextView infoView;
	private TextView phoneNumberView;
	private TextView phoneNumberTextView;
	private TextView verificationTextView;
	private TextView verificationCodeView;
	private TextView fixedPhoneNumberView;
	private Button changePhoneNumberButton;
	private TextView countDownView;

	/**
	 * Routes key presses: true sends them to the code field, false to the phone number field. It
	 * is set at the start of showVerificationStep and at the end of showPhoneNumberStep, before
	 * that method's animations finish, so keys switch target immediately.
	 */
	private boolean inVerificationStep = false;
	private PhoneNumberInputCompleteListener inputCompleteListener;
	private PhoneNumberChangeListener phoneNumberChangeListener;

	public NumberKeyboardHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public NumberKeyboardHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NumberKeyboardHeader(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_number_keyboard_header, this, true);
		phoneNumberBgImage = (ImageView) findViewById(R.id.number_keyboard_header_phone_number_bg_img);
		inputHintView = (TextView) findViewById(R.id.number_keyboard_header_input_hint_tv);
		phoneNumberView = (TextView) findViewById(R.id.number_keyboard_header_phone_number_tv);
		// Fires on every setText from the key callback and from resetState. numberKeyboard must
		// already be set by setNumberKeyboard before a valid number is completed here.
		phoneNumberView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneNumberStr = s.toString();
				// Mainland numbers are checked only once 11 characters are in, while a Hong Kong
				// match can fire at 8. For example "13812345678" passes, "12345678901" shows the
				// error, and "51234567" passes on its eighth digit.
				if (phoneNumberStr.length() >= 11 || isHongKongNumber(phoneNumberStr)) {
					if (isMobileNumber(phoneNumberStr) || isHongKongNumber(phoneNumberStr)) {
						showVerificationStep();
						String mobileNumber = phoneNumberView.getText().toString();
						// The last request time is stored per number, so the one-minute check
						// applies only to this number.
						long requestTime = LoginInfoUtil.getRequestVerificationCodeTime(getContext(), mobileNumber);
						long interval = System.currentTimeMillis() - requestTime;
						// A new code is only requested when the last one is older than a minute
						if (interval > 60 * 1000) {
							numberKeyboard.requestVerificationCode(mobileNumber);
						} else {
							// The 300 ms delay equals the slide duration. The fade started in
							// showVerificationStep hides countDownView when it begins, so running
							// startCountDown later keeps the countdown visible.
							postDelayed(new Runnable() {
								@Override
								public void run() {
									startCountDown();
									showErrorMessage("验证码已发送到您手机上，请注意查收");
								}
							}, 300);
						}
						if (inputCompleteListener != null) {
							inputCompleteListener.onPhoneNumberComplete(mobileNumber);
						}
					} else {
						infoView.setText("您输入的手机号码有误请重新输入");
						infoView.setVisibility(VISIBLE);
					}
				} else {
					// Covers text that is under 11 characters and is not a Hong Kong number,
					// including the empty text set by resetState and by deleting digits.
					infoView.setVisibility(GONE);
				}
			}
		});
		infoView = (TextView) findViewById(R.id.number_keyboard_header_info_tv);
		phoneNumberTextView = (TextView) findViewById(R.id.number_keyboard_header_phone_number_text_tv);
		fixedPhoneNumberView = (TextView) findViewById(R.id.number_keyboard_header_phone_number_fixed_tv);
		verificationTextView = (TextView) findViewById(R.id.number_keyboard_header_verification_text_tv);
		verificationCodeView = (TextView) findViewById(R.id.number_keyboard_header_verification_code_tv);
		verificationCodeView.addTextChangedListener(new TextWatcher() {

			// Holds the text as it was before each change, so setting the same code again does not
			// trigger a second verification.
			private String previousCode;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousCode = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				// For example, typing "6" after "12345" gives "123456", which differs from the
				// previous "12345" and has length 6, so verification is requested. An empty or
				// shorter code is ignored.
				if (!code.equals(previousCode) && !TextUtils.isEmpty(code) && code.length() >= 6) {
					// The number is read from the fixed copy, which showVerificationStep fills
					// only when its slide ends.
					String mobileNumber = fixedPhoneNumberView.getText().toString();
					numberKeyboard.verifyMobileNumber(mobileNumber, code);
				}
			}
		});
		changePhoneNumberButton = (Button) findViewById(R.id.number_keyboard_header_change_phone_number_btn);
		changePhoneNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the code fires the code watcher with empty text, which the length check
				// ignores.
				verificationCodeView.setText("");
				showPhoneNumberStep();
			}
		});
		countDownView = (TextView) findViewById(R.id.number_keyboard_header_count_down_tv);
	}

	/**
	 * 验证手机号码
	 */
	private boolean isMobileNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		// Accepts 11 characters: 13, 17 or 18 with any digit, 15 followed by any character but 4,
		// or 147, each then followed by eight digits.
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-9])|(147))\\d{8}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	/**
	 * 验证香港手机号码
	 */
	private boolean isHongKongNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		// Accepts exactly eight digits starting with 5, 6, 8 or 9.
		Pattern pattern = Pattern.compile("^(5|6|8|9)\\d{7}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	private void showVerificationStep() {
		inVerificationStep = true;
		int[] fixedLocation = new int[2];
		int[] numberLocation = new int[2];
		fixedPhoneNumberView.getLocationOnScreen(fixedLocation);
		phoneNumberView.getLocationOnScreen(numberLocation);
		int fromYDelta = 0;
		// The offset is the vertical gap between the two views on screen. For example, fixed at
		// y=400 and number at y=250 gives a slide of 150 pixels down.
		int toYDelta = fixedLocation[1] - numberLocation[1];
		TranslateAnimation numberTranslateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		numberTranslateAnimation.setDuration(300);
		numberTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		numberTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				inputHintView.setVisibility(GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation moves only the drawing, not the layout. So at the end the
				// moving view is hidden and the fixed view at the destination takes over showing
				// the same text.
				phoneNumberView.setVisibility(INVISIBLE);
				fixedPhoneNumberView.setText(phoneNumberView.getText());
				fixedPhoneNumberView.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberView.startAnimation(numberTranslateAnimation);

		// One fade-in instance is shared by the four views below, and its start listener makes all
		// four visible together.
		AlphaAnimation phoneNumberTextAlphaAnimation = new AlphaAnimation(0f, 1f);
		phoneNumberTextAlphaAnimation.setDuration(250);
		phoneNumberTextAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		phoneNumberTextAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				phoneNumberTextView.setVisibility(VISIBLE);
				changePhoneNumberButton.setVisibility(VISIBLE);
				// The countdown stays hidden until startCountDown shows it.
				countDownView.setVisibility(GONE);
				verificationTextView.setVisibility(VISIBLE);
				verificationCodeView.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberTextView.startAnimation(phoneNumberTextAlphaAnimation);
		changePhoneNumberButton.startAnimation(phoneNumberTextAlphaAnimation);
		verificationTextView.startAnimation(phoneNumberTextAlphaAnimation);
		verificationCodeView.startAnimation(phoneNumberTextAlphaAnimation);

		// The input background fades out and is set to GONE only after the fade ends, so it does
		// not vanish abruptly.
		AlphaAnimation phoneNumberBgAlphaAnimation = new AlphaAnimation(1f, 0f);
		phoneNumberBgAlphaAnimation.setDuration(250);
		phoneNumberBgAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		phoneNumberBgAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				phoneNumberBgImage.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberBgImage.startAnimation(phoneNumberBgAlphaAnimation);
	}

	private void showPhoneNumberStep() {
		int[] fixedLocation = new int[2];
		int[] numberLocation = new int[2];
		fixedPhoneNumberView.getLocationOnScreen(fixedLocation);
		phoneNumberView.getLocationOnScreen(numberLocation);
		// This reverses the slide in showVerificationStep: it starts at the fixed view's offset
		// and returns to the number's own place at 0.
		int fromYDelta = fixedLocation[1] - numberLocation[1];
		int toYDelta = 0;
		TranslateAnimation numberTranslateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		numberTranslateAnimation.setDuration(300);
		numberTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The fixed copy is hidden before the slide, so only the moving number is drawn during the
		// return.
		fixedPhoneNumberView.setVisibility(INVISIBLE);
		numberTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				phoneNumberView.setVisibility(VISIBLE);
				infoView.setVisibility(INVISIBLE);
				fixedPhoneNumberView.setVisibility(INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				inputHintView.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberView.startAnimation(numberTranslateAnimation);

		AlphaAnimation phoneNumberTextAlphaAnimation = new AlphaAnimation(1f, 0f);
		phoneNumberTextAlphaAnimation.setDuration(250);
		phoneNumberTextAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		phoneNumberTextAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				phoneNumberTextView.setVisibility(INVISIBLE);
				changePhoneNumberButton.setVisibility(INVISIBLE);
				verificationTextView.setVisibility(INVISIBLE);
				verificationCodeView.setVisibility(INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberTextView.startAnimation(phoneNumberTextAlphaAnimation);
		verificationTextView.startAnimation(phoneNumberTextAlphaAnimation);
		changePhoneNumberButton.startAnimation(phoneNumberTextAlphaAnimation);
		verificationCodeView.startAnimation(phoneNumberTextAlphaAnimation);

		AlphaAnimation phoneNumberBgAlphaAnimation = new AlphaAnimation(0f, 1f);
		phoneNumberBgAlphaAnimation.setDuration(250);
		phoneNumberBgAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		phoneNumberBgAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				phoneNumberBgImage.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The change listener is notified only after the background fade-in ends, about
				// 250 ms after this method runs.
				if (phoneNumberChangeListener != null) {
					phoneNumberChangeListener.onPhoneNumberChange();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		phoneNumberBgImage.startAnimation(phoneNumberBgAlphaAnimation);

		// Set here rather than in an animation listener, so keys edit the phone number while the
		// animations still run.
		inVerificationStep = false;
	}

	/**
	 * Seconds left before a new code may be requested. updateCountDown decrements it once per
	 * second.
	 */
	private long countDownSeconds = 0;

	/**
	 * Reschedules itself every 1000 ms while the count is positive. At zero or below it hides the
	 * countdown and brings back the change button.
	 */
	private void updateCountDown() {
		if (countDownSeconds > 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					countDownSeconds--;
					countDownView.setText(countDownSeconds + "秒重新获取");
					updateCountDown();
				}
			}, 1000);

		} else {
			countDownView.setVisibility(GONE);
			changePhoneNumberButton.setVisibility(VISIBLE);
		}
	}

	public void startCountDown() {
		long currentTime = System.currentTimeMillis();
		long lastRequestTime = LoginInfoUtil.getRequestVerificationCodeTime(getContext(), phoneNumberView.getText().toString());
		// Integer division truncates the elapsed time. For example, a request 15,400 ms ago gives
		// 15 seconds elapsed, so the countdown starts at 45.
		countDownSeconds = 60 - (currentTime - lastRequestTime) / 1000;
		changePhoneNumberButton.setVisibility(INVISIBLE);
		countDownView.setVisibility(VISIBLE);
		countDownView.setText(countDownSeconds + "秒重新获取");
		// The starting value is shown at once, and the first decrement comes one second later.
		updateCountDown();
	}

	public void showErrorMessage(String message) {
		infoView.setText(message);
		infoView.setVisibility(VISIBLE);
	}

	public void resetState() {
		// Zeroing the counter ends any pending countdown: its next tick drops the value to -1, and
		// updateCountDown then hides the countdown and shows the change button.
		countDownSeconds = 0;
		inVerificationStep = false;
		inputHintView.setVisibility(VISIBLE);
		phoneNumberBgImage.setVisibility(VISIBLE);
		infoView.setVisibility(View.INVISIBLE);
		phoneNumberTextView.setVisibility(INVISIBLE);
		changePhoneNumberButton.setVisibility(INVISIBLE);
		verificationTextView.setVisibility(INVISIBLE);

		fixedPhoneNumberView.setText("");
		fixedPhoneNumberView.setVisibility(INVISIBLE);
		// Clearing the number fires the phone number watcher with empty text, which sets infoView
		// to GONE after the INVISIBLE above.
		phoneNumberView.setText("");
		phoneNumberView.setVisibility(VISIBLE);
		verificationCodeView.setText("");
		verificationCodeView.setVisibility(INVISIBLE);
	}

	public void showHeader() {
		changePhoneNumberButton.setVisibility(View.INVISIBLE);
		setVisibility(VISIBLE);
	}

	/**
	 * Appends each key value to the active field, or removes its last character when the key
	 * equals the delete string resource. Each setText then runs that field's watcher.
	 */
	private NumberKeyboardWrapper.KeyCallback textCallback = new NumberKeyboardWrapper.KeyCallback() {
		@Override
		public void onKeyPress(String keyValue) {
			String originText;
			if (inVerificationStep) {
				originText = verificationCodeView.getText().toString();
				if (keyValue.equals(getResources().getString(R.string.number_keyboard_delete))) {
					// Deleting a code digit also clears any message, such as the resend notice or
					// a verification error.
					infoView.setText("");
					infoView.setVisibility(GONE);
					if (TextUtils.isEmpty(originText)) {
						return;
					} else {
						// Drops one character. Deleting on an empty field returns early, so
						// substring is never called with a negative end.
						verificationCodeView.setText(originText.substring(0, originText.length() - 1));
					}
				} else {
					verificationCodeView.setText(originText + keyValue);
				}
			} else {
				originText = phoneNumberView.getText().toString();
				if (keyValue.equals(getResources().getString(R.string.number_keyboard_delete))) {
					if (TextUtils.isEmpty(originText)) {
						return;
					} else {
						phoneNumberView.setText(originText.substring(0, originText.length() - 1));
					}
				} else {
					phoneNumberView.setText(originText + keyValue);
				}
			}
		}
	};

	/**
	 * Handed to the keyboard so that its key presses reach textCallback.
	 */
	public NumberKeyboardWrapper.KeyCallback getITextCallback() {
		return textCallback;
	}

	public String getPhoneNumber() {
		return phoneNumberView.getText().toString();
	}

	public void setNumberKeyboard(NumberKeyboard numberKeyboard) {
		this.numberKeyboard = numberKeyboard;
	}

	public void setOnPhoneNumberInputCompleteListener(PhoneNumberInputCompleteListener listener) {
		inputCompleteListener = listener;
	}

	public void setPhoneNumberChangeListener(PhoneNumberChangeListener listener) {
		phoneNumberChangeListener = listener;
	}

	public interface PhoneNumberInputCompleteListener {
		void onPhoneNumberComplete(String mobileNumber);
	}

	public interface PhoneNumberChangeListener {
		void onPhoneNumberChange();
	}
}
