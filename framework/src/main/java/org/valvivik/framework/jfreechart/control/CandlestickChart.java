/*
 * Builds a JFreeChart candlestick chart of one named series from a view-model dataset.
 * createDataset reads each record's date, high, low, open, close and volume fields into parallel
 * arrays for a DefaultHighLowDataset. createChart feeds that dataset to
 * ChartFactory.createCandlestickChart, then tunes the number and date axes and calls
 * modChartProperty. The date axis labels use rangeDateFormat (default yyyy-MM-dd), and its ticks
 * are spaced unitSize steps of the unit named by dateTickUnit, falling back to ten days when
 * neither is set.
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
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.DefaultHighLowDataset;

/**
 * 蜡烛图示
 */
public class CandlestickChart extends AbstractSimpleChart {
	private String dateField;
	private String highValueField;
	private String lowValueField;
	private String openValueField;
	private String closeValueField;
	private String volumeValueField;
	/**
	 * Used as the key of the only series in the dataset.
	 */
	private String stockName;

	private String timeAxisLabel;
	private String valueAxisLabel;

	private String rangeDateFormat;// 日期格式
	/**
	 * Unit name read by getDateTickUnitByValue; only the exact lower-case names it checks change
	 * the unit.
	 */
	private String dateTickUnit;// 日期间隔：
	private int unitSize;// 间隔大小：

	public CandlestickChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public JFreeChart createChart() {
		JFreeChart chart = ChartFactory.createCandlestickChart(getTitle(),
				getTimeAxisLabel(), getValueAxisLabel(),
				(DefaultHighLowDataset) createDataset(), isShowLegend());

		// The casts hold because the candlestick factory builds an XYPlot with a number range axis
		// and a date domain axis.
		XYPlot xyPlot = (XYPlot) chart.getPlot();
		NumberAxis na = (NumberAxis) xyPlot.getRangeAxis();
		// Without this the value axis would stretch down to zero, flattening prices that sit far
		// above it.
		na.setAutoRangeIncludesZero(false);
		na.setUpperMargin(0); // 设置顶部Y坐标轴间距,防止数据无法显示
		na.setLowerMargin(0);// 防止最小的数据无法显示

		DateAxis axis = (DateAxis) xyPlot.getDomainAxis();
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException here.
		axis.setDateFormatOverride(new SimpleDateFormat(getRangeDateFormat()));
		// With dateTickUnit "hour" and unitSize 6 the ticks fall every six hours; with both unset,
		// getDateTickUnitByValue gives DAY and getUnitSize gives 10, so there is one tick per ten
		// days.
		axis.setTickUnit(new DateTickUnit(
				getDateTickUnitByValue(getDateTickUnit()),
				getUnitSize()));
		axis.setLowerMargin(0.02); // 防止最后边的一个数据在坐标上显示不出来//也可以解决左边数据卡边的问题。

		modChartProperty(chart);
		return chart;
	}

	/**
	 * Counts the records in a first pass so the six arrays can be sized exactly, then fills them
	 * in a second pass. Both passes must see the same records, or the fill can run past the arrays
	 * or leave unfilled slots at the end.
	 */
	public Object createDataset() {
		Dataset ds = this.getViewModel().getDataset(getDataset());
		int count = 0;
		for (RecordIterator iterator = ds.recordIterator(); iterator.hasNext();) {
			iterator.nextRecord();
			count++;
		}

		Date[] date = new Date[count];
		double[] high = new double[count];
		double[] low = new double[count];
		double[] open = new double[count];
		double[] close = new double[count];
		double[] volume = new double[count];

		int i = 0;
		for (RecordIterator iterator = ds.recordIterator(); iterator.hasNext();) {
			Record rec = iterator.nextRecord();
			// Index i pairs the six values of one record, which DefaultHighLowDataset reads as one
			// item.
			date[i] = rec.getDate(getDateField());
			high[i] = rec.getDouble(getHighValueField());
			low[i] = rec.getDouble(getLowValueField());
			open[i] = rec.getDouble(getOpenValueField());
			close[i] = rec.getDouble(getCloseValueField());
			volume[i] = rec.getDouble(getVolumeValueField());
			i++;
		}
		return new DefaultHighLowDataset(getStockName(), date, high, low, open,
				close, volume);
	}

	/**
	 * @return the dateField
	 */
	public String getDateField() {
		return dateField;
	}

	/**
	 * @param dateField
	 *            the dateField to set
	 */
	public void setDateField(String dateField) {
		this.dateField = dateField;
	}

