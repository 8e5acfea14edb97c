/*
 * Stand-in for MZBanner's MZHolderCreator (com.zhouwei.mzbanner, not served): makes one
 * MZViewHolder for each banner page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
