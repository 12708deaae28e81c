/*
 * Binds the generic item reference base to the Giant Bomb genre type, passing the genre table and
 * the genre exceptions string-array resource to that base.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.ItemRef;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGenre;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class GBGenreRef extends ItemRef<GiantBombGenre> {

    public GBGenreRef() {
        super(Table.GB_GENRES, R.array.giantbomb_genre_exceptions);
    }
}
