package imaginea.uvcharts.config;

/**
 * Width and height of the chart area in pixels.
 */
public class Dimension {
	int width;
	int height;

	/**
	 * A square of the given side.
	 */
	public Dimension(int size) {
		// Both sides get the same value, e.g. new Dimension(300) is 300 by 300.
		this(size, size);
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
}
