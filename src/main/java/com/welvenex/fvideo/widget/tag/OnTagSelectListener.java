package com.welvenex.fvideo.widget.tag;

import java.util.List;

/**
 * Told the positions of the chosen tags each time a tag is chosen.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
