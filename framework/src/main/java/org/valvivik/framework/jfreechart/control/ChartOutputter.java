/*
 * Turns a chart control into page markup. It builds the JFreeChart, optionally lets a named class
 * change it, and then either writes an embed tag for SVG output or encodes the chart as PNG and
 * writes an img tag. In both paths the rendered result is stored under a newly generated key, and
 * the tag's URL carries that key as its img parameter. When the chart has events, the PNG path
 * also writes four script functions and an image map. Each AREA in that map comes from the entity
 * collection that JFreeChart fills during encoding, and the helper for the entity's type writes
 * that AREA with the item's data in its event attributes.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.EventHandler;
import com.bstek.dorado.view.smartweb.v2.output.AbstractPlaceableControlOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.category.DefaultIntervalCategoryDataset;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.general.CombinedDataset;
import org.jfree.data.general.DefaultKeyedValuesDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.time.TimePeriodValuesCollection;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.ohlc.OHLCSeriesCollection;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.DefaultOHLCDataset;
import org.jfree.data.xy.DefaultWindDataset;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.VectorSeriesCollection;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeriesCollection;
import org.valvivik.framework.jfreechart.utils.KeyGenerator;
import org.valvivik.framework.jfreechart.utils.ObjectStorage;

/**
 * Outputter for chart controls. All markup comes from the start section, and the chart's id names
 * the image map, the generated handler functions and the target passed to __fireChartEvent.
 */
public class ChartOutputter extends AbstractPlaceableControlOutputter {

	/**
	 * Writes nothing when object is not an AbstractChart. The request is cast to
	 * HttpServletRequest to read the context path for the image URL, so any other request type
	 * throws ClassCastException.
	 */
	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		if (!(object instanceof AbstractChart))
			return;

		AbstractChart chart = (AbstractChart) object;
		HttpServletRequest req = (HttpServletRequest) request;
		String chartId = null;

		// The chart is built once here, and the custom post-processing and both rendering paths
		// work on this same instance.
		JFreeChart jfreechart = chart.createChart();

		// optional custom class that post-processes the chart
		String customClass = chart.getCustomClass();
		// A null or empty class name skips post-processing, and only the configured method is
		// tried, defaulting to execute.
		if (StringHelper.isNotEmpty(customClass)) {
			String method = chart.getMethod();
			if (StringHelper.isEmpty(method))
				method = "execute";
			// The class is loaded by name and instantiated with its no-argument constructor on
			// every render. getMethod matches parameter types exactly, so the method must be
			// public and declare the chart's runtime class as its only parameter. Because it runs
			// before encoding, its changes appear in the output.
			Class c = Class.forName(customClass);
			@SuppressWarnings("unchecked")
			Method modMethod = c.getMethod(method,
					new Class[] { jfreechart.getClass() });
			modMethod.invoke(c.newInstance(), new Object[] { jfreechart });
		}

		// imageType must be non-null because equals is called on it. Only the exact string
		// image/svg+xml takes the SVG path; every other value is encoded as PNG and passed on to
		// RenderedImage unchanged.
		String imageType = chart.getImageType();
		String url = null;

		ObjectStorage storage = new ObjectStorage();

