package com.xa.heard.listner

/**
 * Callback that receives the clicked position and the object at that position.
 */
interface OnItemClickListener<T> {
    /**
     * 点击事件
     *
     * @param position 位置
     * @param data     当前对象
     */
    fun onItemClick(position: Int, data: T)
}
