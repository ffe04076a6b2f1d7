/*
 * Tests chart controls one at a time, with no server. chart wraps a control in a View that holds
 * dataset d and a BarChart named bar, loads it through ViewModel and returns the control with id
 * c. Each test then builds the dataset or chart. It checks the sums, counts, series, intervals and
 * axis ranges that follow from the four records, or expects IllegalArgumentException for a wrong
 * setup.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bstek.dorado.utils.xml.XmlDocument;
import com.bstek.dorado.view.ViewModel;

import java.io.ByteArrayInputStream;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;
import org.valvivik.framework.jfreechart.control.AbstractChart;

/**
 * The rules that the chart controls build their charts by.
 */
public class ChartRulesTest {
	/**
	 * The four records are k A with v 2 and 5, k B with v 4, and one with no k and v 1. Each has a
	 * day t, so the same data feeds key, value, time and xy charts.
	 */
	private static final String DATA = "<Datasets><Dataset id=\"d\">"
			+ "<Record k=\"A\" v=\"2\" t=\"2026-12-01\"/><Record k=\"A\" v=\"5\" t=\"2026-12-02\"/>"
			+ "<Record k=\"B\" v=\"4\" t=\"2026-12-01\"/><Record v=\"1\" t=\"2026-12-03\"/>"
			+ "</Dataset></Datasets>";

