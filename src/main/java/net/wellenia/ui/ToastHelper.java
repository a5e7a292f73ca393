/*
 * Shows a short toast built from a custom layout that holds the message; showMessage places it at
 * the bottom (gravity 80 is Gravity.BOTTOM), raised by the d_50dp dimension.
 */
package net.wellenia.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jyg.shop.R;

public class ToastHelper {
	private Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void showMessage(String paramString) {
		showToast(paramString, 80, 0, context.getResources()
				.getDimensionPixelSize(R.dimen.d_50dp));
	}

	public void showToast(String message, int gravity, int xOffset, int yOffset) {
		View customView = View.inflate(this.context, R.layout.toast, null);
		TextView msgTV = (TextView) customView
				.findViewById(R.id.message_tv);
		msgTV.setText(message);
		Toast toast = new Toast(this.context);
		toast.setGravity(gravity, xOffset, yOffset);
		// 0 is Toast.LENGTH_SHORT.
		toast.setDuration(0);
		toast.setView(customView);
		toast.show();
	}
}
