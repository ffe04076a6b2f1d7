/*
 * Builds a JFreeChart line chart, flat or 3D, from a named dataset of the view model. createChart
 * calls createDataset to turn every record into one value keyed by a row field and a column field,
 * and hands that to ChartFactory. It then adjusts the value axis range, the line renderer and the
 * category label positions from the properties of this control. Finally it passes the chart to the
 * inherited modChartProperty. The properties are plain fields filled through the setters before
 * createChart runs.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.ViewModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChart extends AbstractSimpleChart{
	//rowkey
	private String rowKeyField ;
	//columnkey
	private String columnKeyField ;
	//value
	private String valueField ;
	//区域轴的标签
	private String categoryAxisLabel; 
	//数值轴的标签
	private String valueAxisLabel;
	//是否显示数据点标记
	private boolean shapesVisible;	
	
	private boolean drawOutLines;
	
	private boolean userFillPaint;
	
	private boolean show3D;
	
	/**
	 * Lower bound of the value axis, kept as text; it is applied only together with rangeUpper,
	 * and both must parse as double.
	 */
	private String rangeLower ;
	
	private String rangeUpper ;
	
	/**
	 * Translated by the inherited getCategoryLabelPositionsByValue before it is applied to the
	 * category axis.
	 */
	private String categoryLabelPositions;
	
	public LineChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}

	/**
	 * 生成chart
	 */
	public JFreeChart createChart(){
		JFreeChart chart = null;
		// Both factory calls take the same arguments. In JFreeChart the 3D renderer is also a
		// LineAndShapeRenderer, so the cast further down holds in either branch.
		if(isShow3D()){
			chart = ChartFactory.createLineChart3D(
					this.getTitle(),
					this.getCategoryAxisLabel(),
					this.getValueAxisLabel(),
					(CategoryDataset)createDataset(),
					getPlotOrientation(),
					this.isShowLegend(),    // 是否显示图例
					true,   				// 是否工具提示
					isHasEvents());  		// 是否需要产生链接
		}else{
			chart = ChartFactory.createLineChart(
					this.getTitle(),
					this.getCategoryAxisLabel(),
					this.getValueAxisLabel(),
					(CategoryDataset)createDataset(),
					getPlotOrientation(),
					this.isShowLegend(),    // 是否显示图例
					true,   				// 是否工具提示
					isHasEvents());  		// 是否需要产生链接
		}	
		
		//x轴和y轴的属性修改
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// The range is set only when both bounds are non-empty, so a single bound is ignored and
		// the axis keeps auto-ranging. Non-numeric text throws NumberFormatException, and
		// JFreeChart's Range rejects a lower bound above the upper one.
		if(StringHelper.isNotEmpty(getRangeLower()) &&
				StringHelper.isNotEmpty(getRangeUpper())){
			plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),
					Double.parseDouble(getRangeUpper()));
		}
		
		//图表属性
		LineAndShapeRenderer lineAndShapeRenderer =((LineAndShapeRenderer)plot.getRenderer());	
		lineAndShapeRenderer.setShapesVisible(isShapesVisible());
		lineAndShapeRenderer.setDrawOutlines(isDrawOutLines());
		lineAndShapeRenderer.setUseFillPaint(isUserFillPaint());
		lineAndShapeRenderer.setBaseFillPaint(Color.white);
		// Only series 0, the first row key added by createDataset, gets the width-3 line, the
		// width-2 outline and the circle; other series keep the renderer defaults.
		lineAndShapeRenderer.setSeriesStroke(
	            0, new BasicStroke(3.0f));
		lineAndShapeRenderer.setSeriesOutlineStroke(0,new BasicStroke(2.0f));
		// A 10 by 10 ellipse offset by -5 on each axis is a circle of diameter 10 centered on the
		// data point.
		lineAndShapeRenderer.setSeriesShape(0,new Ellipse2D.Double(-5.0, -5.0, 10.0, 10.0));
		
		plot.getDomainAxis().setCategoryLabelPositions(
				getCategoryLabelPositionsByValue(getCategoryLabelPositions()));
		// Runs after all local settings, so any property it sets again takes effect over the
		// values set above.
		modChartProperty(chart);//修改图表属性
		return chart;
	}

	/**
	 * 创建数据集
	 * @return
	 */
	public Object createDataset(){
	    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	    // The inherited getDataset() value is looked up in the view model, and every record of
	    // that dataset is read.
	    Dataset ds =  getViewModel().getDataset(getDataset());
		RecordIterator iterator = ds.recordIterator();
		while(iterator.hasNext()){
			Record rec = iterator.nextRecord();
			String rowKey = rec.getString(this.getRowKeyField());
			// A missing key becomes an empty string, so all records without a row key fall into
			// one series named "".
			if(rowKey==null){
				rowKey = "";
			}
			String columnKey = rec.getString(this.getColumnKeyField());
			if(columnKey==null){
				columnKey = "";
			}
			double value = rec.getDouble(valueField);
			// DefaultCategoryDataset keeps one value per row and column pair. For example, two
			// records with row A, column Q1 and values 3 and 5 leave 5, the later one.
			dataset.addValue(value,rowKey,columnKey);
		}
	    return dataset;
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
	
	public String getRangeLower() {
		return rangeLower;
	}

	public void setRangeLower(String rangeLower) {
		this.rangeLower = rangeLower;
	}

	public String getRangeUpper() {
		return rangeUpper;
	}

	public void setRangeUpper(String rangeUpper) {
		this.rangeUpper = rangeUpper;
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

	public String getCategoryAxisLabel() {
		return categoryAxisLabel;
	}

	public void setCategoryAxisLabel(String categoryAxisLabel) {
		this.categoryAxisLabel = categoryAxisLabel;
	}
	
	public String getValueAxisLabel() {
		return valueAxisLabel;
	}

	public void setValueAxisLabel(String valueAxisLabel) {
		this.valueAxisLabel = valueAxisLabel;
	}

	public boolean isShapesVisible() {
		return shapesVisible;
	}

	public void setShapesVisible(boolean shapesVisible) {
		this.shapesVisible = shapesVisible;
	}

	public boolean isDrawOutLines() {
		return drawOutLines;
	}

	public void setDrawOutLines(boolean drawOutLines) {
		this.drawOutLines = drawOutLines;
	}

	public boolean isUserFillPaint() {
		return userFillPaint;
	}

	public void setUserFillPaint(boolean userFillPaint) {
		this.userFillPaint = userFillPaint;
	}

	public boolean isShow3D() {
		return show3D;
	}

	public void setShow3D(boolean show3d) {
		show3D = show3d;
	}

	public String getCategoryLabelPositions() {
		return categoryLabelPositions;
	}

	public void setCategoryLabelPositions(String categoryLabelPositions) {
		this.categoryLabelPositions = categoryLabelPositions;
	}

}
