/*
 * Builds a JFreeChart time-series line chart from a dataset in the view model. createChart asks
 * createDataset for the data. createDataset groups records by the series-key field into one
 * TimeSeries each, turns the x-field date into a time period sized by datePart (Day by default),
 * and uses the y field as the value. createChart then applies the optional numeric axis ranges,
 * the crosshair and shape flags and the date label format, and finally passes the chart to
 * modChartProperty. Every setting is read when createChart runs, so the properties must be set
 * before that call.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.ViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

public class TimeSeriesChart extends AbstractSimpleChart {
	/**
	 * Record field names: the series key groups rows, the x field is read as a date and the y
	 * field as a double.
	 */
	private String seriesKeyField;
	private String xAxisValueField;
	/**
	 * Expected values are year, month, day, hour, minute or second; null or any other text gives
	 * day-sized periods.
	 */
	private String datePart;
	private String dateFormat;
	private String yAxisValueField;
	private String xAxisLabel;
	private String yAxisLabel;
	
	private boolean domainCrosshairVisible;
	private boolean rangeCrosshairVisible;
	private boolean baseShapesVisible;
	private boolean baseShapesFilled;
	

	/**
	 * Axis bounds are kept as text. An axis range is set only when both of its ends are non-empty,
	 * and non-numeric text makes Double.parseDouble throw NumberFormatException.
	 */
	private String rangeLower;
	private String rangeUpper;
	private String domainLower;
	private String domainUpper;

	
	public TimeSeriesChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}

	public JFreeChart createChart() {
		// Tooltips are always on, the legend follows isShowLegend() and URLs follow isHasEvents().
		JFreeChart chart = ChartFactory.createTimeSeriesChart(getTitle(),
				getXAxisLabel(), getYAxisLabel(),
				(XYDataset) createDataset(), isShowLegend(), true,
				isHasEvents());
		XYPlot plot = (XYPlot) chart.getPlot();
		if (StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())) {
			plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()), Double.parseDouble(getRangeUpper()));
		}
		if (StringHelper.isNotEmpty(getDomainLower()) && StringHelper.isNotEmpty(getDomainUpper())) {
			// The domain axis is a DateAxis, so these bounds are read as milliseconds since the
			// epoch.
			plot.getDomainAxis().setRange(Double.parseDouble(getDomainLower()), Double.parseDouble(getDomainUpper()));
		}
		plot.setAxisOffset(new RectangleInsets(5.0,5.0,5.0,5.0));
		
		plot.setDomainCrosshairVisible(isDomainCrosshairVisible());
		plot.setRangeCrosshairVisible(isRangeCrosshairVisible());
        XYItemRenderer itemRenderer = plot.getRenderer();
        // The shape flags are applied only when the plot's renderer is a line-and-shape renderer;
        // any other renderer is left as it is.
        if(itemRenderer instanceof XYLineAndShapeRenderer) {
        	XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)itemRenderer;
        	renderer.setBaseShapesVisible(isBaseShapesVisible());
        	renderer.setBaseShapesFilled(isBaseShapesFilled());

        }
        
		
		// Tick labels use getDateFormat(), which falls back to yyyy-MM-dd.
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(new SimpleDateFormat(getDateFormat()));
		// Called last, after every setting made in this method.
		modChartProperty(chart);

		return chart;
	}

	public Object createDataset() {
		Dataset ds = this.getViewModel().getDataset(this.getDataset());
		// Maps each series-key value, null included, to a list of {value, date} maps, one per
		// record, in record order.
		Map map = new HashMap();
		RecordIterator iterator = ds.recordIterator();
		while (iterator.hasNext()) {
			Record rec = iterator.nextRecord();
			String tmp = rec.getString(getSeriesKeyField());
			if(map.containsKey(tmp)){
				List ls = (List)map.get(tmp);
				ls=getAttributes(rec,ls);
				map.put(tmp, ls);
			}else{
				map.put(tmp, getAttributes(rec,new ArrayList()));
	 
			}
		}
		
		// The order of series in the collection follows HashMap key order, not the order of the
		// records.
		TimeSeries series = null;
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		Set set =  map.keySet();
		Iterator iter = set.iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			List ls = (List)map.get(key);
			// A null key is renamed only here, after grouping, so all records without a key still
			// form a single series.
			if(key==null){
				key = "";
			}
			// The period class must match what getTimePeriod builds; both methods choose Day when
			// datePart is null or unknown.
			series = new TimeSeries(key, getDatePartByValue().getClass());
			Iterator valueIterator = ls.iterator();
			while(valueIterator.hasNext()){
				Map m = (Map)valueIterator.next();
				Date dateValue = (Date)m.get("date");
				Double v = (Double)m.get("value");
				// Dates that fall in the same period collapse to one point. With datePart day,
				// values at 10:00 and 18:00 on the same date leave only the one added last.
				series.addOrUpdate(getTimePeriod(dateValue), v);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
	
	/**
	 * Appends one {value, date} map built from the record to ls and returns that same list.
	 */
	private List getAttributes(Record rec,List ls){
		Map map = new HashMap();
		map.put("value",new Double(rec.getDouble(getYAxisValueField())));
		map.put("date",rec.getDate(getXAxisValueField()));
		ls.add(map);
		return ls;
		
	}



	/**
	 * Splits the date using the default Calendar time zone; Calendar.MONTH counts from zero, hence
	 * the +1. Example: 2009-03-15 14:30:45 gives Month(3, 2009) with datePart month and Hour(14,
	 * 15, 3, 2009) with datePart hour.
	 */
	public RegularTimePeriod getTimePeriod(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// Day is the default, so day, null and any unrecognised value all produce a Day.
		RegularTimePeriod period = new Day(day, month, year);
		if (getDatePart() != null) {
			if (getDatePart().equals("year")) {
				period = new Year(year);
			} else if (getDatePart().equals("month")) {
				period = new Month(month, year);
			} else if (getDatePart().equals("hour")) {
				period = new Hour(hour, day, month, year);
			} else if (getDatePart().equals("minute")) {
				period = new Minute(minute,hour, day,month,year);
			} else if (getDatePart().equals("second")) {
				period = new Second(second,minute, hour, day,month,year);
			}
		} 
		return period;
	}

	public String getXAxisLabel() {
		return xAxisLabel;
	}
	
	public void setXAxisLabel(String axisLabel) {
		this.xAxisLabel = axisLabel;
	}

	public String getYAxisLabel() {
		return yAxisLabel;
	}

	
	public void setYAxisLabel(String axisLabel) {
		this.yAxisLabel = axisLabel;
	}
	public String getDatePart() {
		return datePart;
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

	public String getDomainLower() {
		return domainLower;
	}

	public void setDomainLower(String domainLower) {
		this.domainLower = domainLower;
	}

	public String getDomainUpper() {
		return domainUpper;
	}

	public void setDomainUpper(String domainUpper) {
		this.domainUpper = domainUpper;
	}
	public void setDatePart(String datePart) {
		this.datePart = datePart;
		
	}

	public String getDateFormat() {
		// The default is stored in the field, so this and every later read return yyyy-MM-dd until
		// a new format is set.
		if(dateFormat==null){
			dateFormat = "yyyy-MM-dd";
		}
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Only the runtime class of the returned period is used, as the time period class of each new
	 * series.
	 */
	private RegularTimePeriod getDatePartByValue(){
		RegularTimePeriod period = new Day();
		if (getDatePart() != null) {
			if (getDatePart().equals("year")) {
				period = new Year();
			} else if (getDatePart().equals("month")) {
				period = new Month();
			} else if (getDatePart().equals("day")) {
				period = new Day();
			} else if (getDatePart().equals("hour")) {
				period = new Hour();
			} else if (getDatePart().equals("minute")) {
				period = new Minute();
			}  else if (getDatePart().equals("second")) {
				period = new Second();
			}
		}
		return period;
		
	}
	
	public String getSeriesKeyField() {
		return seriesKeyField;
	}
	
	public void setSeriesKeyField(String seriesKeyField) {
		this.seriesKeyField = seriesKeyField;
	}

	public String getXAxisValueField() {
		return xAxisValueField;
	}
	
	public void setXAxisValueField(String axisValueField) {
		this.xAxisValueField = axisValueField;
	}

	public String getYAxisValueField() {
		return yAxisValueField;
	}

	
	public void setYAxisValueField(String axisValueField) {
		this.yAxisValueField = axisValueField;
	}

	public boolean isDomainCrosshairVisible() {
		return domainCrosshairVisible;
	}
	public void setDomainCrosshairVisible(boolean domainCrosshairVisible) {
		this.domainCrosshairVisible = domainCrosshairVisible;
	}
	public boolean isRangeCrosshairVisible() {
		return rangeCrosshairVisible;
	}


	public void setRangeCrosshairVisible(boolean rangeCrosshairVisible) {
		this.rangeCrosshairVisible = rangeCrosshairVisible;
	}


	public boolean isBaseShapesVisible() {
		return baseShapesVisible;
	}


	public void setBaseShapesVisible(boolean baseShapesVisible) {
		this.baseShapesVisible = baseShapesVisible;
	}


	public boolean isBaseShapesFilled() {
		return baseShapesFilled;
	}


	public void setBaseShapesFilled(boolean baseShapesFilled) {
		this.baseShapesFilled = baseShapesFilled;
	}


}
