/*
 * Checks the example page end to end. The page is fetched once, and each control's part is cut out
 * by its div. That part's image link gives both a fetch URL and a storage key. chart compares the
 * stored object's size and type with the served bytes and returns the stored JFreeChart, whose
 * data each test checks. The last two tests build one-control pages through ExampleHost.page,
 * using the nested Custom class as customClass.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYZDataset;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valvivik.framework.jfreechart.control.RenderedImage;
import org.valvivik.framework.jfreechart.utils.ObjectStorage;

/**
 * Each chart of the example view, as the page writes it, stores it and the controller serves it.
 */
public class ChartsTest {
	/**
	 * Shared by all tests. The two tests that build their own page declare a local page that hides
	 * this field.
	 */
	private static String page;

	@BeforeClass
	public static void loadPage() throws Exception {
		page = ExampleHost.text(ExampleHost.get("/sample.d"));
	}

	/** the part of the page that the control wrote */
	static String section(String page, String id) {
		// (?s) lets the lazy group span lines, and it ends at the first newline followed by
		// </div>. The control's closing tag must therefore start a line, and an earlier one would
		// cut the section short.
		Matcher m = Pattern.compile("(?s)<div class=\"control\" id=\"" + id + "_div\">(.*?)\n</div>").matcher(page);
		assertTrue("no control " + id, m.find());
		return m.group(1);
	}

	/** The stored chart of the control; then the controller's answer decodes at the control's size. */
	private static JFreeChart chart(String id) throws Exception {
		// Group 1 is the whole src of the first img or embed tag, used as the URL to fetch. Group
		// 2 is what follows "?img=" up to the quote, the storage key.
		Matcher m = Pattern.compile("(?:<img|<embed) src=\"([^\"]+\\?img=([^\"]+))\"").matcher(section(page, id));
		assertTrue(m.find());
		RenderedImage stored = (RenderedImage) new ObjectStorage().getStorageObject(m.group(2));
		// Every chart of the page is expected at 420 by 300, both as stored and as served.
		assertEquals(420, stored.width);
		assertEquals(300, stored.height);
		HttpURLConnection answer = ExampleHost.get(m.group(1));
		byte[] body = ExampleHost.bytes(answer);
		assertEquals(stored.mimeType, answer.getContentType());
		// SVG is checked as text for an svg tag and its width. Any other type must be PNG and
		// decode through ImageIO at the same size.
		if ("image/svg+xml".equals(stored.mimeType)) {
			String svg = new String(body, "UTF-8");
			assertTrue(svg.contains("<svg") && svg.contains("width=\"420\""));
		} else {
			assertEquals("image/png", stored.mimeType);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
			assertEquals(420, image.getWidth());
			assertEquals(300, image.getHeight());
		}
		return stored.chart;
	}

	@Test
	public void barChart() throws Exception {
		CategoryDataset ds = chart("bar1").getCategoryPlot().getDataset();
		assertEquals(14, ds.getValue("North", "Feb").intValue());
		assertEquals(15, ds.getValue("South", "Mar").intValue());
	}

	@Test
	public void lineChart() throws Exception {
		CategoryDataset ds = chart("line1").getCategoryPlot().getDataset();
		assertEquals(2, ds.getRowCount());
		assertEquals(12.0, ds.getValue("North", "Mar").doubleValue(), 0);
	}

	@Test
	public void areaChartChangedByItsCustomClass() throws Exception {
		JFreeChart chart = chart("area1");
		// The customClass's subtitle is the last one added, so the last subtitle is read.
		assertEquals(9, chart.getCategoryPlot().getDataset().getValue("South", "Feb").intValue());
		assertEquals("changed by SampleChartCustomClass",
				((TextTitle) chart.getSubtitle(chart.getSubtitleCount() - 1)).getText());
	}

	@Test
	public void pieChartAsSvg() throws Exception {
		PiePlot plot = (PiePlot) chart("pie1").getPlot();
		assertEquals(36.0, plot.getDataset().getValue("North").doubleValue(), 0);
		assertEquals(31.0, plot.getDataset().getValue("South").doubleValue(), 0);
		// The SVG type shows in the written section as a TYPE attribute, besides the served
		// content type.
		assertTrue(section(page, "pie1").contains("TYPE=\"image/svg+xml\""));
	}

	@Test
	public void spiderChart() throws Exception {
		CategoryDataset ds = ((SpiderWebPlot) chart("spider1").getPlot()).getDataset();
		assertEquals(7, ds.getValue("South", "Jan").intValue());
	}

	@Test
	public void bubbleChart() throws Exception {
		XYZDataset ds = (XYZDataset) chart("bubble1").getXYPlot().getDataset();
		// Series are found by key rather than position, so the checks do not depend on series
		// order.
		int b = ds.indexOf("B");
		assertEquals(4.0, ds.getXValue(b, 2), 0);
		assertEquals(0.7, ds.getZValue(b, 2), 0);
	}

	@Test
	public void scatterChart() throws Exception {
		XYDataset ds = chart("scatter1").getXYPlot().getDataset();
		int a = ds.indexOf("A");
		assertEquals(3, ds.getItemCount(a));
		assertEquals(7.0, ds.getYValue(a, 1), 0);
	}

	@Test
	public void xyLineChart() throws Exception {
		XYDataset ds = chart("xyline1").getXYPlot().getDataset();
		assertEquals(2, ds.getSeriesCount());
		assertEquals(8.0, ds.getYValue(1, 2), 0);
	}

	@Test
	public void polarChart() throws Exception {
		XYDataset ds = ((org.jfree.chart.plot.PolarPlot) chart("polar1").getPlot()).getDataset();
		assertEquals(4, ds.getItemCount(0));
		assertEquals(9.0, ds.getYValue(0, 3), 0);
	}

