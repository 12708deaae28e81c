/*
 * Builds SQL JOIN clauses between two table objects by looking for a foreign-key relation in
 * either direction. The join column is the referenced table's id column, and the clause uses each
 * table's alias. If neither table lists the other among its relations, the method returns null
 * instead of a clause.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class TableUtils
{

    public static final String JOIN_QUERY_SYNTAX = " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s";
    public static final String JOIN_QUERY_SYNTAX_COMPLETE = " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%6$s";
    public static final String JOIN_QUERY_SYNTAX_COMPLETE_OR = " %1$s JOIN %2$s AS %3$s ON (%3$s.%4$s = %5$s.%6$s OR %3$s.%4$s = %5$s.%7$s)";

    private TableUtils()
    {
        //instances not allowed
    }

    public static String generateJoinQuery(ITableBase2 joinedTable, ITableBase2 table)
    {
        // Uses LEFT as the join type when the caller gives none.
        return generateJoinQuery(joinedTable, table, JoinType.LEFT);
    }

    public static String generateJoinQuery(ITableBase2 joinedTable, ITableBase2 table, JoinType type)
    {
        if (table == null)
        {
            throw new NullPointerException("table==null!");
        }

        String column = null;

        // Checks joinedTable's relations first. If each table lists the other, the join uses
        // table's id column.
        if (Utils.contains(table, joinedTable.getRelations()))
        {
            //joinedTable has foreign key to table
            column = table.getIdColumn();
        } else if (Utils.contains(joinedTable, table.getRelations()))
        {
            //table has foreign key to joinedTable
            column = joinedTable.getIdColumn();
        }

        if (column != null)
        {
            // For example, with type LEFT, table "Game" aliased "g", column "game_id" and
            // joinedTable aliased "c", the result is " LEFT JOIN Game AS g ON g.game_id =
            // c.game_id". The table name comes from table's toString.
            return StringUtils.format(JOIN_QUERY_SYNTAX,
                    type,
                    table,
                    table.getAlias(),
                    column,
                    joinedTable.getAlias()
            );
        }

        // Returned when there is no relation either way, so callers must handle null.
        return null;
    }


}
