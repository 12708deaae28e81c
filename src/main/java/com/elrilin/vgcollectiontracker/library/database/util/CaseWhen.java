/*
 * Renders a single-branch conditional expression as SQL text. The condition, then and else values
 * are each wrapped in parentheses. The ELSE part is always written, whether or not elseValue was
 * called.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

/**
 * Creates a case-when-else statement:
 * CASE WHEN (condition) THEN (thenValue) ELSE (elseValue) END
 */
public class CaseWhen
{
    private Object condition;
    private Object thenValue;
    private Object elseValue;

    public CaseWhen(Object condition)
    {
        this.condition = condition;
    }

    public CaseWhen thenValue(Object thenValue)
    {
        this.thenValue = thenValue;
        return this;
    }

    public CaseWhen elseValue(Object elseValue)
    {
        this.elseValue = elseValue;
        return this;
    }

    @Override
    public String toString()
    {
        return StringUtils.format("CASE WHEN (%s) THEN (%s) ELSE (%s) END",
                condition,
                thenValue,
                elseValue
        );
    }
}
