/*
 * Builds a Gantt chart from a view-model dataset. Each record becomes a task with a name, start
 * and end dates and an optional completion fraction, and tasks are grouped into series by a
 * series-name field. createChart gets the series collection from createDataset and formats the
 * date axis with a pattern and a tick unit built from a unit name and size. It then tightens the
 * category axis spacing before applying the base class's settings. Records must arrive grouped by
 * series name, because a new series starts whenever the name changes from one record to the next.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Gantt甘特图控件
 *
 */
public class GanttChart extends AbstractSimpleChart {
	//任务名称字段
	private String taskNameField;
	//任务开始日期字段
	private String startTaskDateField;
	//任务结束日期字段
	private String endTaskDateField;
	//任务完成百分比的字段
	private String percentCompleteField;
	//任务序列名称字段
	private String seriesNameField;
	//分类轴标签（任务名称）
	private String categoryAxisLabel;
	//日期轴标签（日期范围）
	private String dateAxisLabel;
	//序列颜色
	private String seriesColor;
	//日期轴的日期格式
	private String rangeDateFormat;
	//时间单位间隔
	private String dateTickUnit;
	/**
	 * Zero when unset; getUnitSize turns any value below 1 into 10.
	 */
	private int unitSize;
	
	public GanttChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}
	public JFreeChart createChart() {
		// The cast holds because createDataset returns a TaskSeriesCollection; tooltips are always
		// on, while the legend and URL generation follow isShowLegend and isHasEvents.
		JFreeChart jfreechart = ChartFactory.createGanttChart(getTitle(), getCategoryAxisLabel(),getDateAxisLabel(), (IntervalCategoryDataset) createDataset(), isShowLegend(), true, isHasEvents());
		CategoryPlot plot = (CategoryPlot) jfreechart.getPlot();
		//处理日期轴
		DateAxis axis = (DateAxis) plot.getRangeAxis();
		// The pattern comes from getRangeDateFormat, which falls back to yyyy-MM-dd.
		axis.setDateFormatOverride(new SimpleDateFormat(getRangeDateFormat()));
		// Example: dateTickUnit "month" with unitSize 0 resolves to MONTH with size 10, giving a
		// tick every ten months.
		axis.setTickUnit(new DateTickUnit(getDateTickUnitByValue(getDateTickUnit()),getUnitSize()));
		// Leaves 2% of the axis length before the earliest date.
		axis.setLowerMargin(0.02D);
		//处理分类轴
		CategoryAxis categoryAxis = plot.getDomainAxis();
		// Keeps a 1% margin at each end and no gap between task rows.
		categoryAxis.setLowerMargin(0.01d);
		categoryAxis.setUpperMargin(0.01d);
		categoryAxis.setCategoryLabelPositionOffset(0);
		categoryAxis.setCategoryMargin(0.0);
		categoryAxis.setFixedDimension(0.0d);
		categoryAxis.setLabelAngle(0.0d);
		modChartProperty(jfreechart);
		return jfreechart;
	}
	public Object createDataset() {
		Dataset ds = getViewModel().getDataset(getDataset());
		Task task = null;
		String name = null;
		TaskSeries taskseries = null;
		TaskSeriesCollection seriescollection = new TaskSeriesCollection();
		RecordIterator iter = ds.recordIterator();
		while(iter.hasNext()){
			Record rec = iter.nextRecord();
			String taskName = rec.getString(getTaskNameField());
			Date startDate = rec.getDate(getStartTaskDateField());
			Date endDate = rec.getDate(getEndTaskDateField());
			task =  new Task(taskName,startDate,endDate);
			// Completion is read only when the field is configured.
			if(getPercentCompleteField() != null){
				double percent = rec.getDouble(getPercentCompleteField());
				// Values above 1 are taken as percentages: 75 becomes 0.75, while 0.4 and exactly
				// 1 are kept as fractions.
				if(percent > 1){
					percent =percent/100;
				}
				task.setPercentComplete(percent);
			}
			String tmp = rec.getString(getSeriesNameField());
			// A missing series name is treated as the empty string, so it groups with other blank
			// names.
			if(tmp == null){
				tmp ="";
			}
			// Because name starts as null, the first record always creates a series, so taskseries
			// is never null below. Names A, A, B, A give three series: A with two tasks, then B,
			// then another series named A.
			if (name == null || !name.equals(tmp)){
				//序列名称变化时创建新的TaskSeries
                name = tmp; //序列名称
                taskseries = new TaskSeries(name);
                seriescollection.add(taskseries);
            }
			taskseries.add(task);
            
		}
		return seriescollection;
	}
	
	public String getTaskNameField() {
		return taskNameField;
	}
	public void setTaskNameField(String taskNameField) {
		this.taskNameField = taskNameField;
	}
	public String getStartTaskDateField() {
		return startTaskDateField;
	}
	public void setStartTaskDateField(String startTaskDateField) {
		this.startTaskDateField = startTaskDateField;
	}
	public String getEndTaskDateField() {
		return endTaskDateField;
	}
	public void setEndTaskDateField(String endTaskDateField) {
		this.endTaskDateField = endTaskDateField;
	}
	public String getPercentCompleteField() {
		return percentCompleteField;
	}
	public void setPercentCompleteField(String percentCompleteField) {
		this.percentCompleteField = percentCompleteField;
	}
	public String getSeriesNameField() {
		return seriesNameField;
	}
	public void setSeriesNameField(String seriesNameField) {
		this.seriesNameField = seriesNameField;
	}
	public String getCategoryAxisLabel() {
		return categoryAxisLabel;
	}
	public void setCategoryAxisLabel(String categoryAxisLabel) {
		this.categoryAxisLabel = categoryAxisLabel;
	}
	public String getDateAxisLabel() {
		return dateAxisLabel;
	}
	public void setDateAxisLabel(String dateAxisLabel) {
		this.dateAxisLabel = dateAxisLabel;
	}
	public String getRangeDateFormat() {
		// The default is stored back into the field on first read.
		if(rangeDateFormat == null){
			rangeDateFormat = "yyyy-MM-dd";
		}
		return rangeDateFormat;
	}
	public void setRangeDateFormat(String rangeDateFormat) {
		this.rangeDateFormat = rangeDateFormat;
	}
	public String getSeriesColor() {
		return seriesColor;
	}
	public void setSeriesColor(String seriesColor) {
		this.seriesColor = seriesColor;
	}
	public String getDateTickUnit() {
		return dateTickUnit;
	}
	/**
	 * Maps a unit name to a DateTickUnit constant; null or any name not listed keeps the default
	 * of DAY.
	 */
	public int getDateTickUnitByValue(String dateUnit) {
		int unit = DateTickUnit.DAY;
		if(dateUnit != null){
			if(dateUnit.equals("second")){
				unit = DateTickUnit.SECOND;
			}else if(dateUnit.equals("minute")){
				unit = DateTickUnit.MINUTE;
			}else if(dateUnit.equals("hour")){
				unit = DateTickUnit.HOUR;
			}else if(dateUnit.equals("month")){
				unit = DateTickUnit.MONTH;
			}else if(dateUnit.equals("year")){
				unit = DateTickUnit.YEAR;
			}else if(dateUnit.equals("millisecond")){
				unit = DateTickUnit.MILLISECOND;
			}
		}
		return unit;
	}
	public void setDateTickUnit(String dateTickUnit) {
		this.dateTickUnit = dateTickUnit;
	}
	public int getUnitSize() {
		// Unset (0) or negative sizes are replaced by 10 and stored.
		if(unitSize < 1){
			unitSize =10;
		}
		return unitSize;
	}
	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
	}
	
	
}
