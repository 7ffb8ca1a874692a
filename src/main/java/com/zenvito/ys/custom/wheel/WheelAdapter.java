package com.zenvito.ys.custom.wheel;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
    /**
     * 获取条目数量
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获取相应项的条目
     * @param index 该项的条目索引
     * @return 条目字符串
     */
    String getItem(int index);
    
    /**
     * 可显示条目的最大长度
     * @return 最大长度 最大可显示长度, -1 表示无限制
     */
    int getMaximumLength();
}
