/*
 * Builds a JFreeChart scatter plot from a dataset held in a dorado ViewModel. createChart calls
 * createDataset, which gathers each record's x and y values into per-series lists keyed by
 * seriesKeyField. It then turns each series into the two-row primitive array that DefaultXYDataset
 * takes. The chart uses the configured axis labels and the superclass plot orientation, and the
 * superclass hook modChartProperty runs last.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class ScatterChart extends AbstractSimpleChart {

	private String xAxisLabel; // X轴标识

	private String yAxisLabel; // Y轴标识

	private String xAxisValueField; // X轴数据域

	private String yAxisValueField; // Y轴数据域

	private String seriesKeyField; // 数据系列分组字段

	public ScatterChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Rebuilds the dataset on every call. Tooltips are always on, and URL generation follows
	 * isHasEvents.
	 */
	public JFreeChart createChart() {
		JFreeChart jfreechart = ChartFactory.createScatterPlot(this.getTitle(),
				this.getXAxisLabel(), this.getYAxisLabel(),
				(XYDataset) this.createDataset(), this.getPlotOrientation(),
				isShowLegend(), true, isHasEvents());
		modChartProperty(jfreechart);
		return jfreechart;
	}

	/**
	 * 按seriesKeyField分组收集X、Y值，每组生成一个数据系列
	 */
	public Object createDataset() {
		DefaultXYDataset xydataset = new DefaultXYDataset();
		Dataset d = this.getViewModel().getDataset(getDataset());
		RecordIterator iter = d.recordIterator();
		// map goes from a series name to a map holding parallel x and y lists. Both lists grow on
		// every record, so index i in each is one record's point.
		Map map = new HashMap();
		while (iter.hasNext()) {
			Record rec = iter.nextRecord();
			String seriesName = rec.getString(this.getSeriesKeyField());
			// Null keys merge with empty ones into a single series named by the empty string.
			if (seriesName == null) {
				seriesName = "";
			}
			Double xValue = rec.getDouble(this.getXAxisValueField());
			Double yValue = rec.getDouble(this.getYAxisValueField());
			Map seriesMap = null;
			if (map.containsKey(seriesName)) {
				seriesMap = (Map) map.get(seriesName);
			} else {
				seriesMap = new HashMap();
				seriesMap.put("x", new ArrayList());
				seriesMap.put("y", new ArrayList());
				map.put(seriesName, seriesMap);
			}
			List xValueList = (List) seriesMap.get("x");
			xValueList.add(xValue);
			List yValueList = (List) seriesMap.get("y");
			yValueList.add(yValue);
		}
		// Series order follows HashMap iteration over the names, not the order of first appearance
		// in the records.
		Set set = map.keySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			String seriesName = (String) iterator.next();
			Map seriesMap = (Map) map.get(seriesName);
			List xList = (List) seriesMap.get("x");
			// Each list is copied into a Double array and then unboxed one element at a time,
			// because DefaultXYDataset takes primitive double arrays.
			Double[] xValueArray = new Double[xList.size()];
			xList.toArray(xValueArray);
			double[] x = new double[xValueArray.length];
			for (int j = 0; j < xValueArray.length; j++) {
				x[j] = xValueArray[j].doubleValue();
			}

			List yList = (List) seriesMap.get("y");
			Double[] yValueArray = new Double[yList.size()];
			yList.toArray(yValueArray);
			double[] y = new double[yValueArray.length];
			for (int j = 0; j < yValueArray.length; j++) {
				y[j] = yValueArray[j].doubleValue();
			}
			// Row 0 holds the x values and row 1 the y values. Example: points (1,2) and (3,4)
			// give {{1,3},{2,4}}. The names are distinct map keys, so each addSeries adds a
			// separate series.
			double[][] data = new double[][] { x, y };
			xydataset.addSeries(seriesName, data);
		}
		return xydataset;
	}

	public String getXAxisLabel() {
		return xAxisLabel;
	}

	public void setXAxisLabel(String axisLabel) {
		xAxisLabel = axisLabel;
	}

	public String getYAxisLabel() {
		return yAxisLabel;
	}

	public void setYAxisLabel(String axisLabel) {
		yAxisLabel = axisLabel;
	}

	public String getXAxisValueField() {
		return xAxisValueField;
	}

	public void setXAxisValueField(String axisValueField) {
		xAxisValueField = axisValueField;
	}

	public String getYAxisValueField() {
		return yAxisValueField;
	}

	public void setYAxisValueField(String axisValueField) {
		yAxisValueField = axisValueField;
	}

	public String getSeriesKeyField() {
		return seriesKeyField;
	}

	public void setSeriesKeyField(String seriesKeyField) {
		this.seriesKeyField = seriesKeyField;
	}
}
