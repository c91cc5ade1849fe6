/*
 * Callback that builds the menu items for a swipeable list row.
 */
package com.prinovik.android.lycheepark.widget.swipemenu;

/**
 * SwipeMenuCreator，创建item菜单。
 * 
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
