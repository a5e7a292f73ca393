/*
 * Declares one method that reports an item position.
 */
package com.zalveno.widget;

public interface ItemPositionProvider {
    /**
     * 返回item的位置
     */
    public int getItemPosition();
}
