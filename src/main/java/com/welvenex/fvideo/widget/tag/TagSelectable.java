package com.welvenex.fvideo.widget.tag;

/**
 * Implemented by a FlowTagLayout adapter to say which tags can be chosen.
 */
public interface TagSelectable {
    boolean isSelectable(int position);
}
