/*
 * Chart types, quoted for script output, with helpers that class Pie and Donut as pie-like and
 * every other type as bar-like.
 */
package imaginea.uvcharts;

/**
 * Supported Chart Types
 */
public enum UvChartType {
	Bar, Line, Area, StackedBar, StackedArea, Pie, PercentBar, PercentArea, Donut, StepUpBar, PolarArea, Waterfall;

	public String toJsonString() {
		return "'" + toString() + "'";
	}

	public boolean isBar() {
		return !isPie();
	}

	public boolean isPie() {
		return this == Donut || this == Pie;
	}

	/**
	 * Matches by name substring, so it is true for Area, StackedArea, PercentArea and PolarArea.
	 */
	public boolean isArea() {
		return isType("Area");
	}

	private boolean isType(String type) {
		return toString().contains(type);
	}
}
