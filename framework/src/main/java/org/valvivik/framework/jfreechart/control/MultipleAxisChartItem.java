/*
 * Holds the axis settings for one series of a multi-axis chart as plain strings and ints. They are
 * read and written only through paired getters and setters, which neither check nor parse the
 * values. Labels start as empty strings and the date format as yyyy-MM-dd. Both axis indexes start
 * at -1, which lies outside the 0-based range the field notes describe, so -1 marks an index that
 * was never set.
 */
package org.valvivik.framework.jfreechart.control;

public class MultipleAxisChartItem {
	/**
	 * 该图形系列的Id
	 */
	private String chartId;
	/**
	 * 图形值轴的类型
	 */
	private String rangeAxisType;//null,Linear,Logarithmic
	/**
	 * 值轴的标题
	 */
	private String rangeAxisLabel="";
	/**
	 * 值轴的颜色
	 */
	private String rangeAxisColor;
	/**
	 * 值轴的位置
	 */
	private String rangeAxisLocation;//Left,Right,Top,Buttom
	/**
	 * 值轴的下限值
	 */
	private String rangeLower;
	
	/**
	 * 值轴的上限值
	 */
	private String rangeUpper;
	/**
	 * 分类轴的类型
	 */
	private String domainAxisType;//null,Number,Category,Time
	/**
	 * 分类轴的颜色
	 */
	private String domainAxisColor;
	/**
	 * 分类轴的位置
	 */
	private String domainAxisLocation;//Top,Buttom,Left,Right
	/**
	 * 分类轴标题
	 */
	private String domainAxisLabel="";
	/**
	 * 分类轴时间格式设置
	 */
	private String dateFormat="yyyy-MM-dd";
	/**
	 * 在同一图上多个图形系列共享值轴时(即所有的系列都对应着同一个值轴)，
	 * 需要设置在哪一个图形系列上显示值横轴索引值，
	 * 0 指对应第一个添加的值轴，依此类推。
	 * 若同一图上只有一个值轴，则可以不设置，系统会自动设置
	 * 若单一图形系列对应一个轴，而该系列不是同一图上的第一个系列，则同样可以不设置
	 */
	private int rangeAxisIndex=-1;
	/**
	 * 在同一图上多个图形系列共享分类轴时(即所有的系列都对应着同一个横轴)，
	 * 需要设置在哪一个图形系列上显示该横轴，
	 * 0 指对应第一个添加的分类轴，依此类推。
	 * 若同一图上只有一个轴，则可以不设置，系统会自动设置
	 * 若单一图形系列对应一个轴，而该系列不是同一图上的第一个系列，则同样可以不设置
	 */
	private int domainAxisIndex=-1;
	
	
	public String getChartId() {
		return chartId;
	}
	/**
	 * Null until set. The field note lists null, Linear and Logarithmic as expected values, but
	 * the setter stores any string.
	 */
	public String getRangeAxisType() {
		return rangeAxisType;
	}
	public String getDomainAxisType() {
		return domainAxisType;
	}
	public String getDomainAxisColor() {
		return domainAxisColor;
	}
	public void setDomainAxisColor(String domainAxisColor) {
		this.domainAxisColor = domainAxisColor;
	}
	/**
	 * Starts as an empty string rather than null, though setRangeAxisLabel can still store null
	 * over it.
	 */
	public String getRangeAxisLabel() {
		return rangeAxisLabel;
	}
	public String getDomainAxisLabel() {
		return domainAxisLabel;
	}
	/**
	 * Defaults to the pattern yyyy-MM-dd; this class only stores the pattern and never applies it
	 * to a date.
	 */
	public String getDateFormat() {
		return dateFormat;
	}
	/**
	 * Returns -1 until setRangeAxisIndex is called. Once set, 0 means the first range axis added.
	 */
	public int getRangeAxisIndex() {
		return rangeAxisIndex;
	}
	public int getDomainAxisIndex() {
		return domainAxisIndex;
	}
	public void setChartId(String chartId) {
		this.chartId = chartId;
	}
	public void setRangeAxisType(String rangeAxisType) {
		this.rangeAxisType = rangeAxisType;
	}
	public void setDomainAxisType(String domainAxisType) {
		this.domainAxisType = domainAxisType;
	}
	public void setRangeAxisLabel(String rangeAxisLabel) {
		this.rangeAxisLabel = rangeAxisLabel;
	}
	public void setDomainAxisLabel(String domainAxisLabel) {
		this.domainAxisLabel = domainAxisLabel;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	/**
	 * Stores any int as given and replaces the earlier value; passing -1 puts the index back in
	 * its unset state.
	 */
	public void setRangeAxisIndex(int rangeAxisIndex) {
		this.rangeAxisIndex = rangeAxisIndex;
	}
	public void setDomainAxisIndex(int domainAxisIndex) {
		this.domainAxisIndex = domainAxisIndex;
	}
	public String getRangeAxisColor() {
		return rangeAxisColor;
	}
	public void setRangeAxisColor(String rangeAxisColor) {
		this.rangeAxisColor = rangeAxisColor;
	}
	public String getRangeAxisLocation() {
		return rangeAxisLocation;
	}
	public void setRangeAxisLocation(String rangeAxisLocation) {
		this.rangeAxisLocation = rangeAxisLocation;
	}
	public String getDomainAxisLocation() {
		return domainAxisLocation;
	}
	public void setDomainAxisLocation(String domainAxisLocation) {
		this.domainAxisLocation = domainAxisLocation;
	}
	/**
	 * The bound is kept as text exactly as set and is null until set; this class never parses it
	 * into a number.
	 */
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
}
