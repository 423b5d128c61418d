/*
 * Callback that SearchLayout uses to report matched tool names or a back navigation.
 */
package com.melsator.yigejiejing.widget.search;

import java.util.List;

public interface onSearchCallBackListener {
    void Search(List<String> searchLists);
    void Back();
}
