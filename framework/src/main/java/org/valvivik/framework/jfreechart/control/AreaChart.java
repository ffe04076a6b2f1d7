/*
 * Reads the named view-model dataset into a JFreeChart category dataset, draws it with
 * ChartFactory.createAreaChart, and then applies the shared settings of AbstractChart. Each record
 * supplies one value at a row key (series) and a column key (category), taken from the fields
 * named by rowKeyField, columnKeyField and valueField.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class AreaChart extends AbstractSimpleChart {
	private String rowKeyField;
	private String columnKeyField;
	private String valueField;
	private String domainAxisLabel;
	private String rangeAxisLabel;

	public AreaChart(ViewModel viewModel, String name) {
		super(viewModel, name);

	}

	@Override
	public Object createDataset() {
		DefaultCategoryDataset cd = new DefaultCategoryDataset();
		Dataset ds = getViewModel().getDataset(getDataset());
		String rowKey = null;
		String columnKey = null;
		int value = 0;
		for (RecordIterator iterator = ds.recordIterator(); iterator.hasNext();) {
			Record rec = iterator.nextRecord();
			 rowKey = rec.getString(rowKeyField);
			 if(rowKey==null){
			 rowKey="";
			 }
			 columnKey = rec.getString(columnKeyField);
			 if(columnKey==null){
			 columnKey="";
			 }
			 value = rec.getInt(valueField);
			cd.addValue(value, rowKey, columnKey);
		}
		return cd;
	}

	/**
	 * Tooltips are on and item URLs follow isHasEvents(). modChartProperty must run after the
	 * factory call because it edits the created chart's plot, legend and titles.
	 */
	public JFreeChart createChart() {
		JFreeChart chart = null;

		chart = ChartFactory.createAreaChart(getTitle(), getDomainAxisLabel(),
				getRangeAxisLabel(), (CategoryDataset) createDataset(),
				getPlotOrientation(), isShowLegend(), true, isHasEvents());
		modChartProperty(chart);
		return chart;
	}

	public String getRowKeyField() {
		return rowKeyField;
	}

	public void setRowKeyField(String rowKeyField) {
		this.rowKeyField = rowKeyField;
	}

	public String getColumnKeyField() {
		return columnKeyField;
	}

	public void setColumnKeyField(String columnKeyField) {
		this.columnKeyField = columnKeyField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}


	/**
	 * Null becomes "" and is stored, the same lazy default as getTitle; getRangeAxisLabel does the
	 * same for the range axis.
	 */
	public String getDomainAxisLabel() {
		if(domainAxisLabel==null){
			domainAxisLabel="";
		}
		return domainAxisLabel;
	}

	public void setDomainAxisLabel(String domainAxisLabel) {
		this.domainAxisLabel = domainAxisLabel;
	}

	public String getRangeAxisLabel() {
		if(rangeAxisLabel==null){
			rangeAxisLabel="";
		}
		return rangeAxisLabel;
	}

	public void setRangeAxisLabel(String rangeAxisLabel) {
		this.rangeAxisLabel = rangeAxisLabel;
	}

	

}
