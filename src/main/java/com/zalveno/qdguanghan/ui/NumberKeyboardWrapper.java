/*
 * Inflates a numeric keypad of ten digit buttons, a delete button and an asterisk image, and
 * forwards each tap as a string to one registered KeyCallback. Every constructor calls init, which
 * looks up each view by its id and attaches the shared clickListener. The listener sends "*" for
 * the image and the button's label text for the others. It does nothing until setITextCallback has
 * supplied a callback.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jyg.shop.R;

public class NumberKeyboardWrapper extends FrameLayout implements
		View.OnFocusChangeListener {

	private final String tag = "NumberKeyboardWrapper";

	private ImageView asteriskView;
	private KeyCallback textCallback;
	private int[] buttonIds = { R.id.number_keyboard_wrapper_btn0,
			     R.id.number_keyboard_wrapper_btn1,
                 R.id.number_keyboard_wrapper_btn2, 
                 R.id.number_keyboard_wrapper_btn3,
                 R.id.number_keyboard_wrapper_btn4, 
                 R.id.number_keyboard_wrapper_btn5,
                 R.id.number_keyboard_wrapper_btn6, 
                 R.id.number_keyboard_wrapper_btn7, 
                 R.id.number_keyboard_wrapper_btn8,
                 R.id.number_keyboard_wrapper_btn9,
                 R.id.number_keyboard_wrapper_delete_btn 
        	};
	/**
	 * Sized from buttonIds so that index i in both arrays refers to the same key; adding an id to
	 * buttonIds grows this array too.
	 */
	private Button[] buttons = new Button[buttonIds.length];

	public interface KeyCallback {
		void onKeyPress(String result);
	}

	/**
	 * 重写xml构造函数
	 */
	public NumberKeyboardWrapper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 重写xml构造函数
	 */
	public NumberKeyboardWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumberKeyboardWrapper(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_number_keyboard_wrapper, this, true);
		asteriskView = (ImageView) this
				.findViewById(R.id.number_keyboard_wrapper_asterisk_imgv);
		// clickListener is assigned by a field initializer, which runs after super() returns and
		// before the constructor body calls init, so it is already set here.
		asteriskView.setOnClickListener(clickListener);
		for (int i = 0; i < buttonIds.length; i++) {
			buttons[i] = (Button) this.findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(clickListener);
		}
	}

	/**
	 * 回调接口设置
	 */
	public void setITextCallback(KeyCallback clickCallback) {
		this.textCallback = clickCallback;
	}

	/**
	 * 焦点改变监听
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * 点击事件监听
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(tag, "QMSG:onClick: ");
			if (textCallback != null) {
				String strVal = null;
				// The asterisk is an ImageView with no text, so its value is fixed here; the
				// delete button sends its label text, so receivers must recognise delete by that
				// text.
				if (v instanceof ImageView) {
					strVal = "*";
				} else {
					strVal = (String) ((Button) v).getText();
				}
				textCallback.onKeyPress(strVal);
			}
		}
	};
}
