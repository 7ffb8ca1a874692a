package com.zenvito.ys.custom.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View Adapter 滚轮适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取条目总数
     * @return 条目总数
     */
    int getItemsCount();

    /**
     * 获取一个视图，在滚轮中表示该项
     * @param index 项索引
     * @param cachedView 缓存的视图
     * @param parent 滚轮布局父视图
     * @return 项视图
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取一个用于填充的空白项
     * @param cachedView 缓存的空白项
     * @param parent 滚轮布局父视图
     * @return 空白项
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册数据集观察员
     * @param observer 注册的观察员
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册数据集观察员
     * @param observer 取消注册的观察员
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
