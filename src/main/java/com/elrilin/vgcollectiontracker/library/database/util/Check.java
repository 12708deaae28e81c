/*
 * Renders a column-level CHECK constraint, wrapping the given condition text in "CHECK(...)".
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public class Check implements ICreateTableKeyword
{
    final String condition;

    public Check(String condition)
    {
        this.condition = condition;
    }

    @Override
    public String toString()
    {
        return "CHECK(" + condition + ")";
    }
}