	private static AbstractChart chart(String control) throws Exception {
		// bar is always added so combined charts can name it as a subplot. The control under test
		// must use id c to be returned.
		String xml = "<View>" + DATA + "<Controls>" + control
				+ "<Control id=\"bar\" type=\"BarChart\" dataset=\"d\" rowKeyField=\"k\" columnKeyField=\"k\" valueField=\"v\"/>"
				+ "</Controls></View>";
		ViewModel view = ViewModel.load(XmlDocument.load(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getRootNode(), null);
		return (AbstractChart) view.getControl("c");
	}

	@Test
	public void pieChartSumsOrCountsByKey() throws Exception {
		PieDataset sums = (PieDataset) chart("<Control id=\"c\" type=\"PieChart\" dataset=\"d\" comparableKeyField=\"k\" valueField=\"v\"/>")
				.createDataset();
		// Summing by k gives A 2 + 5 = 7, and the keyless record goes under the empty key "" with
		// its 1 rather than being dropped.
		assertEquals(7.0, sums.getValue("A").doubleValue(), 0);
		assertEquals(1.0, sums.getValue("").doubleValue(), 0);
		// With statisticAmount each key gets its record count, A 2 and B 1, and no valueField is
		// needed. Without it, a missing valueField is refused.
		PieDataset counts = (PieDataset) chart("<Control id=\"c\" type=\"PieChart\" dataset=\"d\" comparableKeyField=\"k\" statisticAmount=\"true\"/>")
				.createDataset();
		assertEquals(2.0, counts.getValue("A").doubleValue(), 0);
		assertEquals(1.0, counts.getValue("B").doubleValue(), 0);
		try {
			chart("<Control id=\"c\" type=\"PieChart\" dataset=\"d\" comparableKeyField=\"k\"/>").createDataset();
			fail("summing needs a valueField");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void meterChartTakesItsIntervalsAndDefaults() throws Exception {
		AbstractChart meter = chart("<Control id=\"c\" type=\"MeterChart\" dataset=\"d\" currentValueField=\"v\" minValue=\"0.5\" maxValue=\"10\">"
				+ "<intervalElement label=\"low\" startValue=\"0.5\" endValue=\"3\" intervalColor=\"0,255,0\"/>"
				+ "<other label=\"skipped\"/>"
				+ "<intervalElement label=\"high\" startValue=\"3\" endValue=\"10\" intervalColor=\"255,0,0\"/></Control>");
		MeterPlot plot = (MeterPlot) meter.createChart().getPlot();
		// The meter shows 2.0, the v of the first record.
		assertEquals(2.0, plot.getDataset().getValue().doubleValue(), 0);
		assertEquals(0.5, plot.getRange().getLowerBound(), 0);
		// Only intervalElement children become intervals, in document order, so the other element
		// is skipped and index 1 is high.
		assertEquals(2, plot.getIntervals().size());
		MeterInterval high = (MeterInterval) plot.getIntervals().get(1);
		assertEquals("high", high.getLabel());
		assertEquals(3.0, high.getRange().getLowerBound(), 0);
		// No angle is given in the XML, so 260 is the angle the control applies by default.
		assertEquals(260, plot.getMeterAngle());
	}

	@Test
	public void combinedChartsNeedKnownPlotTypesAndControls() throws Exception {
		// Each setup must be refused when the chart is built. The setups are a subplot naming an
		// absent control, an unknown or a missing combinedCategoryType, an XY subplot naming an
		// absent control, and a bare MultipleAxisChart.
		String[] wrong = {
				"<Control id=\"c\" type=\"CombinedCategoryChart\" combinedCategoryType=\"CombinedDomainCategoryPlot\"><combinedCategoryChartItem chartId=\"missing\" weight=\"1\"/></Control>",
				"<Control id=\"c\" type=\"CombinedCategoryChart\" combinedCategoryType=\"Other\"/>",
				"<Control id=\"c\" type=\"CombinedCategoryChart\"/>",
				"<Control id=\"c\" type=\"CombinedXYChart\" combinedXYType=\"CombinedRangeXYPlot\"><combinedXYChartItem chartId=\"missing\" weight=\"1\"/></Control>",
				"<Control id=\"c\" type=\"MultipleAxisChart\" plotType=\"XYPlot\"/>" };
		for (int i = 0; i < wrong.length; i++) {
			try {
				chart(wrong[i]).createChart();
				fail(wrong[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		// The valid form names bar, so the plot holds exactly one subplot.
		CombinedRangeCategoryPlot plot = (CombinedRangeCategoryPlot) chart("<Control id=\"c\" type=\"CombinedCategoryChart\""
				+ " combinedCategoryType=\"CombinedRangeCategoryPlot\"><combinedCategoryChartItem chartId=\"bar\" weight=\"1\"/></Control>")
				.createChart().getPlot();
		assertEquals(1, plot.getSubplots().size());
	}

	@Test
	public void aRecordWithoutSeriesKeyFallsInTheEmptySeries() throws Exception {
		TimeSeriesCollection times = (TimeSeriesCollection) chart("<Control id=\"c\" type=\"TimeSeriesChart\" dataset=\"d\""
				+ " seriesKeyField=\"k\" xAxisValueField=\"t\" yAxisValueField=\"v\" datePart=\"day\"/>").createDataset();
		// The keyless record lands in the series named "" at its own day with value 1. The xy
		// chart puts it in "" as well, with y 1.
		assertEquals(1.0, times.getSeries("").getValue(new Day(3, 12, 2026)).doubleValue(), 0);
		XYDataset xy = (XYDataset) chart("<Control id=\"c\" type=\"XyLineChart\" dataset=\"d\" seriesKeyField=\"k\""
				+ " xAxisValueField=\"v\" yAxisValueField=\"v\"/>").createDataset();
		assertEquals(1.0, xy.getYValue(xy.indexOf(""), 0), 0);
	}

	@Test
	public void svgImageTypeHoldsOnEveryRead() throws Exception {
		AbstractChart pie = chart("<Control id=\"c\" type=\"PieChart\" dataset=\"d\" comparableKeyField=\"k\" valueField=\"v\" imageType=\"SVG\"/>");
		// The second read must give the same MIME type as the first.
		assertEquals("image/svg+xml", pie.getImageType());
		assertEquals("image/svg+xml", pie.getImageType());
	}

	@Test
	public void combinedChartBoundsGoToTheDrawnAxes() throws Exception {
		// Bounds set on a combined chart go to each subplot's own axis, the one drawn. Here the
		// range axis of subplot 0 runs 0 to 50.
		CombinedDomainCategoryPlot category = (CombinedDomainCategoryPlot) chart("<Control id=\"c\" type=\"CombinedCategoryChart\""
				+ " combinedCategoryType=\"CombinedDomainCategoryPlot\" rangeLower=\"0\" rangeUpper=\"50\">"
				+ "<combinedCategoryChartItem chartId=\"bar\" weight=\"1\"/></Control>").createChart().getPlot();
		assertEquals(new Range(0, 50), ((CategoryPlot) category.getSubplots().get(0)).getRangeAxis().getRange());
		String xy = "<Control id=\"xy\" type=\"XyLineChart\" dataset=\"d\" seriesKeyField=\"k\" xAxisValueField=\"v\" yAxisValueField=\"v\"/>";
		CombinedDomainXYPlot domain = (CombinedDomainXYPlot) chart(xy + "<Control id=\"c\" type=\"CombinedXYChart\""
				+ " combinedXYType=\"CombinedDomainXYPlot\" rangeLower=\"0\" rangeUpper=\"50\">"
				+ "<combinedXYChartItem chartId=\"xy\" weight=\"1\"/></Control>").createChart().getPlot();
		assertEquals(new Range(0, 50), ((XYPlot) domain.getSubplots().get(0)).getRangeAxis().getRange());
		// In a range-combined XY plot, domainLower and domainUpper go to each subplot's domain
		// axis instead.
		CombinedRangeXYPlot range = (CombinedRangeXYPlot) chart(xy + "<Control id=\"c\" type=\"CombinedXYChart\""
				+ " combinedXYType=\"CombinedRangeXYPlot\" domainLower=\"-10\" domainUpper=\"10\">"
				+ "<combinedXYChartItem chartId=\"xy\" weight=\"1\"/></Control>").createChart().getPlot();
		assertEquals(new Range(-10, 10), ((XYPlot) range.getSubplots().get(0)).getDomainAxis().getRange());
	}
}
