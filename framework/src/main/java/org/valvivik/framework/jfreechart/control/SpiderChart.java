/*
 * Draws a spider-web chart from a dataset held in a dorado ViewModel. createChart calls
 * createDataset, which turns each record into one cell of a category table. The cell is keyed by
 * rowKeyField and columnKeyField and holds valueField as its number. The table is then wrapped in
 * a SpiderWebPlot, whose web fill follows the fill flag, inside a chart with the configured title
 * and legend setting.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class SpiderChart extends AbstractSimpleChart{

	private String rowKeyField;
	
	private String columnKeyField;
	
	private String valueField;
	
	private boolean fill;
	

	public SpiderChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Adds one value per record, with null row or column keys becoming the empty string. A later
	 * record with the same row and column pair replaces the earlier value instead of adding to it.
	 */
	public Object createDataset() {
		DefaultCategoryDataset cd = new DefaultCategoryDataset();
		Dataset ds = this.getViewModel().getDataset(this.getDataset());
		String rowKey = null,columnKey = null;
		int value = 0;
		RecordIterator iterator = ds.recordIterator();
		while(iterator.hasNext()){
			Record rec = iterator.nextRecord();
			rowKey = rec.getString(this.getRowKeyField());
			if(rowKey==null){
				rowKey = "";
			}
			columnKey = rec.getString(this.getColumnKeyField());
			if(columnKey==null){
				columnKey = "";
			}
			value = rec.getInt(valueField);
			cd.addValue(value, rowKey, columnKey);
		}
		
		return cd;
	}

	/**
	 * Builds the plot directly instead of through ChartFactory, so this chart makes no
	 * modChartProperty call. By default the plot draws each row key as one series.
	 */
	public JFreeChart createChart() {
		SpiderWebPlot spiderwebplot = new SpiderWebPlot((CategoryDataset)this.createDataset());
		spiderwebplot.setWebFilled(this.isFill());
		JFreeChart chart = new JFreeChart(getTitle(), TextTitle.DEFAULT_FONT,
				spiderwebplot, this.isShowLegend());
		return chart;
	}

	public String generateScript(Object dataset, int series, Object category) {
		DefaultCategoryDataset ds = (DefaultCategoryDataset)dataset;
		String employeeId = ds.getRowKey(series).toString();
		employeeId = employeeId.substring(employeeId.indexOf("-")+1,employeeId.length());
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append("var data={};");
		sb.append("data[\"value\"]=" + 999 + ";");
		sb.append("data[\"columnKey\"]=\""+ "AAA" +"\";");
		sb.append("data[\"rowKey\"]=\""+ "BBB"+"\";");
		sb.append("__fireChartEvent("+ "\"chart1\""+"," + "\"onClick\""+",data);");
		return sb.toString();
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

	public boolean isFill() {
		return fill;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	
}
