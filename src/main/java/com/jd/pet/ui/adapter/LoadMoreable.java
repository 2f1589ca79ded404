/*
 * Declares one callback for requesting the next batch of items.
 */
package com.jd.pet.ui.adapter;

public interface LoadMoreable {
    void onLoadMore();
}
