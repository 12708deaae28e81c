/*
 * Builds an HTML statistics page about the game collection and wish list, using StatisticUtils and
 * DatabaseConnector for the data and uvCharts for the charts. The constructor fixes the view mode,
 * orientation and table colours. generateStats builds one UvChart per statistic and hands them to
 * addStats. addStats lays out the summary table, the loaned and borrowed tables, and then one
 * block per chart that has data: either an empty div plus a serialized config (graphical mode 1)
 * or a plain HTML table (raw mode 2). After that, getHtmlString renders the page and drawCharts
 * sends each stored config to the page's drawChart function. cancel stops this builder and
 * statUtils together, and addStats checks for it before and between charts.
 */
package com.elrilin.vgcollectiontracker.library.assist.stats;

import static j2html.TagCreator.*;

import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elrilin.vgcollectiontracker.library.assist.CancelListener;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import imaginea.uvcharts.UvChart;
import imaginea.uvcharts.UvChartType;
import imaginea.uvcharts.config.Margin;
import imaginea.uvcharts.config.Meta;
import imaginea.uvcharts.config.UvConfig;
import imaginea.uvcharts.config.util.LegendType;
import imaginea.uvcharts.config.util.Orientation;
import imaginea.uvcharts.config.util.Position;
import imaginea.uvcharts.graphdef.KeyValuePair;
import imaginea.uvcharts.graphdef.UvGraphDefinition;

import j2html.tags.ContainerTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * State builds up on one instance: charts, argsList, total and html are only ever added to, so
 * each page build needs a fresh builder.
 */
public class StatBuilder
{
	// UV Chart Module config javascript files.
	private static final String[] SOURCE_FILES = { "jquery.min.js", "d3.v3.min.js", "uvcharts.min.js", "javascript.js" };

	/**
	 * Linked in this order under the relative "css/" path by initHead.
	 */
	private static final String[] CSS_FILES = { "main.css", "table.css" };

	/**
	 * Applied to every generated table: summary, person tables and raw data tables.
	 */
	private static final String TFTABLE_CLASS = "tftable";

	/**
	 * Added to the divs that wrap non-chart tables, so they can be styled apart from chart divs.
	 */
	private static final String SPECIAL_CLASS = "special";

	/**
	 * Read once in the constructor; it selects "land" or "port" classes, the minimum right margin
	 * and whether total sums or takes the maximum.
	 */
	private boolean isLandscapeMode;

	/**
	 * Copied into each chart's tooltip config in initChart.
	 */
	private boolean mTooltipEnabled;

	/**
	 * Pixel width used for the content div in mode 1: in landscape the sum of all chart widths, in
	 * portrait the widest single chart.
	 */
	private int total;

	private Cancellable cancelListener = new CancelListener();

	/**
	 * Source of every query on this page; cancel() stops it along with cancelListener.
	 */
	private StatisticUtils statUtils;

	// stores the serialized config of each chart, passed to drawChart.
	private ArrayList<String> argsList;

	// container element for the HEAD and BODY elements
	private ContainerTag html;

	// the charts to be generated.
	private ArrayList<UvChart> charts;

	// custom colors for each game table.
	private HashMap<GameTable, String> colorMap;

	// True when the wish list holds notably more games than the collection.
	private boolean wishListIsPrimary;

	// the view mode.
	// 1= Graphical view, 2= raw data view.
	private int mViewMode;

	/**
	 * Filled as a side effect of getCollectionCount while the totals table is built; addStats
	 * reads it right after for wishListIsPrimary.
	 */
	private long collCount;

	/**
	 * Filled by getWishlistCount in the same way, also before wishListIsPrimary is computed.
	 */
	private long wishCount;

	/**
	 * viewMode 1 draws charts and 2 builds raw tables; with any other value, charts are still
	 * collected but no chart content is added to the page.
	 */
	public StatBuilder(int viewMode, boolean toolTipEnabled)
	{
		mViewMode = viewMode;

		statUtils = new StatisticUtils();
		argsList = new ArrayList<String>();
		html = html();

		// Determine screen orientation
		isLandscapeMode = ImageUtils.inLandscapeMode();

		charts = new ArrayList<UvChart>();

		// One colour per GameTable value, handed out in enum declaration order; the loop below
		// needs GameTable to have no more values than this array.
		String[] colors = { "#33B5E5", "#FFB902" };

		colorMap = new HashMap<GameTable, String>(colors.length);

		int index = 0;

		for (GameTable table : GameTable.values())
		{
			colorMap.put(table, colors[index++]);
		}

		mTooltipEnabled = toolTipEnabled;
	}

