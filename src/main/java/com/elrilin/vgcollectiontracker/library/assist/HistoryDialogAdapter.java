/*
 * Receives a new list of ProgressInfo entries to refresh a display.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.util.List;

public interface HistoryDialogAdapter{
    void refreshList(List<ProgressInfo> list);
}