		if (imageType.equals("image/svg+xml")) {
			// The stored object holds only the chart, type and size, with null bytes and null
			// rendering info, so this path writes no script, no image map and no event attributes.
			RenderedImage renderImage = new RenderedImage(null, imageType,
					null, 0l, jfreechart, Integer.parseInt(chart.getWidth()),
					Integer.parseInt(chart.getHeight()));
			// One key serves as both the storage key and the img value in the URL, so both uses
			// must take it from this single call.
			chartId = KeyGenerator.generateKey();

			storage.storageObject(chartId, renderImage);

			url = new StringBuffer().append(req.getContextPath()).append(
					"/jfreechart.doradoChart.d?img=").append(chartId)
					.toString();

			// The embed tag takes width and height from the chart's strings as given, not from the
			// parsed integers, and its id attribute is the chart id.
			writer.write(new StringBuffer().append("<embed").append(" src=\"")
					.append(url).append("\" width=\"").append(
							chart.getWidth()).append("\" height=\"").append(
							chart.getHeight()).append(
							"\" TYPE=\"image/svg+xml\" PLUGINSPAGE=\"").append(
							"http://www.adobe.com/svg/viewer/install/\""

							).append(" id=\"").append(chart.getId()).append(
							"\" src=\"default.svg\">").toString());
		} else {
			// Handlers are looked up by these exact names: onClick and onDblClick in mixed case,
			// the mouse events in lower case. The same strings become the suffixes of the
			// generated function names and the event names that the AREA attributes pass to
			// __fireChartEvent, so all three spellings must stay in step.
			EventHandler ehClick = chart.getEventHandler("onClick");
			EventHandler ehDblClick = chart.getEventHandler("onDblClick");
			EventHandler ehMouseOver = chart.getEventHandler("onmouseover");
			EventHandler ehMouseOut = chart.getEventHandler("onmouseout");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The StandardEntityCollection is filled during PNG encoding with one entity per drawn
			// item. The image map loop reads it afterwards, so without it there would be no areas
			// to write.
			ChartRenderingInfo info = new ChartRenderingInfo(
					new StandardEntityCollection());
			// Width and height go through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException before any markup is written.
			handlePNG(baos, jfreechart, Integer.parseInt(chart.getWidth()), Integer.parseInt(chart.getHeight()),info);
			baos.close();
			// Unlike the SVG path, the stored object here holds the encoded bytes and the filled
			// rendering info as well as the chart.
			RenderedImage renderImage = new RenderedImage(baos.toByteArray(),
					imageType, info, 0l, jfreechart,
					Integer.parseInt(chart.getWidth()), Integer.parseInt(chart
							.getHeight()));
			chartId = KeyGenerator.generateKey();
			url = new StringBuffer().append(req.getContextPath()).append(
					"/jfreechart.doradoChart.d?img=").append(chartId)
					.toString();
			storage.storageObject(chartId, renderImage);
			// usemap points at #chartId, which matches the MAP name written below; that match is
			// what ties the areas to this image.
			String result = new StringBuffer().append("<img src=\"").append(
					url).append("\"  usemap=\"#").append(chart.getId())
					.append("\"  border=\"0\">").toString();
			writer.write(result);

			// The script block and the map are written only when the chart reports events;
			// otherwise the img tag is the whole output.
			if (chart.isHasEvents()) {
				writer.write("<script>");
				// A missing handler leaves its script empty, so all four functions are still
				// written, with empty bodies where no handler exists.
				String ehClickScript = "";
				if (ehClick != null)
					ehClickScript = ehClick.getScript();

				String ehDblClickScript = "";
				if (ehDblClick != null)
					ehDblClickScript = ehDblClick.getScript();

				String ehMouseOverScript = "";
				if (ehMouseOver != null)
					ehMouseOverScript = ehMouseOver.getScript();

				String ehMouseOutScript = "";
				if (ehMouseOut != null)
					ehMouseOutScript = ehMouseOut.getScript();

				// Each function is named chartId_eventName and takes one data argument, with the
				// handler script written as its body. For example, chart id c1 with a click script
				// alert(data) gives function c1_onClick(data){alert(data)}.
				writer.write(new StringBuffer().append("function ").append(
						chart.getId()).append("_onClick").append("(data){")
						.toString());

				writer.write(ehClickScript);
				writer.write("}");

				writer.write(new StringBuffer().append("function ").append(
						chart.getId()).append("_onDblClick").append(
						"(data){").toString());

				writer.write(ehDblClickScript);
				writer.write("}");

				writer.write(new StringBuffer().append("function ").append(
						chart.getId()).append("_onmouseover").append(
						"(data){").toString());

				writer.write(ehMouseOverScript);
				writer.write("}");

				writer.write(new StringBuffer().append("function ").append(
						chart.getId()).append("_onmouseout").append(
						"(data){").toString());
				writer.write(ehMouseOutScript);
				writer.write("}");
				writer.write("</script>");

				// The map name is the chart id, which the img tag's usemap refers to.
				writer.write(new StringBuffer().append("<MAP name=\"").append(
						chart.getId()).append("\">\n").toString());

				// Each entity is sent by its type to the helper that writes one AREA. Entities of
				// any other type, such as titles or axes, get no AREA, so those regions of the
				// image carry no event attributes.
				for (Iterator entities = info.getEntityCollection().iterator(); entities
						.hasNext();) {
					ChartEntity ce = (ChartEntity) entities.next();
					// 分类 bar, line
					if (ce instanceof CategoryItemEntity) {
						CategoryItemEntity cie = (CategoryItemEntity) ce;
						generateCategoryItemScript(writer, chart, ce, cie);
					}
					// 饼图
					else if (ce instanceof PieSectionEntity) {
						PieSectionEntity pse = (PieSectionEntity) ce;
						generatePieScript(writer, chart, ce, pse);
					}else if(ce instanceof XYItemEntity){
						XYItemEntity xie = (XYItemEntity) ce;
						generateXYItemScript(writer, chart, ce, xie);
					}

				}
				writer.write("</MAP>");
			}
		}
	}

	// Escapes text for a double-quoted JavaScript string inside a single-quoted HTML attribute.
	private static String escapeScript(String text) {
		// A null input returns null, which the callers' append then writes as the text null.
		if (text == null)
			return null;
		// Backslashes are replaced first so that the backslashes added for the other characters
		// are not doubled again. Quotes and ampersands become JavaScript escapes, so the
		// single-quoted HTML attribute is not closed early and contains no entity, and line breaks
		// become \r and \n so the string stays on one line. Example: a"b'c&d becomes
		// a\"b\x27c\x26d.
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("'", "\\x27").replace("&", "\\x26")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * Writes one AREA for a pie section; each handler attribute sets comparableKey and value on a
	 * new ParameterSet and then calls __fireChartEvent. Example: section East with value 42 on
	 * chart c1 gives the onclick var data=new
	 * ParameterSet();data.setValue("comparableKey","East");data.setValue("value",
	 * "42");__fireChartEvent("c1","onClick",data);
	 */
	private void generatePieScript(Writer writer, AbstractChart chart,
			ChartEntity ce, PieSectionEntity pse) throws IOException {
		PieDataset pd = pse.getDataset();
		// The section key is sent as text, and the value is looked up by the key itself. A null
		// value is written as the text null.
		String comparableKey = pse.getSectionKey().toString();

		Number value = pd.getValue(pse.getSectionKey());
		StringBuffer sb = new StringBuffer();
		// This setup script is repeated at the start of all four handler attributes, so each event
		// builds its own ParameterSet instead of sharing one.
		sb.append("var data=new ParameterSet();");

		sb.append(new StringBuffer().append("data.setValue(\"comparableKey\",\"")
				.append(escapeScript(comparableKey)).append("\");").toString());
		sb.append(new StringBuffer().append("data.setValue(\"value\", \"")
				.append(value).append("\");").toString());

		// The event names passed here are the same strings as the suffixes of the functions
		// written in doOutputStartSection.
		String onclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onClick")
				.append("\",data);").toString();

		String ondblclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onDblClick")
				.append("\",data);").toString();

		String onmouseover = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseover")
				.append("\",data);").toString();

		String onmouseout = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseout")
				.append("\",data);").toString();

		// Shape type and coordinates come from the entity as recorded during PNG encoding, so the
		// area lines up with the stored image.
		writer.write(new StringBuffer().append("\n<AREA shape=\"").append(
				ce.getShapeType()).append("\" ").toString());
		writer.write(new StringBuffer().append("COORDS=\"").append(
				ce.getShapeCoords()).append("\" ").toString());

		if (pd instanceof DefaultPieDataset) {

		}

		else if (pd instanceof CategoryToPieDataset) {

		} else if (pd instanceof DefaultKeyedValuesDataset) {

		}

		// HREF javascript:; gives the area a link target that runs nothing, leaving its behaviour
		// to the four event attributes. The tag is left open here and closed by the single >
		// written next.
		writer.write(new StringBuffer().append("HREF=\"javascript:;\" onclick='")
				.append(sb.toString()).append(onclick).append("' ondblclick='")
				.append(sb.toString()).append(ondblclick).append("' ").append(
						"onmouseover='").append(sb.toString()).append(
						onmouseover).append("' onmouseout='").append(
						sb.toString()).append(onmouseout).append("'").toString());
		writer.write(">");

	}

	/**
	 * Writes one AREA for an XY item. Every handler gets XAxisValue, YAxisValue and seriesKey,
	 * plus the fields of the first dataset type below that matches.
	 */
	private void generateXYItemScript(Writer writer, AbstractChart chart,
			ChartEntity ce, XYItemEntity xie) throws IOException {
		XYDataset ds = xie.getDataset();
		int series = xie.getSeriesIndex();
		int item = xie.getItem();
		// The entity's series and item indices address the value in the dataset. x and y are read
		// as doubles, so the written text always has a decimal part: an item at x 3 and y 7.5
		// sends XAxisValue 3.0 and YAxisValue 7.5.
		double xAxisValue = ds.getXValue(series, item);
		double yAxisValue = ds.getYValue(series, item);
		String seriesKey = ds.getSeriesKey(series).toString();

		StringBuffer sb = new StringBuffer();
		sb.append("var data=new ParameterSet();");
		sb.append(new StringBuffer().append("data.setValue(\"XAxisValue\",\"")
				.append(xAxisValue).append("\");").toString());
		sb.append(new StringBuffer().append("data.setValue(\"YAxisValue\",\"")
				.append(yAxisValue).append("\");").toString());
		sb.append(new StringBuffer().append("data.setValue(\"seriesKey\",\"")
				.append(escapeScript(seriesKey)).append("\");").toString());

		String onclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onClick")
				.append("\",data);").toString();

		String ondblclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onDblClick")
				.append("\",data);").toString();

		String onmouseover = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseover")
				.append("\",data);").toString();

		String onmouseout = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseout")
				.append("\",data);").toString();

		// The AREA opening is written before the type-specific fields are added to sb. This order
		// still works because sb is emitted only in the attributes written after the branches.
		writer.write(new StringBuffer().append("\n<AREA shape=\"").append(
				ce.getShapeType()).append("\" ").toString());
		writer.write(new StringBuffer().append("COORDS=\"").append(
				ce.getShapeCoords()).append("\" ").toString());
		// The instanceof chain is checked in order and only the first matching branch adds fields.
		// A dataset that matches none gets only the three common fields.
		if (ds instanceof DefaultWindDataset) {
			DefaultWindDataset dwd = (DefaultWindDataset) ds;
			// Wind values are Number objects, so a null one is written as the text null.
			Number windDirection = dwd.getWindDirection(series, item);
			Number windForce = dwd.getWindForce(series, item);
			sb.append(new StringBuffer()
					.append("data.setValue(\"windDirection\",\"").append(
							windDirection).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"windForce\",\"")
					.append(windForce).append("\");").toString());
		}

		// 当数据结构过于复杂时，该方法获取值暂不能详细到对应值的对应属性
		else if (ds instanceof CombinedDataset) {

			CombinedDataset cd = (CombinedDataset) ds;
			double y1 = cd.getCloseValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"seriesKey\",\"")
					.append(escapeScript(seriesKey)).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"seriesKey\",\"")
					.append(escapeScript(seriesKey)).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"seriesKey\",\"")
					.append(escapeScript(seriesKey)).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"seriesKey\",\"")
					.append(escapeScript(seriesKey)).append("\");").toString());
		} else if (ds instanceof DefaultHighLowDataset) {

			DefaultHighLowDataset dhl = (DefaultHighLowDataset) ds;
			double highValue = dhl.getHighValue(series, item);
			double lowValue = dhl.getLowValue(series, item);
			double openValue = dhl.getOpenValue(series, item);
			double closeValue = dhl.getCloseValue(series, item);
			double volumeValue = dhl.getVolumeValue(series, item);
			// xDate is sent as the millisecond count from getTime, not as a formatted date.
			Date xDate = dhl.getXDate(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"highValue\",\"")
					.append(highValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"lowValue\",\"")
					.append(lowValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"openValue\",\"")
					.append(openValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"closeValue\",\"").append(
							closeValue).append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"volumeValue\",\"").append(volumeValue)
					.append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"xDate\",\"")
					.append(xDate.getTime()).append("\");").toString());
		} else if (ds instanceof DefaultIntervalXYDataset) {

			DefaultIntervalXYDataset dix = (DefaultIntervalXYDataset) ds;
			// Interval-style datasets send the start and end of both the x and y intervals. The
			// four key names are the same in every such branch below, whichever type matched.
			double endXValue = dix.getEndXValue(series, item);
			double endYValue = dix.getEndYValue(series, item);
			double startXValue = dix.getStartXValue(series, item);
			double startYValue = dix.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());
		} else if (ds instanceof DefaultOHLCDataset) {

			DefaultOHLCDataset dod = (DefaultOHLCDataset) ds;

			double highValue = dod.getHighValue(series, item);
			double lowValue = dod.getLowValue(series, item);
			double openValue = dod.getOpenValue(series, item);
			double closeValue = dod.getCloseValue(series, item);
			double volumeValue = dod.getVolumeValue(series, item);
			Date xDate = dod.getXDate(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"highValue\",\"")
					.append(highValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"lowValue\",\"")
					.append(lowValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"openValue\",\"")
					.append(openValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"closeValue\",\"").append(
							closeValue).append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"volumeValue\",\"").append(volumeValue)
					.append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"xDate\",\"")
					.append(xDate.getTime()).append("\");").toString());

		} else if (ds instanceof DefaultXYDataset) {
		} else if (ds instanceof DefaultXYZDataset) {
			// XYZ items add only the z value to the three common fields.
			DefaultXYZDataset dxd = (DefaultXYZDataset) ds;
			double zAxisValue = dxd.getZValue(series, item);
			sb.append(new StringBuffer().append("data.setValue(\"zAxisValue\",\"")
					.append(zAxisValue).append("\");").toString());
		} else if (ds instanceof OHLCSeriesCollection) {
			OHLCSeriesCollection osc = (OHLCSeriesCollection) ds;
			// Unlike the two OHLC-style branches above, this one reads no date and sends no xDate.
			double highValue = osc.getHighValue(series, item);
			double lowValue = osc.getLowValue(series, item);
			double openValue = osc.getOpenValue(series, item);
			double closeValue = osc.getCloseValue(series, item);
			double volumeValue = osc.getVolumeValue(series, item);
			sb.append(new StringBuffer().append("data.setValue(\"highValue\",\"")
					.append(highValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"lowValue\",\"")
					.append(lowValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"openValue\",\"").append(openValue)
					.append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"closeValue\",\"").append(
							closeValue).append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"volumeValue\",\"").append(volumeValue)
					.append("\");").toString());
		} else if (ds instanceof TimePeriodValuesCollection) {
			TimePeriodValuesCollection tpv = (TimePeriodValuesCollection) ds;
			double endXValue = tpv.getEndXValue(series, item);
			double endYValue = tpv.getEndYValue(series, item);
			double startXValue = tpv.getStartXValue(series, item);
			double startYValue = tpv.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());

		} else if (ds instanceof TimeSeriesCollection) {
			TimeSeriesCollection tsc = (TimeSeriesCollection) ds;
			double endXValue = tsc.getEndXValue(series, item);
			double endYValue = tsc.getEndYValue(series, item);
			double startXValue = tsc.getStartXValue(series, item);
			double startYValue = tsc.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());
		} else if (ds instanceof XYBarDataset) {
			XYBarDataset xbd = (XYBarDataset) ds;
			double endXValue = xbd.getEndXValue(series, item);
			double endYValue = xbd.getEndYValue(series, item);
			double startXValue = xbd.getStartXValue(series, item);
			double startYValue = xbd.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());
		} else if (ds instanceof XYIntervalSeriesCollection) {
			XYIntervalSeriesCollection xis = (XYIntervalSeriesCollection) ds;
			double endXValue = xis.getEndXValue(series, item);
			double endYValue = xis.getEndYValue(series, item);
			double startXValue = xis.getStartXValue(series, item);
			double startYValue = xis.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());
		} else if (ds instanceof XYSeriesCollection) {
			XYSeriesCollection xsc = (XYSeriesCollection) ds;
			double endXValue = xsc.getEndXValue(series, item);
			double endYValue = xsc.getEndYValue(series, item);
			double startXValue = xsc.getStartXValue(series, item);
			double startYValue = xsc.getStartYValue(series, item);

			sb.append(new StringBuffer().append("data.setValue(\"endXValue\",\"")
					.append(endXValue).append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"endYValue\",\"")
					.append(endYValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startXValue\",\"").append(
							startXValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"startYValue\",\"").append(
							startYValue).append("\");").toString());
		} else if (ds instanceof VectorSeriesCollection) {
			VectorSeriesCollection vsc = (VectorSeriesCollection) ds;
			// Vector items send the x and y components of the vector at this item.
			double vectorXValue = vsc.getVectorXValue(series, item);
			double vectorYValue = vsc.getVectorYValue(series, item);

			sb.append(new StringBuffer().append(
					"data.setValue(\"vectorXValue\",\"").append(vectorXValue)
					.append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"vectorYValue\",\"").append(vectorYValue)
					.append("\");").toString());
		} else {

		}
		// Each of the four attributes repeats the whole sb text, so every field a branch adds
		// appears four times in the page.
		writer.write(new StringBuffer().append("HREF=\"javascript:;\" onclick='")
				.append(sb.toString()).append(onclick).append("' ondblclick='")
				.append(sb.toString()).append(ondblclick).append(
						"' onmouseover='").append(sb.toString()).append(
						onmouseover).append("' onmouseout='").append(
						sb.toString()).append(onmouseout).append("'").toString());

		writer.write(">");

	}

	/**
	 * Writes one AREA for a category item. Row and column keys are cast to String, so a dataset
	 * keyed by another type throws ClassCastException here.
	 */
	private void generateCategoryItemScript(Writer writer, AbstractChart chart,
			ChartEntity ce, CategoryItemEntity cie) throws IOException {

		CategoryDataset ds = cie.getDataset();
		String rowKey = (String) cie.getRowKey();
		String columnKey = (String) cie.getColumnKey();

		// The base value is read through the keys, not an index, and must be non-null because
		// toString is called on it. Example: row Sales, column Q1 with Integer 10 sends value 10,
		// columnKey Q1 and rowKey Sales; a Double 10 would send 10.0.
		String value = ds.getValue(rowKey, columnKey).toString();

		StringBuffer sb = new StringBuffer();
		sb.append("var data=new ParameterSet();");
		sb.append(new StringBuffer().append("data.setValue(\"value\",\"").append(
				value).append("\");").toString());
		sb.append(new StringBuffer().append("data.setValue(\"columnKey\",\"")
				.append(escapeScript(columnKey)).append("\");").toString());
		sb.append(new StringBuffer().append("data.setValue(\"rowKey\",\"").append(
				escapeScript(rowKey)).append("\");").toString());

		// Only the first matching branch adds fields; DefaultCategoryDataset, and any type not
		// listed, gets only value, columnKey and rowKey.
		if (ds instanceof DefaultCategoryDataset) {
		} else if (ds instanceof TaskSeriesCollection) {
			TaskSeriesCollection tsc = (TaskSeriesCollection) ds;
			// Task values are Number objects read by the same keys; any that is null is written as
			// the text null.
			Number percentComplete = tsc.getPercentComplete(rowKey, columnKey);
			Number taskValue = tsc.getValue(rowKey, columnKey);
			Number endValue = tsc.getEndValue(rowKey, columnKey);
			Number startValue = tsc.getStartValue(rowKey, columnKey);

			sb.append(new StringBuffer().append(
					"data.setValue(\"percentComplete\",\"").append(
					percentComplete).append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"taskValue\",\"").append(taskValue).append(
					"\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"endValue\",\"").append(endValue).append(
					"\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"startValue\",\"").append(startValue)
					.append("\");").toString());
		} else if (ds instanceof DefaultIntervalCategoryDataset) {

			DefaultIntervalCategoryDataset dic = (DefaultIntervalCategoryDataset) ds;

			// Interval categories add the value and the interval's start and end at these keys.
			Number intervalValue = dic.getValue(rowKey, columnKey);
			Number endValue = dic.getEndValue(rowKey, columnKey);
			Number startValue = dic.getStartValue(rowKey, columnKey);

			sb.append(new StringBuffer().append(
					"data.setValue(\"intervalValue\",\"").append(intervalValue)
					.append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"endValue\",\"").append(endValue).append(
					"\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"startValue\",\"").append(startValue)
					.append("\");").toString());
		} else if (ds instanceof DefaultBoxAndWhiskerCategoryDataset) {
			DefaultBoxAndWhiskerCategoryDataset dbw = (DefaultBoxAndWhiskerCategoryDataset) ds;

			// Handlers must read these fields by the exact key names written below, including
			// medianVlaue and minOUtlier.
			Number maxOutlier = dbw.getMaxOutlier(rowKey, columnKey);
			Number maxRegularValue = dbw.getMaxRegularValue(rowKey, columnKey);
			Number meanValue = dbw.getMeanValue(rowKey, columnKey);
			Number medianValue = dbw.getMedianValue(rowKey, columnKey);
			Number minOutlier = dbw.getMinOutlier(rowKey, columnKey);
			Number minRegularValue = dbw.getMinRegularValue(rowKey, columnKey);
			Number Q1Value = dbw.getQ1Value(rowKey, columnKey);
			Number Q3Value = dbw.getQ3Value(rowKey, columnKey);

			sb.append(new StringBuffer().append(
					"data.setValue(\"maxOutlier\",\"").append(maxOutlier)
					.append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"maxRegularValue\",\"").append(
					maxRegularValue).append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"meanValue\",\"").append(meanValue).append(
					"\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"medianVlaue\",\"").append(medianValue)
					.append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"minOUtlier\",\"").append(minOutlier)
					.append("\");").toString());
			sb.append(new StringBuffer().append(
					"data.setValue(\"minRegularValue\",\"").append(
					minRegularValue).append("\");").toString());
			sb.append(new StringBuffer()
					.append("data.setValue(\"Q1Value\",\"").append(Q1Value)
					.append("\");").toString());
			sb.append(new StringBuffer().append("data.setValue(\"Q3Value\",\"")
					.append(Q3Value).append("\");").toString());

		}

		// These four calls are built the same way as in the pie and XY helpers, so a change to the
		// event names must be made in all three.
		String onclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onClick")
				.append("\",data);").toString();

		String ondblclick = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onDblClick")
				.append("\",data);").toString();

		String onmouseover = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseover")
				.append("\",data);").toString();

		String onmouseout = new StringBuffer().append("__fireChartEvent(\"")
				.append(chart.getId()).append("\",\"").append("onmouseout")
				.append("\",data);").toString();

		// The shape comes from the entity recorded during encoding; this AREA is written only
		// after all fields are in sb.
		writer.write(new StringBuffer().append("\n<AREA shape=\"").append(
				ce.getShapeType()).append("\" ").toString());
		writer.write(new StringBuffer().append("COORDS=\"").append(
				ce.getShapeCoords()).append("\" ").toString());
		writer.write(new StringBuffer().append("HREF=\"javascript:;\" onclick='")
				.append(sb.toString()).append(onclick).append("' ondblclick='")
				.append(sb.toString()).append(ondblclick).append(
						"' onmouseover='").append(sb.toString()).append(
						onmouseover).append("' onmouseout='").append(
						sb.toString()).append(onmouseout).append("'").toString());
		writer.write(">");
	}

	/**
	 * Writes nothing, because doOutputStartSection already emits every tag the chart needs.
	 */
	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

	}

	/**
	 * Being static and synchronized, it holds the ChartOutputter class lock, so only one chart is
	 * PNG-encoded at a time across all requests. During encoding, ChartUtilities fills the entity
	 * collection in info that the image map loop reads.
	 */
	private synchronized static void handlePNG(ByteArrayOutputStream baos,
			JFreeChart chart, int width, int height, ChartRenderingInfo info)
			throws IOException {

		ChartUtilities.writeChartAsPNG(baos, chart, width, height, info);
	}

}
