package com.elrilin.vgcollectiontracker.library.assist;

import java.util.Random;

public class CustomRandom extends Random {

	private static final long serialVersionUID = 247686019664659801L;

	public CustomRandom() {
		super();
	}
	
	public CustomRandom(long seed) {
		super(seed);		
	}
	
	/**
	 * Returns a random int between int min and int max (both inclusive). 
	 * @param min int range lower bound (inclusive)
	 * @param max int range higher bound (inclusive)
	 * @return a random int between int min and int max (both inclusive)
	 */
	public int nextInt(int min, int max) {
		// Example: min 3, max 5 gives nextInt(3) + 3, so 3 to 5. max must be at least min, and a
		// range wider than Integer.MAX_VALUE overflows the bound.
		return super.nextInt(max-min+1)+min;
	}
}
