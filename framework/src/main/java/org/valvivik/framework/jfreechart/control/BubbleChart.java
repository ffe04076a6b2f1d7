/*
 * Builds a JFreeChart bubble chart whose points come from a named view-model dataset.
 * createDataset groups records by the series key field and, for each series, gathers the x, y and
 * z fields into three lists kept in step. It then copies them into the {x, y, z} arrays that
 * DefaultXYZDataset expects. createChart passes that dataset to ChartFactory.createBubbleChart and
 * then to modChartProperty, with the axis labels passed as set and no default for null.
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
import org.jfree.data.xy.DefaultXYZDataset;

/**
 * X,Y轴是显示两个独立的数据轴。第三个参数则是反映在节点大小的数值上。
 */
public class BubbleChart extends AbstractSimpleChart {
	private String xField;// 点的x值
	private String yField;// 点的y值
	private String zField;// 点的大小，即z值。

	/**
	 * Record field whose text names the series a point belongs to; records with equal text end up
	 * in one series.
	 */
	private String seriesKeyField;
	private String xAxisLabel;
	private String yAxisLabel;

	public BubbleChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public JFreeChart createChart() {
		// The cast matches the DefaultXYZDataset that createDataset returns; tooltips are always
		// on and URLs follow isHasEvents().
		JFreeChart chart = ChartFactory.createBubbleChart(getTitle(),
				getXAxisLabel(), getYAxisLabel(),
				(DefaultXYZDataset) createDataset(), getPlotOrientation(),
				this.isShowLegend(), true, this.isHasEvents());
		modChartProperty(chart);
		return chart;
	}

	@SuppressWarnings("unchecked")
	public Object createDataset() {
		DefaultXYZDataset dataset = new DefaultXYZDataset();

		Dataset ds = this.getViewModel().getDataset(this.getDataset());

		String seriesName;
		Double xValue;
		Double yValue;
		Double zValue;
		// seriesMaps maps each series name to a map of three lists under "x", "y" and "z"; every
		// record appends to all three, so index i in each list describes the same point.
		Map seriesMap = null;
		Map seriesMaps = new HashMap();
		List xValueList;
		List yValueList;
		List zValueList;

		for (RecordIterator iterator = ds.recordIterator(); iterator.hasNext();) {
			Record rec = iterator.nextRecord();
			seriesName = rec.getString(this.getSeriesKeyField());
			if (seriesName == null) {
				seriesName = "";
			}
			xValue = rec.getDouble(this.getXField());
			yValue = rec.getDouble(this.getYField());
			zValue = rec.getDouble(this.getZField());

			// A null series name is kept as "", because addSeries rejects a null key.
			if (seriesMaps.containsKey(seriesName)) {
				seriesMap = (Map) seriesMaps.get(seriesName);
			} else {
				seriesMap = new HashMap();
				seriesMap.put("x", new ArrayList());
				seriesMap.put("y", new ArrayList());
				seriesMap.put("z", new ArrayList());
				seriesMaps.put(seriesName, seriesMap);
			}
			// x
			xValueList = (List) seriesMap.get("x");
			xValueList.add(xValue);
			// y
			yValueList = (List) seriesMap.get("y");
			yValueList.add(yValue);
			// z
			zValueList = (List) seriesMap.get("z");
			zValueList.add(zValue);
		}

		Set set = seriesMaps.keySet();
		// Series are added in HashMap key order, which need not match the order in which names
		// first appear in the records.
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			seriesName = (String) iter.next();

			seriesMap = (Map) seriesMaps.get(seriesName);
			// x
			xValueList = (List) seriesMap.get("x");
			Double[] tmp1 = new Double[xValueList.size()];
			xValueList.toArray(tmp1);
			double[] doubles1 = new double[tmp1.length];
			for (int j = 0; j < tmp1.length; j++) {
				// Unboxing a null Double throws NullPointerException, so every record needs
				// non-null x, y and z values.
				doubles1[j] = tmp1[j];
			}
			// y
			yValueList = (List) seriesMap.get("y");
			Double[] tmp2 = new Double[yValueList.size()];
			yValueList.toArray(tmp2);
			double[] doubles2 = new double[tmp2.length];
			for (int j = 0; j < tmp2.length; j++) {
				doubles2[j] = tmp2[j];
			}
			// z
			zValueList = (List) seriesMap.get("z");
			Double[] tmp3 = new Double[zValueList.size()];
			zValueList.toArray(tmp3);
			double[] doubles3 = new double[tmp3.length];
			for (int j = 0; j < tmp3.length; j++) {
				doubles3[j] = tmp3[j];
			}
			// Row 0 is x, row 1 is y and row 2 is z; for records A(1,2,3), B(7,8,9), A(4,5,6),
			// series A gets {{1,4},{2,5},{3,6}} and B gets {{7},{8},{9}}.
			double[][] data = new double[][] { doubles1, doubles2, doubles3 };
			dataset.addSeries(seriesName, data);
		}
		return dataset;
	}

	/**
	 * @return the xField
	 */
	public String getXField() {
		return xField;
	}

	/**
	 * @param field
	 *            the xField to set
	 */
	public void setXField(String field) {
		xField = field;
	}

	/**
	 * @return the yField
	 */
	public String getYField() {
		return yField;
	}

	/**
	 * @param field
	 *            the yField to set
	 */
	public void setYField(String field) {
		yField = field;
	}

	/**
	 * @return the zField
	 */
	public String getZField() {
		return zField;
	}

	/**
	 * @param field
	 *            the zField to set
	 */
	public void setZField(String field) {
		zField = field;
	}

	/**
	 * @return the seriesKeyField
	 */
	public String getSeriesKeyField() {
		return seriesKeyField;
	}

	/**
	 * @param seriesKeyField
	 *            the seriesKeyField to set
	 */
	public void setSeriesKeyField(String seriesKeyField) {
		this.seriesKeyField = seriesKeyField;
	}

	/**
	 * @return the xAxisLabel
	 */
	public String getXAxisLabel() {
		return xAxisLabel;
	}

	/**
	 * @param axisLabel
	 *            the xAxisLabel to set
	 */
	public void setXAxisLabel(String axisLabel) {
		xAxisLabel = axisLabel;
	}

	/**
	 * @return the yAxisLabel
	 */
	public String getYAxisLabel() {
		return yAxisLabel;
	}

	/**
	 * @param axisLabel
	 *            the yAxisLabel to set
	 */
	public void setYAxisLabel(String axisLabel) {
		yAxisLabel = axisLabel;
	}

}
