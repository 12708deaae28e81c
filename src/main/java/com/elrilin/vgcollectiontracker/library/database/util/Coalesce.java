/*
 * Renders an SQL coalesce call by joining the string forms of the given arguments with commas.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.text.TextUtils;

public class Coalesce
{
    Object[] args;

    public Coalesce(Object... args)
    {
        // At least two arguments are required, so a null or one-element array is rejected.
        if (args == null || args.length < 2)
        {
            throw new IllegalArgumentException();
        }

        this.args = args;
    }

    @Override
    public String toString()
    {

        return "coalesce(" + TextUtils.join(",", args) + ")";
    }
}
