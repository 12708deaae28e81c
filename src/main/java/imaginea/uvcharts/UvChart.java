/*
 * Holds a chart's type, graph definition, config and HTML element id, and serialises them as three
 * comma-separated values. Getters fill defaults lazily: Bar for the type, an empty graph
 * definition, and a config built by createDefaultConfig. createDefaultConfig throws when no type
 * is set, so getConfig needs setChartType or getChartType to have run first. The sizing helpers
 * read the graph definition together with the axis or bar font size, and widen margins and
 * dimensions when numbers are long.
 */
package imaginea.uvcharts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import imaginea.uvcharts.config.Dimension;
import imaginea.uvcharts.config.UvConfig;
import imaginea.uvcharts.config.util.Orientation;
import imaginea.uvcharts.graphdef.UvGraphDefinition;

public class UvChart {

	private UvChartType chartType;
	private UvGraphDefinition graphDef;
	private UvConfig config;
	private String id;

	/**
	 * Creates a config object with default values
	 */
	public UvConfig createDefaultConfig() {
		if (chartType == null) {
			throw new NullPointerException("chartType==null");
		}
		UvConfig config = new UvConfig();
		// With no graph definition or an empty dataset, the bare config is returned and
		// orientation and position stay unset.
		if (graphDef == null || graphDef.getDataset().size() == 0) {
			return config;
		}
		config.getGraph().setOrientation(Orientation.HORIZONTAL);
		// Builds an id selector from the chart id; if no id was set, string concatenation gives
		// "#null".
		config.getMeta().setPosition("#" + id);
		return config;
	}

	public UvChart setDefaultConfig() {
		config = createDefaultConfig();
		return this;
	}

	public UvConfig getConfig() {
		// Set default if not set
		if (config == null) {
			setDefaultConfig();
		}
		return config;
	}

	public UvGraphDefinition getGraphDef() {
		if (graphDef == null) {
			graphDef = new UvGraphDefinition();
		}
		return graphDef;
	}

	@Override
	public String toString() {
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapterFactory(new MyEnumTypeAdapterFactory());
		final Gson gson = builder.create();	
		// Order matters here: getChartType runs first and sets Bar if the type is unset, so the
		// later getConfig call cannot reach the null-type check in createDefaultConfig.
		return getChartType().toJsonString() + "," + gson.toJson(getGraphDef())
				+ "," + gson.toJson(getConfig());
	}

	public UvChartType getChartType() {
		if (chartType == null) {
			chartType = UvChartType.Bar;
		}
		return chartType;
	}

	public UvChart setChartType(UvChartType chartType) {
		this.chartType = chartType;
		return this;
	}

	public UvChart setGraphDef(UvGraphDefinition graphDef) {
		this.graphDef = graphDef;
		return this;
	}

	public UvChart setConfig(UvConfig config) {
		this.config = config;
		return this;
	}

	// Set ID for plot in HTML

	public UvChart setId(String mId) {
		this.id = mId;
		return this;
	}

	public String getId() {
		return id;
	}

	/**
	 * Every digit beyond three adds 0.6 × axis font size × tick count, and a minus sign counts as
	 * a digit. Example: 123456 has 6 digits, giving 3 extra. With the defaults 14 and 8 that is
	 * 250 + 0.6·14·8·3 = 451.6, truncated to 451.
	 */
	private int calcDefSize(int value, int defaultSize) {
		int count = String.valueOf(value).length();
		int fontsize = getConfig().getAxis().getFontsize();
		count -= 3;
		if (count > 0) {
			return (int) (defaultSize + (fontsize * 0.6
					* getConfig().getAxis().getTicks() * count));
		} else {
			return defaultSize;
		}
	}

	/**
	 * Every digit of the highest value beyond four adds 0.8 × bar font size. Example: 1234567 has
	 * 3 extra digits, and with the default bar font size of 10 the margin grows by 24. graphDef
	 * must already be set.
	 */
	public int calculateMarginRight(int margin) {
		int nd = String.valueOf(graphDef.getHighestValue()).length();
		int fontsize = getConfig().getBar().getFontsize();
		nd -= 4;
		if (nd > 0) {
			return (int) (margin + (fontsize * 0.8 * nd));
		}
		return margin;
	}

	/**
	 * Width starts from calcDefSize with a base of 250, and k is the key count × axis font size.
	 * For non-pie types, height = (k + k·fontsize·0.05) × min(1, 0.8·categories). Example: 3 keys
	 * at size 14 give k = 42 and 71.4 × 0.8 = 57 for one category, or 71 for two or more. For
	 * VERTICAL orientation, width and height swap. Pie types get a single value, k·0.75.
	 */
	public Dimension calculateRightDimension() {
		int width = calcDefSize(graphDef.getHighestValue(), 250);

		int keySize = graphDef.getAllKeys().size();
		int fontsize = getConfig().getAxis().getFontsize();
		int k = (keySize * fontsize);
		int s = graphDef.getCategories().size();
		if (chartType.isBar()) {

			int height = (int) ((k + (k * fontsize * 0.05)) * Math.min(1f,
					s * 0.8f));
			if (getConfig().getGraph().getOrientation() == Orientation.VERTICAL) {
				int temp = height;
				height = width;
				width = temp;
			}
			return new Dimension(width, height);
		}

		int size = (int) (k * 0.75);

		return new Dimension(size);
	}
}
