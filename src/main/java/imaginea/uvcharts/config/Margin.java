/*
 * Holds the four margins of a chart in pixels, all set once in the constructor; only left and
 * right have getters.
 */
package imaginea.uvcharts.config;

/**
 * Space around the chart in pixels.
 */
public class Margin {
	int left;
	int top;
	int right;
	int bottom;

	public Margin(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}
}
