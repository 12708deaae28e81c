/*
 * Accumulates SQL condition text fluently in one StringBuilder. Each fragment is appended as
 * given, with no separators added. Only isNotNull and isNULL add a leading space. For example,
 * value("a").isEqualValue("1") yields "a=1".
 */
package com.elrilin.vgcollectiontracker.library.database.util;

//TODO: macht dies Sinn...?
public class Condition
{
    StringBuilder sb = new StringBuilder();

    private Condition append(Object value)
    {
        sb.append(value);
        return this;
    }

    public Condition or()
    {
        return append("OR");
    }

    public Condition and()
    {
        return append("AND");
    }

    public Condition value(String value)
    {
        return append(value);
    }

    public Condition isNotNull()
    {
        return append(" IS NOT NULL");
    }

    public Condition isNULL()
    {
        return append(" IS NULL");
    }

    public Condition isEqualValue(String value)
    {
        // Each comparison writes its operator, then the value, so the left operand must already be
        // in the buffer.
        return append("=").value(value);
    }

    public Condition isGreaterValue(String value)
    {
        return append(">").value(value);
    }

    public Condition isSmallerValue(String value)
    {
        return append("<").value(value);
    }

    public Condition isSmallerOrEqualValue(String value)
    {
        return append("<=").value(value);
    }

    public Condition isGreaterOrEqualValue(String value)
    {
        return append(">=").value(value);
    }

    @Override
    public String toString()
    {
        return sb.toString();
    }
}
