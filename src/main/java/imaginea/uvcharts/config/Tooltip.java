package imaginea.uvcharts.config;

/**
 * Whether hovering a bar or slice shows its value.
 */
public class Tooltip {
	/**
	 * Boxed, so it stays null until setShow is called.
	 */
	Boolean show;

	/**
	 * Returns this so calls can be chained.
	 */
	public Tooltip setShow(Boolean show) {
		this.show = show;
		return this;
	}
}
