package com.calmeno.common.listener;

import android.view.View;

/**
 * 定义Item事件监听接口
 */
public interface OnItemActionListeners {
    /**
     * Child-view clicks. One form gives both the absolute and the in-section position; the other
     * gives the in-section position and which row was tapped.
     */
    interface OnItemChildClickListener {
        /**
         * item childView 点击响应函数
         *
         * @param section item 区域标识
         * @param adapterPosition item 所在绝对的位置position
         * @param relativePosition item在区域中的相对位置position
         * @param view item child view
         */
        void onItemChildClick(int section, int adapterPosition, int relativePosition, View view);

        /**
         * item childView 点击响应函数
         *
         * @param section item 区域标识
         * @param position item在区域中的相对位置position
         * @param view item child view
         * @param isHeader 当前点击的是第一行还是第二行
         */
        void onItemChildClick(int section, int position, View view, boolean isHeader);
    }

    /**
     * Whole-item clicks, in the same two forms: both positions, or only the position within the
     * section.
     */
    interface OnItemClickListener {
        /**
         * item 点击响应函数
         *
         * @param section item 区域标识
         * @param adapterPosition item 所在绝对的位置position
         * @param relativePosition item在区域中的相对位置position
         * @param view item child view
         */
        void onItemClick(int section, int adapterPosition, int relativePosition, View view);

        /**
         * item 点击响应函数
         *
         * @param section item 区域标识
         * @param position item在区域中的相对位置position
         * @param view item child view
         */
        void onItemClick(int section, int position, View view);
    }
}
