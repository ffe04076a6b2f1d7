/*
 * Builds a JFreeChart category bar chart from a named dataset in the view model. createChart asks
 * createDataset for a fresh DefaultCategoryDataset, in which each record gives one cell keyed by
 * its row and column fields. It then picks the 3D or flat factory by show3D, applies optional
 * range-axis bounds and the category label position, and hands the chart to modChartProperty last.
 * The string settings are set through the setters beforehand and read only when a chart is built,
 * so a change takes effect on the next createChart call.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * 柱状图示
 */
public class BarChart extends AbstractSimpleChart {

	/**
	 * Selects ChartFactory.createBarChart3D instead of createBarChart in createChart.
	 */
	private boolean show3D;
	private String rowKeyField;
	private String columnKeyField;
	private String valueField;
	private String domainAxisLabel;
	private String rangeAxisLabel;
	/**
	 * Range bounds are kept as text and parsed with Double.parseDouble only when both are
	 * non-empty, so a non-numeric value throws NumberFormatException from createChart.
	 */
	private String rangeLower;
	private String rangeUpper;
	private String categoryLabelPositions;

	public BarChart(ViewModel viewModel, String id) {
		super(viewModel, id);

	}

	/**
	 * Reads the view-model dataset named by getDataset() and turns every record into one cell made
	 * of a row key, a column key and an int value. addValue overwrites an existing cell, so two
	 * records with row A and column Q1 holding 3 and then 5 give a single bar of 5, not 8. A
	 * dataset with no records yields an empty category dataset.
	 */
	public Object createDataset() {
		DefaultCategoryDataset dt = new DefaultCategoryDataset();

		Dataset dataset = this.getViewModel().getDataset(getDataset());
		String rowKey = null;
		String columnKey = null;
		int value = 0;

		for (RecordIterator iterator = dataset.recordIterator(); iterator
				.hasNext();) {
			Record rec = iterator.nextRecord();
			rowKey = rec.getString(getRowKeyField());
			// A missing key becomes "", so all such records share one row or column with an empty
			// label.
			if (rowKey == null)
				rowKey = "";
			columnKey = rec.getString(getColumnKeyField());
			if (columnKey == null)
				columnKey = "";
			value = rec.getInt(this.valueField);

			dt.addValue(value, rowKey, columnKey);
		}
		return dt;
	}

