/*
 * Builds a JFreeChart XY line chart whose x and y values are numbers read from the records of a
 * view-model dataset. createChart takes the collection from createDataset, applies the optional
 * axis ranges and the shape flags to the renderer, then calls modChartProperty. createDataset
 * reads the records once and starts a new series whenever the series-key value differs from the
 * previous record's key. Records that share a key must therefore be adjacent to end up in one
 * series.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XyLineChart extends AbstractSimpleChart {

	private String xAxisLabel;
	private String yAxisLabel;
	private String xAxisValueField;
	private String yAxisValueField;
	private String seriesKeyField;
	private boolean shapesVisible;
	private boolean shapesFilled;
	/**
	 * Axis bounds are kept as text. Each axis range is set only when both of its ends are
	 * non-empty, and the text is parsed with Double.parseDouble.
	 */
	private String rangeLower;
	private String rangeUpper;
	private String domainLower;
	private String domainUpper;

	public XyLineChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}
	public JFreeChart createChart() {
		// Orientation comes from getPlotOrientation(). The legend and tooltips are always on, and
		// URLs follow isHasEvents().
		JFreeChart chart = ChartFactory.createXYLineChart(getTitle(), getXAxisLabel(), getYAxisLabel(),(XYSeriesCollection) createDataset(), getPlotOrientation(), true, true, isHasEvents());
		XYPlot plot = (XYPlot)chart.getPlot();
		if (StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())) {
			plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()), Double.parseDouble(getRangeUpper()));
		}
		if (StringHelper.isNotEmpty(getDomainLower()) && StringHelper.isNotEmpty(getDomainUpper())) {
			plot.getDomainAxis().setRange(Double.parseDouble(getDomainLower()), Double.parseDouble(getDomainUpper()));
		}
		// The cast depends on createXYLineChart having put a line-and-shape renderer on the plot.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
		
		renderer.setShapesVisible(isShapesVisible());
		
		renderer.setShapesFilled(this.isShapesFilled());
		modChartProperty(chart);
		return chart;
	}

	public Object createDataset() {
		// Key of the series being filled. It is null until the first record, so the first record
		// always opens a series.
		String series = null;
		XYSeries xyseries = null;
		Dataset ds = this.getViewModel().getDataset(this.getDataset());
		XYSeriesCollection xyseriescollection = new XYSeriesCollection();
		RecordIterator iterator = ds.recordIterator();
		while(iterator.hasNext()){
			Record rec = iterator.nextRecord();
			// Fields are read by the names set through the x, y and key properties, with x and y
			// taken as doubles.
			Double xValue = rec.getDouble(this.getXAxisValueField());
			Double yValue = rec.getDouble(this.getYAxisValueField());
			String tmp = rec.getString(this.getSeriesKeyField());
			// A null key becomes "", because XYSeries rejects a null key.
			if(tmp == null){
				tmp = "";
			}
			// Example: keys A, A, B give series A with two points, then series B. A key that
			// reappears after a different key opens a fresh series instead of rejoining the
			// earlier one.
			if(series == null || !series.equals(tmp)){
				series = tmp;
				xyseries = new XYSeries(series);
				xyseriescollection.addSeries(xyseries);
			}
			// xyseries cannot be null here, because the check above creates a series for the first
			// record.
			xyseries.addOrUpdate(xValue, yValue);
		}

		return xyseriescollection;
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

	public String getXAxisValueField() {
		return xAxisValueField;
	}
	
	public void setXAxisValueField(String axisValueField) {
		this.xAxisValueField = axisValueField;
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
		this.yAxisValueField = axisValueField;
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
