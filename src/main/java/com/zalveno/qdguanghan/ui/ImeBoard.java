package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On-screen keyboard of letter and digit keys for typing search words with the remote.
 * Its last row holds the delete, clear, search-type and search keys.
 */
public class ImeBoard extends LinearLayout implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {

    public interface ImeCallback {
        boolean onBackKey();

        void onDownKey();

        void onUpKey();

        void onSearchTypeChanged(String lastString, int type);

        void onSearchKey();
    }

    /** Receives the keys typed. */
    interface Editor {
        CharSequence getInput();

        void setInput(CharSequence text);
    }

    private static final String[] ROWS = {"ABCDEF", "GHIJKL", "MNOPQR", "STUVWX", "YZ1234", "567890"};
    private static final String DELETE = "删除", CLEAR = "清空", SEARCH = "搜索";
    // type 1 matches the initials of names, type 0 whole words
    private static final String[] TYPES = {"全拼", "首字母"};
    private ImeCallback callback;
    private final Editor editor;
    private int searchType = 1;

    ImeBoard(Context context, Editor editor) {
        super(context);
        this.editor = editor;
        setOrientation(VERTICAL);
        for (String row : ROWS) {
            LinearLayout line = addRow();
            for (int i = 0; i < row.length(); i++) {
                addKey(line, row.substring(i, i + 1));
            }
        }
        LinearLayout line = addRow();
        addKey(line, DELETE);
        addKey(line, CLEAR);
        addKey(line, TYPES[searchType]);
        addKey(line, SEARCH);
    }

    void setCallback(ImeCallback callback) {
        this.callback = callback;
    }

    private LinearLayout addRow() {
        LinearLayout line = new LinearLayout(getContext());
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return line;
    }

    private void addKey(LinearLayout line, String label) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setTextColor(Color.WHITE);
        key.setTextSize(label.length() > 1 ? 18 : 24);
        key.setGravity(Gravity.CENTER);
        key.setFocusable(true);
        key.setOnClickListener(this);
        key.setOnKeyListener(this);
        key.setOnFocusChangeListener(this);
        line.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, label.length()));
    }

    @Override
    public void onClick(View v) {
        String label = ((TextView) v).getText().toString();
        CharSequence input = editor.getInput();
        if (DELETE.equals(label)) {
            if (input.length() > 0) {
                editor.setInput(input.subSequence(0, input.length() - 1));
            }
        } else if (CLEAR.equals(label)) {
            editor.setInput("");
        } else if (SEARCH.equals(label)) {
            if (callback != null) {
                callback.onSearchKey();
            }
        } else if (label.equals(TYPES[searchType])) {
            searchType = 1 - searchType;
            ((TextView) v).setText(TYPES[searchType]);
            if (callback != null) {
                callback.onSearchTypeChanged(input.toString(), searchType);
            }
        } else {
            editor.setInput(input.toString() + label);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || callback == null) {
            return false;
        }
        int row = indexOfChild((View) v.getParent());
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && row == 0) {
            callback.onUpKey();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && row == getChildCount() - 1) {
            callback.onDownKey();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && callback.onBackKey()) {
            // the input takes BACK while results are shown: it is reset
            editor.setInput("");
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setBackgroundColor(hasFocus ? 0xFF3A8EE6 : Color.TRANSPARENT);
    }
}
