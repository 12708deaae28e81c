/*
 * Binds the ItemRef2 base to the Giant Bomb platform type; its no-argument constructor hands the
 * platform table and the platform exceptions string-array resource to that base.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.ItemRef2;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class GBPlatformRef extends ItemRef2<GiantBombPlatform> {

    public GBPlatformRef(){
        super(Table.GB_PLATFORMS, R.array.giantbomb_platform_exceptions);
    }
}
