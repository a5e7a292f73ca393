/*
 * Contract for a page entry: views by index, label by position, id and click handling.
 */
package com.zalveno.qdguanghan.page.item;

import android.view.View;

public interface ItemProvider {
    public View getView(int index, View lastView);
    
    public String getText(int position, int anchor);
    
    public String getItemId();
    
    public boolean handleClick();
    
}