	@Test
	public void candlestickChart() throws Exception {
		OHLCDataset ds = (OHLCDataset) chart("candle1").getXYPlot().getDataset();
		assertEquals("ACME", ds.getSeriesKey(0));
		assertEquals(5, ds.getItemCount(0));
		assertEquals(12.5, ds.getCloseValue(0, 1), 0);
		assertEquals(1500.0, ds.getVolumeValue(0, 3), 0);
	}

	@Test
	public void ganttChart() throws Exception {
		TaskSeriesCollection ds = (TaskSeriesCollection) chart("gantt1").getCategoryPlot().getDataset();
		assertEquals(3, ds.getSeries("Plan").getItemCount());
		// The tolerance allows for 0.6 not being exact as a double.
		assertEquals(0.6, ds.getPercentComplete("Plan", "Build").doubleValue(), 1e-9);
	}

	@Test
	public void timeSeriesChart() throws Exception {
		TimeSeriesCollection ds = (TimeSeriesCollection) chart("timeseries1").getXYPlot().getDataset();
		assertEquals(170.0, ds.getSeries("Shop").getValue(new Day(4, 12, 2026)).doubleValue(), 0);
		assertEquals(4, ds.getSeries("Blog").getItemCount());
	}

	@Test
	public void meterChart() throws Exception {
		MeterPlot plot = (MeterPlot) chart("meter1").getPlot();
		assertEquals(64.0, plot.getDataset().getValue().doubleValue(), 0);
		assertEquals(3, plot.getIntervals().size());
	}

	@Test
	public void combinedCategoryChart() throws Exception {
		CombinedDomainCategoryPlot plot = (CombinedDomainCategoryPlot) chart("combinedCategory1").getPlot();
		assertEquals(2, plot.getSubplots().size());
		assertEquals(10, ((org.jfree.chart.plot.CategoryPlot) plot.getSubplots().get(1)).getDataset()
				.getValue("North", "Jan").intValue());
	}

	@Test
	public void combinedXYChart() throws Exception {
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) chart("combinedXY1").getPlot();
		assertEquals(2, plot.getSubplots().size());
		assertEquals(2, ((org.jfree.chart.plot.XYPlot) plot.getSubplots().get(1)).getDataset().getSeriesCount());
	}

	@Test
	public void multipleAxisChart() throws Exception {
		org.jfree.chart.plot.XYPlot plot = chart("multiAxis1").getXYPlot();
		assertTrue(plot.getDataset(1) instanceof XYZDataset);
		assertEquals("second axis", plot.getRangeAxis(2).getLabel());
		// Dataset 1 must be mapped to range axis 2, the one labelled "second axis".
		assertEquals(plot.getRangeAxis(2), plot.getRangeAxisForDataset(1));
	}

	@Test
	public void eventsWriteAMapThatFiresTheControlsScript() throws Exception {
		String bar = section(page, "bar1");
		assertTrue(bar.contains("usemap=\"#bar1\""));
		assertTrue(bar.contains("function bar1_onClick(data){alert(data.getValue(\"rowKey\")"));
		assertTrue(bar.contains("<MAP name=\"bar1\">"));
		// Each map area's onclick fills a ParameterSet with the bar's value, columnKey and rowKey,
		// here North in Feb with 14 as in barChart. It then calls __fireChartEvent with the
		// control id and event name.
		assertTrue(bar.contains("onclick='var data=new ParameterSet();data.setValue(\"value\",\"14.0\");"
				+ "data.setValue(\"columnKey\",\"Feb\");data.setValue(\"rowKey\",\"North\");"
				+ "__fireChartEvent(\"bar1\",\"onClick\",data);'"));
		// line1 has no events, so no map is written for it.
		assertFalse(section(page, "line1").contains("<MAP"));
	}

	@Test
	public void customClassWithAnotherMethod() throws Exception {
		String page = ExampleHost.page("<Control id=\"c\" type=\"BarChart\" dataset=\"sales\" rowKeyField=\"region\""
				+ " columnKeyField=\"month\" valueField=\"amount\" customClass=\"" + Custom.class.getName()
				+ "\" method=\"retitle\"/>");
		// The page has one control, so the first img= value is its storage key.
		Matcher m = Pattern.compile("img=([^\"]+)").matcher(page);
		assertTrue(m.find());
		RenderedImage stored = (RenderedImage) new ObjectStorage().getStorageObject(m.group(1));
		assertEquals("retitled", stored.chart.getTitle().getText());
		assertNotNull(stored.data);
	}

	@Test
	public void pieEventsOnKeysThatAreNotText() throws Exception {
		String page = ExampleHost.page("<Control id=\"c\" type=\"PieChart\" dataset=\"sales\" comparableKeyField=\"region\""
				+ " valueField=\"amount\" hasEvents=\"true\" customClass=\"" + Custom.class.getName() + "\" method=\"yearKeys\"/>");
		// The Integer key must come out as plain text. The expected pie text has a space before
		// the value argument, as the pie map writes it.
		assertTrue(page.contains("data.setValue(\"comparableKey\",\"2026\");data.setValue(\"value\", \"5.0\");"));
	}

	/**
	 * Its class name goes into customClass and a method name into method; each method takes the
	 * chart.
	 */
	public static class Custom {
		/**
		 * Replaces the pie dataset with one whose only key is an Integer, so the event map has to
		 * turn a key that is not a String into text.
		 */
		public void yearKeys(JFreeChart chart) {
			DefaultPieDataset years = new DefaultPieDataset();
			years.setValue(Integer.valueOf(2026), 5.0);
			((PiePlot) chart.getPlot()).setDataset(years);
		}


		public void retitle(JFreeChart chart) {
			chart.setTitle("retitled");
		}
	}
}
