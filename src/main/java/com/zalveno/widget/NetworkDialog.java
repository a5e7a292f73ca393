/*
 * Shows a dialog with no title and with OK and cancel buttons inside a FocusLinearLayout. The
 * focused child is scaled to 1.08 with no highlight drawable and no move animation, and button
 * text turns white on focus and dark gray otherwise. Cancelling, for example with Back, becomes a
 * click on cancelView when one is set, or else on the cancel button, so a single click listener
 * covers both paths. Volume keys are consumed.
 */
package com.zalveno.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

public class NetworkDialog extends Dialog implements
		DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
	private Button okButton;
	private Button cancelButton;
	private FocusLinearLayout focusLayout;
    /**
     * Optional click target that onCancel uses instead of the cancel button.
     */
    View cancelView=null;

	public NetworkDialog(Context context) {
		super(context, R.style.dialog);
		this.initViews();
	}

	private void initViews() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_network);
		this.okButton = (Button) findViewById(R.id.button_ok);
		this.cancelButton = (Button) findViewById(R.id.button_cancel);
		this.focusLayout = (FocusLinearLayout) this
				.findViewById(R.id.dialog_focus_layout);
		this.focusLayout.setFocusMovingDuration(0L);
		this.focusLayout.setFocusHighlightDrawable(0);
		this.focusLayout.setFocusScale(1.08F, 1.08F);
		this.focusLayout
				.setOnChildViewSelectedListener(new ChildSelectListener() {
					@Override
					public void onChildSelected(View child, boolean hasFocus) {
						// Only Button children change text colour; any other child keeps its own.
						if (child instanceof Button) {
							((Button) child)
									.setTextColor(hasFocus ? Color.WHITE
											: Color.DKGRAY);
						}
					}
				});
		this.focusLayout.setSelectedViewIndex(0);
		setOnCancelListener(this);

	}

	public Button getOkButton() {
		return this.okButton;
	}

    public void setCancelView( View cancel){
        cancelView=cancel;
    }

	public Button getCancelButton() {
		return this.cancelButton;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
        // A set cancelView fully replaces the cancel button as the click target.
        if ( cancelView != null){
            cancelView.performClick();
        } else {
		    this.getCancelButton().performClick();
        }
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Returning true stops volume key presses from reaching the default handling while the
			// dialog has focus.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		// Focus is put back on the button layout before the state is saved.
		this.focusLayout.requestFocus();
		return super.onSaveInstanceState();
	}

}
