/*
 * Column-constraint keywords for CREATE TABLE. toString turns multi-word constants into their SQL
 * spelling with spaces, such as "PRIMARY KEY".
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public enum CreateTableKeyword implements ICreateTableKeyword
{

    UNIQUE,
    PRIMARY_KEY,
    NOT_NULL,
    COLLATE_NO_CASE;

    @Override
    public String toString()
    {
        switch (this)
        {
            case UNIQUE:
                return name();
            case NOT_NULL:
                return "NOT NULL";
            case PRIMARY_KEY:
                return "PRIMARY KEY";
            case COLLATE_NO_CASE:
                return "COLLATE NOCASE";
            default:
                return name();
        }
    }
}