	public JFreeChart createChart() {
		JFreeChart chart = null;
		if (isShow3D()) {
			chart = ChartFactory.createBarChart3D(getTitle(),
					getDomainAxisLabel(), getRangeAxisLabel(),
					(CategoryDataset) createDataset(), getPlotOrientation(),
					isShowLegend(), true, this.isHasEvents());
		} else {
			// Both branches take the URL flag from isHasEvents(). Tooltips are on in both branches.
			chart = ChartFactory.createBarChart(getTitle(),
					getDomainAxisLabel(), getRangeAxisLabel(),
					(CategoryDataset) createDataset(), getPlotOrientation(),
					isShowLegend(), true, this.isHasEvents());
		}

		// Axis tuning has to run after the factory call, because the plot and its axes exist only
		// once the chart is built.
		CategoryPlot plot = chart.getCategoryPlot();
		// 设置范围轴上下限
		if (StringHelper.isNotEmpty(getRangeLower())
				&& StringHelper.isNotEmpty(getRangeUpper())) {
			// Setting an explicit range switches off the axis auto-range, and JFreeChart's Range
			// requires lower not to exceed upper: lower 100 with upper 0 throws
			// IllegalArgumentException.
			plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),
					Double.parseDouble(getRangeUpper()));
		}

		// 设置横轴标签的位置
		plot.getDomainAxis().setCategoryLabelPositions(
				getCategoryLabelPositionsByValue(this
						.getCategoryLabelPositions()));

		// Runs after the axis settings above, on the fully configured chart.
		modChartProperty(chart);

		return chart;
	}

	public String generateScript(Object dataset, int series, Object category) {
		DefaultCategoryDataset defaultcategorydataset = (DefaultCategoryDataset) dataset;
		String employeeId = defaultcategorydataset.getRowKey(series).toString();
		employeeId = employeeId.substring(employeeId.indexOf("-") + 1,
				employeeId.length());
		StringBuffer sb = new StringBuffer();

		sb.append("javascript:");
		sb.append("var data={};");

		sb.append("data[\"value\"]=999;");
		sb.append("data[\"columnKey\"]=\"AAA\";");
		sb.append("data[\"rowKey\"]=\"BBB\";");

		sb.append("__fireChartEvent(\"chart1\",\"onClick\",data);");
		return sb.toString();
	}

	/**
	 * @return the show3D
	 */
	public boolean isShow3D() {
		return show3D;
	}

	/**
	 * @param show3d
	 *            the show3D to set
	 */
	public void setShow3D(boolean show3d) {
		show3D = show3d;
	}

	/**
	 * @return the rowKeyField
	 */
	public String getRowKeyField() {
		return rowKeyField;
	}

	/**
	 * @param rowKeyField
	 *            the rowKeyField to set
	 */
	public void setRowKeyField(String rowKeyField) {
		this.rowKeyField = rowKeyField;
	}

	/**
	 * @return the columnKeyField
	 */
	public String getColumnKeyField() {
		return columnKeyField;
	}

	/**
	 * @param columnKeyField
	 *            the columnKeyField to set
	 */
	public void setColumnKeyField(String columnKeyField) {
		this.columnKeyField = columnKeyField;
	}

	/**
	 * @return the valueField
	 */

	public String getValueField() {
		return valueField;
	}

	/**
	 * @param valueField
	 *            the valueField to set
	 */

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	/**
	 * 横坐标说明
	 * 
	 * @return the domainAxisLabel
	 */
	public String getDomainAxisLabel() {
		// Replaces a null label with "" and stores it, so the field stays non-null after the first
		// read; the range-axis getter does the same.
		if (domainAxisLabel == null) {
			domainAxisLabel = "";
		}
		return this.domainAxisLabel;
	}

	/**
	 * @param domainAxisLabel
	 *            the domainAxisLabel to set
	 */

	public void setDomainAxisLabel(String domainAxisLabel) {
		this.domainAxisLabel = domainAxisLabel;
	}

	/**
	 * 纵坐标说明
	 * 
	 * @return the rangeAxisLabel
	 */
	public String getRangeAxisLabel() {
		if (rangeAxisLabel == null) {
			rangeAxisLabel = "";
		}
		return this.rangeAxisLabel;
	}

	/**
	 * rangeAxisLabel
	 * 
	 * @param rangeAxisLabel
	 *            the rangeAxisLabel to set
	 */
	public void setRangeAxisLabel(String rangeAxisLabel) {
		this.rangeAxisLabel = rangeAxisLabel;
	}

	/**
	 * @return the rangeLower
	 */
	public String getRangeLower() {
		return rangeLower;
	}

	/**
	 * @param rangeLower
	 *            the rangeLower to set
	 */
	public void setRangeLower(String rangeLower) {
		this.rangeLower = rangeLower;
	}

	/**
	 * @return the rangeUpper
	 */
	public String getRangeUpper() {
		return rangeUpper;
	}

	/**
	 * @param rangeUpper
	 *            the rangeUpper to set
	 */
	public void setRangeUpper(String rangeUpper) {
		this.rangeUpper = rangeUpper;
	}

	/**
	 * 标签在轴显示的位置
	 * 
	 * @return the categoryLabelPositions
	 */
	public String getCategoryLabelPositions() {
		return categoryLabelPositions;
	}

	/**
	 * @param categoryLabelPositions
	 *            the categoryLabelPositions to set
	 */
	public void setCategoryLabelPositions(String categoryLabelPositions) {
		this.categoryLabelPositions = categoryLabelPositions;
	}

}
