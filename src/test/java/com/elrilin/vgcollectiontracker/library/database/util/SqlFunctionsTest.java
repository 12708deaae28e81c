/*
 * Checks the SQL text IfNull and Coalesce render: IfNull(x, d) prints as coalesce(x,d), Coalesce
 * joins its arguments without spaces, and a single argument is refused.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlFunctionsTest {

	@Test
	public void ifNullIsTwoArgumentCoalesce() {
		assertEquals("coalesce(price,0)", new IfNull("price", 0).toString());
		assertEquals("coalesce(a,b,c)", new Coalesce("a", "b", "c").toString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void coalesceNeedsTwoArguments() {
		new Coalesce("only");
	}
}
