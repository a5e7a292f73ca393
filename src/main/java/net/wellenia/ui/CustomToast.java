package net.wellenia.ui;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    private Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
