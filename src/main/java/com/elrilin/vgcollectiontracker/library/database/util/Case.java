/*
 * Builds an SQL CASE expression as text. The when and then values are kept as parallel lists, each
 * paired by position. If an expression is set, the result is a simple CASE; otherwise it is a
 * searched CASE. The ELSE part is optional.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.IntStreams;

public class Case
{
    private List<Object> when = new ArrayList<>();
    private List<Object> then = new ArrayList<>();
    private Object expression;
    private Object elseExpression;

    public Case()
    {
    }

    public Case(Object expression)
    {
        this.expression = expression;
    }


    public Case whenValue(Object value)
    {
        when.add(value);
        return this;
    }

    public Case thenValue(Object value)
    {
        then.add(value);
        return this;
    }

    public Case elseValue(Object value)
    {
        this.elseExpression = value;
        return this;
    }

    @Override
    public String toString()
    {
        if (when.size() != then.size())
        {
            // Every WHEN needs a matching THEN. If the two counts differ, toString throws.
            throw new IllegalStateException();
        }

        StringBuilder b = new StringBuilder();

        b.append("CASE");

        if (expression != null)
        {
            b.append(" ");
            b.append(expression);
        }


        // For example, new Case("x").whenValue(1).thenValue("'a'").elseValue(0) gives "CASE x WHEN
        // 1 THEN 'a' ELSE 0 END".
        IntStreams.range(0, when.size()).forEach(i -> b.append(StringUtils.format(" WHEN %s THEN %s", when.get(i), then.get(i))));

        // A null else value leaves out the ELSE part, so unmatched rows yield SQL NULL.
        if (elseExpression != null)
        {
            b.append(StringUtils.format(" ELSE %s", elseExpression));
        }

        b.append(" END");

        return b.toString();
    }
}
