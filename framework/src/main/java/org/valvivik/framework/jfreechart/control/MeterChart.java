/*
 * Builds a dial chart that shows one number, read from the current record of a named view-model
 * dataset. init collects intervalElement child nodes of the configuration into intervalList.
 * createChart builds a MeterPlot over the value from createDataset, sets its range from minValue
 * and maxValue, and draws one colored band per collected interval. It then applies fixed dial
 * styling plus the configurable angle, tick size, tick color and units, wraps the plot in a
 * JFreeChart and passes it to modChartProperty. init must run before createChart for the bands to
 * appear.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.config.XmlConfigUtils;
import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.utils.xml.XmlNode;
import com.bstek.dorado.view.ViewModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class MeterChart extends AbstractSimpleChart{
	
	//最大值
	private double maxValue ;
	
	//最小值
	private double minValue;
	
	//当前值
	private String currentValueField;

	/**
	 * createChart casts each entry to IntervalElement, so a list given to setIntervalList must
	 * hold only those.
	 */
	private List intervalList = new ArrayList();
	
	/**
	 * getMeterAngle replaces values below 1 with 260 the first time it is read.
	 */
	private int meterAngle ;
	
	private double tickSize;
	
	private String tickColor;
	
	private String units ;
	
	public MeterChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}

	/**
	 * 生成chart
	 */
	public JFreeChart createChart(){
		MeterPlot meterPlot = new MeterPlot((DefaultValueDataset)createDataset()); 
		// Both bounds are 0 when never set.
		meterPlot.setRange(new Range(getMinValue(), getMaxValue())); 
		
        Iterator iter = intervalList.iterator();
        while(iter.hasNext()){
        	IntervalElement ele = (IntervalElement)iter.next();
        	// Each band takes its own start and end values as its range, a light gray outline of
        	// width 2, and a fill color that the inherited getColor resolves from the element's
        	// color text.
        	meterPlot.addInterval(new MeterInterval(ele.getLabel(), 
            		new Range(ele.getStartValue(),ele.getEndValue()),
            		Color.lightGray, new BasicStroke(2.0f), getColor(ele.getIntervalColor()))); 
        }
        
        meterPlot.setNeedlePaint(Color.darkGray); 
        meterPlot.setDialBackgroundPaint(Color.white); 
        meterPlot.setDialOutlinePaint(Color.gray); 
        meterPlot.setDialShape(DialShape.CHORD); 
        meterPlot.setMeterAngle(getMeterAngle()); 
        meterPlot.setTickLabelsVisible(true); 
        meterPlot.setTickLabelFont(new Font("Dialog", Font.BOLD, 10)); 
        meterPlot.setTickLabelPaint(Color.darkGray); 
        meterPlot.setTickSize(getTickSize()); 
        meterPlot.setTickPaint(getColor(getTickColor()));
        meterPlot.setValuePaint(Color.black); 
        meterPlot.setValueFont(new Font("Dialog", Font.BOLD, 14)); 
        meterPlot.setUnits(getUnits()); 
        
        JFreeChart jfreechart = new JFreeChart(  
                getTitle(),  
                JFreeChart.DEFAULT_TITLE_FONT,  
                meterPlot,  
                this.isShowLegend());  
		// Runs last, after every plot setting above.
		modChartProperty(jfreechart);
		return jfreechart;
	}

	/**
	 * 创建数据集
	 * @return
	 */
	public Object createDataset(){
	    Dataset ds =  getViewModel().getDataset(getDataset());
	    // Only the current record is read, so the meter reflects whichever record the dataset is
	    // positioned on, not a total over all records.
	    Record rec = ds.getCurrent();
	    // A dataset without records gives a meter without a value.
	    if (rec == null) return new DefaultValueDataset();
	    double curValue = rec.getDouble(getCurrentValueField());
	    return new DefaultValueDataset(curValue);
	}
	
	/**
	 * super.init runs first, so inherited attributes load before the child nodes are scanned.
	 * Children with other names are ignored, and calling init twice appends the intervals again
	 * because the list is never cleared.
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			XmlNode[] childNodes = node.getChildren();
			for (int i = 0; i < childNodes.length; i++) {
				XmlNode intervalNode = childNodes[i];
				if ("intervalElement".equals(intervalNode.getName())) {
					IntervalElement ele = new IntervalElement();
					XmlConfigUtils.loadAttributies(intervalNode,ele, context,"name");
					addToIntervalList(ele);
				}
			}
		}
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * Overload that takes an int and widens it to double, so setMinValue(5) stores 5.0.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public String getCurrentValueField() {
		return currentValueField;
	}

	public void setCurrentValueField(String currentValueField) {
		this.currentValueField = currentValueField;
	}

	public List getIntervalList() {
		return intervalList;
	}

	public void addToIntervalList(IntervalElement ele) {
		this.intervalList.add(ele);
	}

	public int getMeterAngle() {
		// An unset angle of 0 becomes 260 degrees, and the field keeps 260 afterwards;
		// setMeterAngle can still change it.
		if(meterAngle<1) meterAngle = 260;
		return meterAngle;
	}

	public void setMeterAngle(int meterAngle) {
		this.meterAngle = meterAngle;
	}

	public void setIntervalList(List intervalList) {
		this.intervalList = intervalList;
	}

	public double getTickSize() {
		// Values below 1, including the default 0, become 1. For example 0.5 becomes 1, so ticks
		// are never spaced closer than one unit.
		if(tickSize<1) tickSize = 1;
		return tickSize;
	}

	public void setTickSize(double tickSize) {
		this.tickSize = tickSize;
	}

	public String getTickColor() {
		return tickColor;
	}

	public void setTickColor(String tickColor) {
		this.tickColor = tickColor;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}	
	
}
