/*
 * Builds a JFreeChart polar chart from a dataset held in a dorado ViewModel. createChart calls
 * createDataset, which walks the records in order and reads an x and a y value from each one. It
 * adds each point to an XYSeries named by seriesKeyField, and starts a new series whenever that
 * key differs from the key of the previous record. The resulting collection goes to
 * ChartFactory.createPolarChart, and then the superclass hook modChartProperty adjusts the chart.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class PolarChart extends AbstractSimpleChart{
	
	private String xAxisLabel;//X轴显示标识
	private String yAxisLabel;//Y轴显示标识
	
	private String xAxisValueField;//X轴数据域
	private String yAxisValueField;//Y轴数据域
	
	private String seriesKeyField;//统计图形Label输出值

	private boolean shapesVisible;//数据标记是否可见(数据点突出显示为圆点)
	private boolean shapesFilled;//数据标记是否被填充
	
	private String rangeLower;//值轴下限
	private String rangeUpper;//值轴上限
	private String domainLower;//分类轴下限
	private String domainUpper;//分类轴上限
	
	public PolarChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Rebuilds the dataset on every call. The legend follows isShowLegend, tooltips are always on,
	 * and URL generation follows isHasEvents.
	 */
	public JFreeChart createChart() {
		JFreeChart jfreechart = ChartFactory.createPolarChart(getTitle(), (XYSeriesCollection)this.createDataset(),
				isShowLegend(), true, isHasEvents());
		
		this.modChartProperty(jfreechart);
		return jfreechart;
	}

	/**
	 * 按记录顺序生成数据系列，seriesKeyField的值变化时开始一个新系列
	 */
	public Object createDataset() {
		// series holds the key of the series being filled and xyseries holds the series itself;
		// both change together each time a new key starts.
		String series = null;
		XYSeries xyseries = null;
		Dataset ds = this.getViewModel().getDataset(getDataset());
		XYSeriesCollection xyseriescollection = new XYSeriesCollection();
		RecordIterator iterator = ds.recordIterator();
		while(iterator.hasNext()){
			Record rec = iterator.nextRecord();

			Double xValue = rec.getDouble(this.getXAxisValueField()); 
			Double yValue = rec.getDouble(this.getYAxisValueField());
			
			String tmp = rec.getString(this.getSeriesKeyField());
			// Null keys become the empty string, so they compare equal to each other and to
			// records whose key really is empty.
			if(tmp==null){
				tmp = "";
			}
			// Only the previous record's key is compared, so records need to arrive grouped by
			// key. Example: keys A, A, B, A start a new series at the first, third and fourth
			// record.
			if(series==null||!series.equals(tmp)){
				series = tmp;
				xyseries = new XYSeries(series);
				xyseriescollection.addSeries(xyseries);
			}
			
			// addOrUpdate replaces the y of an x already in the current series instead of adding a
			// second point. When a run repeats an x value, only the last y for it is kept.
			xyseries.addOrUpdate(xValue,yValue);
		}
		return xyseriescollection;
	}
	
	public String getXAxisLabel() {
		return xAxisLabel;
	}

	public void setXAxisLabel(String axisLabel) {
		xAxisLabel = axisLabel;
	}

	public String getYAxisLabel() {
		return yAxisLabel;
	}

	public void setYAxisLabel(String axisLabel) {
		yAxisLabel = axisLabel;
	}

	public String getXAxisValueField() {
		return xAxisValueField;
	}

	public void setXAxisValueField(String axisValueField) {
		xAxisValueField = axisValueField;
	}

	public String getYAxisValueField() {
		return yAxisValueField;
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

	public void setYAxisValueField(String axisValueField) {
		yAxisValueField = axisValueField;
	}

	public String getSeriesKeyField() {
		return seriesKeyField;
	}

	public void setSeriesKeyField(String seriesKeyField) {
		this.seriesKeyField = seriesKeyField;
	}

	public boolean isShapesVisible() {
		return shapesVisible;
	}

	public void setShapesVisible(boolean shapesVisible) {
		this.shapesVisible = shapesVisible;
	}

	public boolean isShapesFilled() {
		return shapesFilled;
	}

	public void setShapesFilled(boolean shapesFilled) {
		this.shapesFilled = shapesFilled;
	}

	
	
}
