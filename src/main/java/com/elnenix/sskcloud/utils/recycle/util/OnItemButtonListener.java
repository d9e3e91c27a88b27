/*
 * Adds a callback for a button inside a list item to the item callbacks.
 */
package com.elnenix.sskcloud.utils.recycle.util;

/**
 * 列表条目的点击 / 长按 / 条目内按钮回调
 */
public interface OnItemButtonListener<T> extends OnItemListener<T> {
    void onButtonClick(T data, int position);
}
