/*
 * Sets up the column map for game CSV rows: it hands the header columns to ColumnMap and overrides
 * exceptions() to pair game columns with other header names through addException.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;

public class GameColumnMap extends ColumnMap {

    public GameColumnMap(String[] columns) {
        super(columns);
    }

    @Override
    protected void exceptions() {
        addException("title", "game_title");
        addException("release_date", "year_of_release");
        addException("purchase_price", "price");
        // The game id column is paired with three other names: the bare "_id" and the id columns
        // of both old game tables.
        addException(SuperClassTable.GAME_TABLE.getIdColumn(), "_id",
                GameTableOld.GAME_COLLECTION_TABLE.getIdColumn(), GameTableOld.GAME_WISH_TABLE.getIdColumn());

        //exceptions for game data tables
        for (AssociationTable table : new AssociationTable[] {AssociationTable.GAME_DEVELOPER_TABLE,
                AssociationTable.GAME_PUBLISHER_TABLE, AssociationTable.GAME_GENRE_TABLE}) {

            // Each of the developer, publisher and genre association tables pairs its names alias
            // field with the name column of its extra table.
            addException(table.getFieldForNamesAlias(), table.getExtraTable().getNameColumn());
        }

    }
}
