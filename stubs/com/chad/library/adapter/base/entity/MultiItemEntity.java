// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity, written from how this project calls it:
// an item that names its own view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type registered with addItemType for this item's row layout. */
    int getItemType();
}