	public void cancel()
	{
		cancelListener.cancel();
		statUtils.cancel();
	}

	/**
	 * Returns the live list of charts that had data, in page order; scrollToPosition indexes into
	 * it.
	 */
	public ArrayList<UvChart> getCharts()
	{
		return charts;
	}

	/**
	 * Use this method only after the {@link #generateStats()} method has been called.
	 */
	public String getHtmlString()
	{
		return "<!DOCTYPE html>" + html.render();
	}

	/**
	 * Generate ID headers in the HTML content and compile an ArrayList of jquery calls.
	 */
	public void generateStats()
	{
		// Argument order is page order. Every query runs here, while the arguments are evaluated,
		// before addStats gets a chance to check for cancellation.
		addStats(getPlatformUvChart(), getRatingUvChart(), getTimePlayedUvChart(), getPlatformAverageDaysPurchaseCompletedUvChart(),
				getEditionUvChart(), getGenreUvChart(), getThemeUvChart(), getFormatUvChart(), getRegionCodeUvChart(), getTagUvChart(),
				getYearUvChart(), getPlayersUvChart(), getDifficultyUvChart(), getLocationUvChart(), getTimesCompletedUvChart(),
				getCurrecySpendingsUvChart(), getCurrecyMarketValuesUvChart());
	}

	private UvChart getLocationUvChart()
	{
		UvChart chart = new UvChart();
		// The chart id becomes the div id that drawChart targets and the anchor that
		// scrollToPosition scrolls to.
		chart.setChartType(UvChartType.Bar).setId(Table.LOCATIONS.getNameColumn()).setGraphDef(getLocationStats());
		setLabels(chart, "Location");
		return chart;
	}

