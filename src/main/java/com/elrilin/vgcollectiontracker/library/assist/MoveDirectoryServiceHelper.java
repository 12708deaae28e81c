/*
 * Starts MoveDirectoryService with source and target paths and an optional intent to launch after
 * a successful move, packed under the service's own extra keys.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MoveDirectoryServiceHelper extends ServiceHelper<MoveDirectoryService> {

    public MoveDirectoryServiceHelper(Context context) {
        super(context);
    }

    public void start(String from, String to) {
        // No activity is launched after this move.
        start(from, to, null);
    }

    public void start(String from, String to, Intent afterFinished) {
        Bundle data = new Bundle();
        data.putString(MoveDirectoryService.INTENT_EXTRA_FROM, from);
        data.putString(MoveDirectoryService.INTENT_EXTRA_TO, to);
        data.putParcelable(MoveDirectoryService.INTENT_EXTRA_SUCCESS_INTENT, afterFinished);
        start(data);
    }
}
