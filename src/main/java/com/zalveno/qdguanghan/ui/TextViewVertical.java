/*
 * Shows text one character per line by rewriting it before TextView stores it.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 竖排显示文本，每个字符占一行
 * 
 */
public class TextViewVertical extends TextView {

	public TextViewVertical(Context context) {
		super(context);
	}
	
	public TextViewVertical(Context context, AttributeSet attrs ) {  
        super(context, attrs);  
    }  
	
    public TextViewVertical(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
    
    /**
     * Each character is followed by a newline, so "AB" becomes A, newline, B, newline; null or
     * empty text passes through unchanged.
     */
    @Override 
    public void setText(CharSequence text, BufferType type) {  
    	if (!TextUtils.isEmpty(text)) {
    		int sLen = text.length();
    		StringBuffer strBuffer = new StringBuffer();
    		for (int i = 0; i < sLen; i ++) {
    			strBuffer.append(text.toString().subSequence(i, i + 1) + "\n");
    		}
    		super.setText(strBuffer.toString(), type);  
    	} else {
    		super.setText(text, type);  
    	}
    }  
}
