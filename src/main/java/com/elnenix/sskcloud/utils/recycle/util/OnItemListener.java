/*
 * Callbacks for a click and a long click on a list item, with its data and position.
 */
package com.elnenix.sskcloud.utils.recycle.util;

/**
 * 列表条目的点击 / 长按回调
 */
public interface OnItemListener<T> {
    void onClickItem(T data, int position);

    void onLongClickItem(T data, int position);
}
