/*
 * Launch activity that opens the main activity unless hasCrashed reports a crash.
 */
package com.elrilin.vgcollectiontrackergratis;

import android.os.Bundle;

public class StartActivity extends com.elrilin.vgcollectiontracker.library.StartActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // When a crash was recorded, nothing further happens here.
        if (!hasCrashed()) {
            startMainActivity();
        }
    }
}
