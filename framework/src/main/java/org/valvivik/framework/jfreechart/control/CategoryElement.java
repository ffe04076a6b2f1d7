/*
 * Holds a dataset name, the row, column and value field names and a chart type as plain strings,
 * exposed through getters and setters for the view element interface.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.view.Element;

public class CategoryElement implements Element {
	private String dataset;
	private String rowField; // 行字段
	private String columnField; // 列字段
	private String valueField; // 值字段
	private String chartType; // 图形类型

	/**
	 * Always returns null, and setTag discards its argument, so this element never carries a tag.
	 */
	public String getTag() {
		return null;
	}

	public void setTag(String tag) {

	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getRowField() {
		return rowField;
	}

	public void setRowField(String rowField) {
		this.rowField = rowField;
	}

	public String getColumnField() {
		return columnField;
	}

	public void setColumnField(String columnField) {
		this.columnField = columnField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

}
