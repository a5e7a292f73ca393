package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search box: the words typed so far above the {@link ImeBoard} that types them.
 */
public class SearchInputLayout extends LinearLayout implements ImeBoard.Editor {
    private final TextView inputView;
    private final ImeBoard board;

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputView = new TextView(context);
        inputView.setTextColor(Color.WHITE);
        inputView.setTextSize(28);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setSingleLine(true);
        inputView.setText("", TextView.BufferType.EDITABLE);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        board = new ImeBoard(context, this);
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 6));
    }

    public void setTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    public void setDVBImeCallback(ImeBoard.ImeCallback callback) {
        board.setCallback(callback);
    }

    public void setSearchString(CharSequence text) {
        setInput(text);
    }

    public void resetInput() {
        setInput("");
    }

    @Override
    public CharSequence getInput() {
        return inputView.getText();
    }

    @Override
    public void setInput(CharSequence text) {
        inputView.setText(text, TextView.BufferType.EDITABLE);
    }
}