	/**
	 * 日期刻度单位，默认为天
	 * 
	 * @param dateUnit
	 * @return
	 */
	public int getDateTickUnitByValue(String dateUnit) {
		// Comparison is exact and case-sensitive, so "Month", "week" or null all fall back to DAY.
		int unit = DateTickUnit.DAY;
		if (dateUnit != null) {
			if (dateUnit.equals("second")) {
				unit = DateTickUnit.SECOND;
			} else if (dateUnit.equals("minute")) {
				unit = DateTickUnit.MINUTE;
			} else if (dateUnit.equals("hour")) {
				unit = DateTickUnit.HOUR;
			} else if (dateUnit.equals("month")) {
				unit = DateTickUnit.MONTH;
			} else if (dateUnit.equals("year")) {
				unit = DateTickUnit.YEAR;
			} else if (dateUnit.equals("millisecond")) {
				unit = DateTickUnit.MILLISECOND;
			}
		}
		return unit;
	}

	/**
	 * @return the rangeDateFormat
	 */
	public String getRangeDateFormat() {
		// Lazily stores the default pattern, so after the first call the field is non-null.
		if (rangeDateFormat == null) {
			rangeDateFormat = "yyyy-MM-dd";
		}
		return rangeDateFormat;
	}

	/**
	 * @param rangeDateFormat
	 *            the rangeDateFormat to set
	 */
	public void setRangeDateFormat(String rangeDateFormat) {
		this.rangeDateFormat = rangeDateFormat;
	}

	/**
	 * @return the dateTickUnit
	 */
	public String getDateTickUnit() {
		return dateTickUnit;
	}

	/**
	 * @param dateTickUnit
	 *            the dateTickUnit to set
	 */
	public void setDateTickUnit(String dateTickUnit) {
		this.dateTickUnit = dateTickUnit;
	}

	/**
	 * @return the unitSize
	 */
	public int getUnitSize() {
		// A value below 1, including the unset default 0, is replaced by 10 and written back to
		// the field.
		if (unitSize < 1) {
			unitSize = 10;
		}
		return unitSize;
	}

	/**
	 * 间隔大小,小于1时默认为10
	 * 
	 * @param unitSize
	 *            the unitSize to set
	 */
	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
	}

	/**
	 * @return the highValueField
	 */
	public String getHighValueField() {
		return highValueField;
	}

	/**
	 * @param highValueField
	 *            the highValueField to set
	 */
	public void setHighValueField(String highValueField) {
		this.highValueField = highValueField;
	}

	/**
	 * @return the lowValueField
	 */
	public String getLowValueField() {
		return lowValueField;
	}

	/**
	 * @param lowValueField
	 *            the lowValueField to set
	 */
	public void setLowValueField(String lowValueField) {
		this.lowValueField = lowValueField;
	}

	/**
	 * @return the openValueField
	 */
	public String getOpenValueField() {
		return openValueField;
	}

	/**
	 * @param openValueField
	 *            the openValueField to set
	 */
	public void setOpenValueField(String openValueField) {
		this.openValueField = openValueField;
	}

	/**
	 * @return the closeValueField
	 */
	public String getCloseValueField() {
		return closeValueField;
	}

	/**
	 * @param closeValueField
	 *            the closeValueField to set
	 */
	public void setCloseValueField(String closeValueField) {
		this.closeValueField = closeValueField;
	}

	/**
	 * @return the volumeValueField
	 */
	public String getVolumeValueField() {
		return volumeValueField;
	}

	/**
	 * @param volumeValueField
	 *            the volumeValueField to set
	 */
	public void setVolumeValueField(String volumeValueField) {
		this.volumeValueField = volumeValueField;
	}

	/**
	 * @return the stockName
	 */
	public String getStockName() {
		return stockName;
	}

	/**
	 * @param stockName
	 *            the stockName to set
	 */
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	/**
	 * @return the timeAxisLabel
	 */
	public String getTimeAxisLabel() {
		return timeAxisLabel;
	}

	/**
	 * @param timeAxisLabel
	 *            the timeAxisLabel to set
	 */
	public void setTimeAxisLabel(String timeAxisLabel) {
		this.timeAxisLabel = timeAxisLabel;
	}

	/**
	 * @return the valueAxisLabel
	 */
	public String getValueAxisLabel() {
		return valueAxisLabel;
	}

	/**
	 * @param valueAxisLabel
	 *            the valueAxisLabel to set
	 */
	public void setValueAxisLabel(String valueAxisLabel) {
		this.valueAxisLabel = valueAxisLabel;
	}

}
