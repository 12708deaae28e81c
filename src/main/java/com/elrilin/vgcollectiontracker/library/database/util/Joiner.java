/*
 * Builds the text of one JOIN clause between two tables from fluent setters, with LEFT as the
 * default join. toString fills in anything left unset: aliases come from each table's getAlias,
 * and the join key is inferred from the tables' relations.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class Joiner {

    private JoinType joinType;
    private String joinKey;
    private ITableBase2 fromTable, toTable;
    private String aliasFrom, aliasTo;

    public Joiner() {
        this(JoinType.LEFT);
    }

    public Joiner(JoinType joinType) {
        this.joinType = joinType;
    }
    public Joiner joinKey(String key) {
        this.joinKey = key;
        return this;
    }

    public Joiner joinType(JoinType joinType) {
        this.joinType = joinType;
        return this;
    }

    public Joiner fromAlias(String aliasFrom) {
        this.aliasFrom = aliasFrom;
        return this;
    }

    public Joiner toAlias(String aliasTo) {
        this.aliasTo = aliasTo;
        return this;
    }

    public Joiner from(ITableBase2 fromTable) {
        this.fromTable = fromTable;
        return this;
    }

    public Joiner to(ITableBase2 toTable) {
        this.toTable = toTable;
        return this;
    }

    @Override
    public String toString() {
        // Filled-in aliases and the inferred key are stored back into the fields, so later
        // toString calls reuse them.
        if (aliasFrom == null) aliasFrom = fromTable.getAlias();
        if (aliasTo == null) aliasTo = toTable.getAlias();
        // When toTable is among fromTable's relations, the key is toTable's id column; otherwise,
        // when fromTable is among toTable's relations, it is fromTable's. With neither, toString
        // returns null.
        if (joinKey == null) {
            if (Utils.contains(toTable, fromTable.getRelations())) joinKey = toTable.getIdColumn();
            else if (Utils.contains(fromTable, toTable.getRelations()))
                joinKey = fromTable.getIdColumn();
        }
        if (joinKey == null) return null;

        // For a LEFT join to a table aliased g with key game_id from alias i, this gives " LEFT
        // JOIN <toTable> AS g ON g.game_id = i.game_id", with the table written by its own
        // toString.
        return StringUtils.format(" %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s",
                joinType, toTable,
                aliasTo,
                joinKey,
                aliasFrom)
                ;
    }
}
