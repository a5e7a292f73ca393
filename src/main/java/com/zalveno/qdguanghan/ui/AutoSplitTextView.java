/*
 * Hard-wraps the text of this TextView to its inner width by inserting newline characters,
 * measuring one character at a time with the view's own Paint. onLayout runs the split when the
 * view has a measured size and splitting is on, puts the result back with setText, and only then
 * lets TextView lay out.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

	private boolean autoSplitEnabled = true;
	
	public AutoSplitTextView(Context context) {
		super(context);
	}
	
	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private String splitTextToWidth(TextView textView)
    {
    	String content = textView.getText().toString();
    	Paint textViewPaint = textView.getPaint();
    	float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
    	// Carriage returns are dropped so "\r\n" counts as one break, and each line between
    	// existing newlines is wrapped on its own.
    	String []raw_texts = content.replaceAll("\r","").split("\n");
    	StringBuilder sbNewContent = new StringBuilder();
    	for (String text : raw_texts) {
    		if (textViewPaint.measureText(text) <= width) {
    			sbNewContent.append(text);
    		} else {
    			float lineWidth = 0;
    			int j = 0;
    			while (j != text.length()) {
    				char c = text.charAt(j);
    				float charWidth = textViewPaint.measureText(String.valueOf(c));
    				lineWidth += charWidth;
    				// Example with width 100 and 30px characters: three fit (90), the fourth makes
    				// 120 and forces a break. The lineWidth == charWidth test places a character
    				// wider than the whole line alone, so j always advances.
    				if (lineWidth <= width || lineWidth == charWidth) {
    					sbNewContent.append(c);
    				} else {
    					// Break the line and measure this character again on the next one.
    					sbNewContent.append("\n");
    					j--;
    					lineWidth = 0;
    				}
    				j++;
    			}
    		}
    		sbNewContent.append("\n");
    	}
    	// Each line got a trailing "\n" above; the last one is removed unless the original text
    	// ended with a newline.
    	if (!content.endsWith("\n")) {
    		sbNewContent.deleteCharAt(sbNewContent.length() - 1);
    	}
    	return sbNewContent.toString();
    }
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && autoSplitEnabled) {
			String s = splitTextToWidth(this);
			if (!TextUtils.isEmpty(s))
				setText(s);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setAutoSplitEnabled(boolean enabled) {
		this.autoSplitEnabled = enabled;
	}
	
}