	private UvChart getYearUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("release_date").setGraphDef(getYearStats());
		setLabels(chart, "Year of Release");
		return chart;
	}

	private UvChart getTimesCompletedUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("times_completed").setGraphDef(getTimesCompletedStats());
		setLabels(chart, "Times Completed");
		return chart;
	}

	private UvChart getTimePlayedUvChart()
	{
		UvChart chart = new UvChart();
		// Labelled by hand rather than through setLabels because the value axis shows hours, not a
		// game count.
		chart.setChartType(UvChartType.Bar).setId("time_played").setGraphDef(getPlatTimePlayedStats());
		Meta meta = chart.getConfig().getMeta();
		UvConfig config = chart.getConfig();
		meta.setNameLabel(config, "Platform").setCaption("Platform Time Played Stats").setValueLabel(config, "Hours Played");
		return chart;
	}

	private UvChart getPlatformAverageDaysPurchaseCompletedUvChart()
	{
		UvChart chart = new UvChart();
		// Takes its data straight from statUtils, with no per-table loop here.
		chart.setChartType(UvChartType.Bar).setId("date_purchased__date_completed")
				.setGraphDef(statUtils.getAverageDaysPurchaseCompletedPlatformStats());

		UvConfig config = chart.getConfig();
		config.getMeta().setNameLabel(config, "Platform").setCaption("# Days between Date Purchased & -Completed")
				.setValueLabel(config, "Average # of Days");
		return chart;
	}

	private UvChart getRatingUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("rating_percentage").setGraphDef(getPlatRatingStats());
		Meta meta = chart.getConfig().getMeta();
		UvConfig config = chart.getConfig();
		meta.setNameLabel(config, "Platform").setCaption("Platform Rating Stats").setValueLabel(config, "Average Rating");
		return chart;
	}

	private UvChart getDifficultyUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("difficulty").setGraphDef(getDifficultyStats());
		setLabels(chart, "Difficulty");
		return chart;
	}

	private UvChart getPlayersUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("players").setGraphDef(statUtils.getPlayersStats());
		setLabels(chart, "Players");
		return chart;
	}

	/**
	 * Example: name "Genre" gives the name label "Genre", the caption "Genre Stats" and the value
	 * label "Game Count".
	 */
	private void setLabels(UvChart spec, String name)
	{
		Meta meta = spec.getConfig().getMeta();
		UvConfig config = spec.getConfig();
		meta.setNameLabel(config, name).setCaption(name + " Stats").setValueLabel(config, "Game Count");
	}

	private UvChart getEditionUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("edition").setGraphDef(getEditionStats());
		setLabels(chart, "Edition");
		return chart;
	}

	private UvChart getRegionCodeUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.REGION_CODES.getNameColumn()).setGraphDef(getRegionCodeStats());
		setLabels(chart, "Region");
		return chart;
	}

	private UvChart getPlatformUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.PLATFORMS.getNameColumn()).setGraphDef(getPlatformStats());
		setLabels(chart, "Platform");
		return chart;
	}

	private UvChart getGenreUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.GENRES.getName()).setGraphDef(getGenreStats());
		setLabels(chart, "Genre");
		return chart;
	}

	private UvChart getThemeUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.THEMES.getName()).setGraphDef(getThemeStats());
		setLabels(chart, "Theme");
		return chart;
	}

	private UvChart getTagUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.TAGS.getName()).setGraphDef(getTagStats());
		setLabels(chart, "Tag");
		return chart;
	}

	private UvChart getCurrecyMarketValuesUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("market_value").setGraphDef(getCurrencyStats("market_value"));
		Meta meta = chart.getConfig().getMeta();
		UvConfig config = chart.getConfig();
		meta.setNameLabel(config, "Currency").setCaption("Market Value Stats").setValueLabel(config, "Amount");
		return chart;
	}

	private UvChart getCurrecySpendingsUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId("purchase_price").setGraphDef(getCurrencyStats("purchase_price"));
		Meta meta = chart.getConfig().getMeta();
		UvConfig config = chart.getConfig();
		meta.setNameLabel(config, "Currency").setCaption("Spending Stats").setValueLabel(config, "Amount");
		return chart;
	}

	private UvChart getFormatUvChart()
	{
		UvChart chart = new UvChart();
		chart.setChartType(UvChartType.Bar).setId(Table.FORMATS.getNameColumn()).setGraphDef(getFormatStats());
		setLabels(chart, "Format");
		return chart;
	}

	/**
	 * Calling getCollectionCount and getWishlistCount here also stores collCount and wishCount,
	 * which addStats relies on next; alternate rows get the "alt" class.
	 */
	private ContainerTag getTotalsTable()
	{
		ContainerTag table = table();
		table.attr("border", "1").withClass(TFTABLE_CLASS)
				.with(tr().with(th("Summary").attr("colspan", "100%")))
				.with(tr().with(td("Game Collection total"), td(getCollectionCount() + "")),
						tr().with(td("Game Wish List total"), td(getWishlistCount() + "")).withClass("alt"))
				.with(tr().with(td("Average Rating"), td(getAverageRating())))
				.with(tr().with(td("Total amount of Time Played"), td(getTotalTimePlayed())).withClass("alt"))
				.with(tr().with(td("Average # of days between Date Purchased & Date Completed"), td(getAverageDaysPurchaseCompleted())));
		return div().with(table).withId("Summary").withClass(SPECIAL_CLASS);
	}

	/**
	 * Returns null when the cursor is null or empty, and closes the cursor in every case through
	 * finally. The cursor must have the columns title, edition, the platform name column and
	 * columnField.
	 */
	private ContainerTag getPersonTable(Cursor c, String columnField, String tableName)
	{
		try
		{
			if (c == null || c.getCount() == 0)
			{
				return null;
			}

			ContainerTag table = table();

			table.attr("border", "1").withClass(TFTABLE_CLASS)
					.with(tr().with(th(tableName).attr("colspan", "100%")))
					.with(tr().with(th("Title"), th("Platform"), th(GameColumnLabelMap.getInstance().get(columnField))));

			while (c.moveToNext())
			{
				String title = c.getString(c.getColumnIndex("title"));
				String platform = c.getString(c.getColumnIndex(Table.PLATFORMS.getNameColumn()));
				String column = c.getString(c.getColumnIndex(columnField));
				String edition = c.getString(c.getColumnIndex("edition"));

				// Merges the edition into the displayed title before the row is built.
				title = Game.formatTitle(title, edition);

				ContainerTag tr = tr();
				tr.with(td(title), td(platform), td(column));

				// Cursor positions start at 0, so the second, fourth and later even-numbered rows
				// get the "alt" shading.
				if (c.getPosition() % 2 != 0)
				{
					tr.withClass("alt");
				}

				table.with(tr);
			}

			return div().with(table).withId(tableName).withClass(SPECIAL_CLASS);
		}
		finally
		{
			Utils.closeCursorIfOpen(c);
		}
	}

	private ContainerTag getBorrowedFromTable()
	{
		Cursor c = statUtils.getBorrowedGames();

		return getPersonTable(c, "borrowed_from", "Games Borrowed");
	}

	private ContainerTag getLoanedOutTable()
	{
		Cursor c = statUtils.getLoanedOutGames();

		return getPersonTable(c, "loaned_to", "Games Loaned Out");
	}

	/**
	 * position is an index into charts, so it is only valid after generateStats has run; the id is
	 * wrapped in single quotes to pass it as a JS string literal.
	 */
	public void scrollToPosition(WebView wv, int position)
	{
		String id = charts.get(position).getId();

		executeJavascriptFunction(wv, "scrollAnchor", "'" + id + '\'');
	}

	/**
	 * Finishes a chart's config, works out its margins, updates total, stores the serialized
	 * config in argsList and appends the empty div whose id drawChart fills later.
	 */
	private void initChart(UvChart chart, ContainerTag container, String classSize)
	{
		UvChartType type = chart.getChartType();
		UvConfig config = chart.getConfig();
		UvGraphDefinition freeform = chart.getGraphDef();

		config.getTooltip().setShow(mTooltipEnabled);

		// Zero effect duration, so charts draw with no transition delay.
		config.getEffects().setDuration(0);

		if (type.isBar())
		{
			// Set before calculateWidth runs, so bar charts are measured by their longest name.
			config.getGraph().setOrientation(Orientation.HORIZONTAL);
			chart.getConfig().getLegend().setShowlegends(true).setLegendtype(LegendType.CATEGORIES).setPosition(Position.BOTTOM);
		}

		// Applies only when every category is a game table label. The categories are reversed
		// first when the wish list is primary, so the palette built next follows tables, not
		// positions.
		if (isGameTableLegend(freeform))
		{
			if (wishListIsPrimary)
			{
				Collections.reverse(freeform.getCategories());
			}

			config.getGraph().setCustompalette(calculateCustomPalette(freeform));
		}

		config.setDimension(chart.calculateRightDimension());

		// Calculate left margin;
		int leftMargin = 100;

		if (type.isBar() || type == UvChartType.Line)
		{
			leftMargin = calculateWidth(chart);
		}

		// the min. width.
		int minWidth = 60;

		// The minimum right margin is 60 in landscape and 25 in portrait.
		int right = chart.calculateMarginRight(isLandscapeMode ? minWidth : 25);

		config.setMargin(new Margin(leftMargin, 40, right, 100));

		// In landscape the charts sit side by side, so widths add up: left 150, right 60 and width
		// 400 add 610 to total. In portrait they stack, so only the widest counts.
		if (isLandscapeMode)
		{
			total += (leftMargin + right);

			total += config.getDimension().getWidth();
		}
		else
		{
			// the total size of the chart. Use this to set the width of the container div.
			int chartWidth = +(config.getDimension().getWidth() + config.getMargin().getRight() + config.getMargin().getLeft());

			if (chartWidth > total)
			{
				total = chartWidth;
			}
		}

		// add the chart to the args list.
		argsList.add(chart.toString());

		// Create DIV for the chart.
		ContainerTag tag = div().withId(chart.getId());
		final String size = classSize;

		tag.withClass(size);

		container.with(tag);
	}

	/**
	 * Builds a table with a caption row, a label row whose value header spans every category, a
	 * header row with a blank cell then each category, and one row per key holding that key's
	 * value in each category.
	 */
	private void initRawData(UvChart spec, ContainerTag container, String classSize)
	{
		UvGraphDefinition freeform = spec.getGraphDef();
		ContainerTag table = table().attr("border", "1").withClass(TFTABLE_CLASS + ' ' + classSize);
		UvConfig config = spec.getConfig();
		table.with(tr().with(th(config.getMeta().getCaption()).attr("colspan", 100 + "%")));

		final String valueLabel = config.getMeta().getValueLabel(config);
		final String nameLabel = config.getMeta().getNameLabel(config);

		table.with(tr().with(th(nameLabel), th(valueLabel).attr("colspan", (freeform.getCategories().size()) + "")));

		ContainerTag tr = tr().with(th());

		for (String category : freeform.getCategories())
		{
			tr.with(th(category));
		}

		table.with(tr);

		HashMap<String, ArrayList<KeyValuePair>> map = freeform.getDataset();

		int i = 0;

		for (String key : freeform.getAllKeys())
		{
			ContainerTag row = tr();
			row.with(td(key));
			// i counts data rows, so every odd row gets the "alt" class.
			if (i % 2 != 0)
			{
				row.withClass("alt");
			}

			for (String category : freeform.getCategories())
			{
				ArrayList<KeyValuePair> data = map.get(category);

				// Scans the category's pairs for one named key. If none matches, that category
				// gets no cell in this row.
				for (KeyValuePair dataPoint : data)
				{
					if (dataPoint.getName().equals(key))
					{
						row.with(td(dataPoint.getValue() + ""));
						break;
					}
				}
			}

			table.with(row);
			i++;
		}

		ContainerTag div = div().withId(spec.getId());
		div.with(table);
		div.withClass(classSize + ' ' + SPECIAL_CLASS);

		container.with(div);
	}

	/**
	 * Set up positioning of divs and tables in the page.
	 * 
	 * @param specs the charts to draw.
	 */
	private void addStats(UvChart... specs)
	{
		// Returning here leaves html with no head or body.
		if(cancelListener.isCancelled())
		{
			return;
		}
		
		ContainerTag mainDiv = div().withId("content");
		ContainerTag aboveDiv = div().withId("start");
		ContainerTag belowDiv = div().withId("end");

		aboveDiv.with(getTotalsTable());

		// The wish list counts as primary only when it is more than 5% larger: 100 collected and
		// 106 wished gives 105 < 106, true; 105 wished gives false.
		wishListIsPrimary = collCount * 1.05 < wishCount;

		// Loaned and borrowed tables are added only when their cursors return rows.
		ContainerTag lo = getLoanedOutTable();
		// Above the graphs, show the list of loaned out games, if applicable.
		if (lo != null)
		{
			aboveDiv.with(lo);
		}

		ContainerTag bf = getBorrowedFromTable();
		// Above the graphs, show the list of borrowed games, if applicable.
		if (bf != null)
		{
			aboveDiv.with(bf);
		}

		// set classes to the non-chart containers, so they maintain their proper float postion.	
		String classSize = isLandscapeMode ? "land" : "port";

		belowDiv.withClass(classSize);
		aboveDiv.withClass(classSize);

		mainDiv.with(aboveDiv);

		// In raw landscape mode the content div gets a fixed very large width; the mode-1 width
		// logic below does not apply to mode 2.
		if (mViewMode == 2 && isLandscapeMode)
		{
			mainDiv.attr("style", "width: 9999999px");
		}
		
		// The first character of the order string gives the sort index, and "desc" anywhere means
		// descending: "1 desc" gives index 1, descending. getNumericValue returns -1 for a
		// character that is not a digit or letter.
		String order = StatisticUtils.getOrderBy().toLowerCase(Locale.US);
		boolean ascending = !order.contains("desc");
		int index = Character.getNumericValue(order.charAt(0));
		
		for (UvChart spec : specs)
		{
			if(cancelListener.isCancelled())
			{
				return;
			}
			
			// Charts with no data are skipped entirely, so they appear in neither charts nor
			// argsList.
			if (spec.getGraphDef().getTotalSize() != 0)
			{
				charts.add(spec);
				
				spec.getGraphDef().addKeysWhereNecessary().sortData(index, ascending);

				if (mViewMode == 1)
				{
					initChart(spec, belowDiv, classSize);
				}
				else if (mViewMode == 2)
				{
					initRawData(spec, belowDiv, classSize);
				}
			}
		}

		// Cancelling during the loop leaves html with no head or body, so getHtmlString then
		// renders an empty html element.
		if(cancelListener.isCancelled())
		{
			return;
		}
		
		mainDiv.with(belowDiv);

		html.with(initHead(head()));

		// Prepare the layout of the HTML and set the size of the content div.
		if (mViewMode == 1 && total > 0)
		{
			if (isLandscapeMode)
			{
				mainDiv.attr("style", "width:" + (total + 400) + "px;");
			}
			else
			{
				mainDiv.attr("style", "min-width:" + total + "px;");
			}
		}

		html.with(body().with(mainDiv));
	}

	/**
	 * True when every category matches a GameTable label, and also true for an empty category
	 * list.
	 */
	private boolean isGameTableLegend(UvGraphDefinition freeform)
	{
		for (String category : freeform.getCategories())
		{
			if (GameTable.getGameTableFromLabel(category) == null)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * One colour per matching category, in the categories' current order, so it follows any
	 * reversal made in initChart.
	 */
	private String[] calculateCustomPalette(UvGraphDefinition freeform)
	{
		final ArrayList<String> list = new ArrayList<String>(2);

		for (String category : freeform.getCategories())
		{
			GameTable table = GameTable.getGameTableFromLabel(category);

			if (table != null)
			{
				list.add(colorMap.get(table));
			}
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Calculate the left margin width for a Uvchart.
	 * 
	 * @param chart the Uvchart
	 * @return the width of the longest value, non title element.
	 */
	private int calculateWidth(UvChart chart)
	{
		Paint paint = new Paint();

		paint.setTextSize(chart.getConfig().getAxis().getFontsize());

		float width = 0;

		// the bar chart is drawn horizontally, use the longest name.
		if (chart.getConfig().getGraph().getOrientation() == Orientation.HORIZONTAL)
		{
			String longestName = chart.getGraphDef().getLongestName();

			width = paint.measureText(longestName, 0, longestName.length());
		}
		// the bar chart is drawn vertically, so use the highest value.
		else
		{
			String highestCount = String.valueOf(chart.getGraphDef().getHighestValue());

			width = paint.measureText(highestCount, 0, highestCount.length());
		}

		// add 50 to the result, so it doesn't end up too close to the y-axis line
		return (int) (width + 50);
	}

	/**
	 * Initialize and add all header content.
	 */
	private ContainerTag initHead(ContainerTag headTag)
	{
		// Initialize CSS links.
		for (String css : CSS_FILES)
		{
			headTag.with(link().withHref("css/" + css).withRel("stylesheet").withType("text/css"));
		}

		// Initiate Javascript sources.
		for (String js : SOURCE_FILES)
		{
			headTag.with(script().withSrc("js/" + js));
		}

		headTag.with(title("VGCT Stats"));

		return headTag;
	}

	/**
	 * Draw all previously loaded charts.
	 */
	public void drawCharts(WebView wv)
	{
		for (String chartJava : argsList)
		{
			drawChartJavascript(wv, chartJava);
		}

		executeJavascriptFunction(wv, "initListeners", Boolean.TRUE.toString());
	}

	private void drawChartJavascript(WebView wv, String chartJava)
	{
		executeJavascriptFunction(wv, "drawChart", chartJava);
	}

	/**
	 * Builds a javascript: URL and loads it: function "drawChart" with args "{...}" becomes
	 * javascript:drawChart({...}), and empty args give drawChart(). args go in as written, so they
	 * must already be valid JS.
	 */
	public void executeJavascriptFunction(WebView wv, String function, String args)
	{
		final StringBuilder call = new StringBuilder();
		call.append("javascript:").append(function).append('(');

		if (!Utils.isEmpty(args))
		{
			call.append(args);
		}

		call.append(')');

		wv.loadUrl(call.toString());
	}

	private UvGraphDefinition getEditionStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		// Each pass adds that table's counts to the same definition, one category per game table.
		for (GameTable table : GameTable.values())
		{
			statUtils.getNumberOfOccurrences(freeform, table, "edition", null);
		}

		return freeform;
	}

	private UvGraphDefinition getFormatStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			// Each table joins the formats table through its own join query.
			statUtils.getNumberOfOccurrences(freeform, table, Table.FORMATS.getNameColumnRef(), table.generateJoinQuery(Table.FORMATS));
		}

		return freeform;
	}

	private UvGraphDefinition getPlatformStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			statUtils.getNumberOfOccurrences(freeform, table, Table.PLATFORMS.getNameColumnRef(),
					table.generateJoinQuery(Table.PLATFORMS));
		}

		return freeform;
	}

	private UvGraphDefinition getPlatTimePlayedStats()
	{
		// Sums time_played over rows where it is above 0 and divides by 60.0 for the hours axis;
		// the .0 keeps SQL division from truncating before ROUND.
		return statUtils.getPlatformStats("ROUND(TOTAL((time_played/60.0)))", new Selection("time_played>0", null, null));
	}

	private UvGraphDefinition getPlatRatingStats()
	{
		// Averages rating_percentage only over rows with a positive rating, then rounds.
		final String aggregateSelection = StringUtils.format("ROUND(AVG(%1$s))", "rating_percentage");

		return statUtils.getPlatformStats(aggregateSelection, new Selection("rating_percentage>0", null, null));
	}

	private UvGraphDefinition getRegionCodeStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			statUtils.getNumberOfOccurrences(freeform, table, Table.REGION_CODES.getNameColumnRef(),
					GameTable.GAME_COLLECTION_TABLE.generateJoinQuery(Table.REGION_CODES));
		}

		return freeform;
	}

	private UvGraphDefinition getThemeStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			statUtils.getThemeStats(freeform, table);
		}

		return freeform;
	}

	private UvGraphDefinition getGenreStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			statUtils.getGenreStats(freeform, table);
		}

		return freeform;
	}

	private UvGraphDefinition getTagStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			statUtils.getTagStats(freeform, table);
		}

		return freeform;
	}

	/**
	 * Queries only the collection table, so this chart has a single category.
	 */
	private UvGraphDefinition getLocationStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		statUtils.getNumberOfOccurrences(freeform, GameTable.GAME_COLLECTION_TABLE, Table.LOCATIONS.getNameColumnRef(),
				GameTable.GAME_COLLECTION_TABLE.generateJoinQuery(Table.LOCATIONS));

		return freeform;
	}

	/**
	 * Counts difficulty in the collection table, then turns purely numeric names into Difficulty
	 * labels; any other name is kept as is.
	 */
	private UvGraphDefinition getDifficultyStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		statUtils.getNumberOfOccurrences(freeform, GameTable.GAME_COLLECTION_TABLE, "difficulty", null);

		for (ArrayList<KeyValuePair> data : freeform.getDataset().values())
		{
			for (KeyValuePair dataPoint : data)
			{
				String name = dataPoint.getName();

				if (TextUtils.isDigitsOnly(name))
				{
					dataPoint.setName(Difficulty.getDifficulty(Integer.parseInt(name)).toString());
				}
			}
		}

		return freeform;
	}

	private UvGraphDefinition getYearStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		for (GameTable table : GameTable.values())
		{
			// In SQLite, substr(release_date,0,5) returns the first four characters: "2004-05-12"
			// becomes "2004", then the integer 2004.
			statUtils.getNumberOfOccurrences(freeform, table, "CAST(substr(release_date,0,5) AS INTEGER)", null);
		}

		return freeform;
	}

	private UvGraphDefinition getReleaseDateStats()
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		statUtils.getReleaseDateStats(freeform);

		return freeform;
	}

	private UvGraphDefinition getTimesCompletedStats()
	{
		return statUtils.getTimesCompletedStats();
	}

	public UvGraphDefinition getCurrencyStats(String column)
	{
		UvGraphDefinition freeform = new UvGraphDefinition();

		// For "purchase_price" this gives ROUND(TOTAL(purchase_price)); in SQLite, TOTAL yields
		// 0.0 rather than NULL when no values are summed.
		final String col = Utils.formatString("ROUND(TOTAL(%s))", column);

		// Only the collection table is queried: one total per currency of the column named by the caller.
		statUtils.aggregateColumn(freeform, GameTable.GAME_COLLECTION_TABLE, "currency_code", null, col);

		return freeform;
	}

	/**
	 * The assignment inside return stores the count in collCount for addStats.
	 */
	private long getCollectionCount()
	{
		return collCount = DatabaseConnector.getInstance().getRowCount(GameTable.GAME_COLLECTION_TABLE);
	}

	private long getWishlistCount()
	{
		// Stores the count in wishCount the same way.
		return wishCount = DatabaseConnector.getInstance().getRowCount(GameTable.GAME_WISH_TABLE);
	}

	private String getAverageRating()
	{
		return Utils.formatRating(statUtils.getAverageRatingPercentage());
	}

	private String getTotalTimePlayed()
	{
		return OwnedGame.formatTimePlayed(statUtils.getTotalTimePlayedAllPlatforms());
	}

	private String getAverageDaysPurchaseCompleted()
	{
		// Converted to text for a table cell, with no further formatting.
		return statUtils.getAverageDaysPurchaseCompleted() + "";
	}
}
