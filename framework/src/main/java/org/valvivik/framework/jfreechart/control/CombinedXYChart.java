/*
 * Builds one JFreeChart that joins several XY charts of the same view model into a combined plot,
 * sharing either the domain (X) axis or the range (Y) axis. init reads each combinedXYChartItem
 * child of the XML node into an item with a chart id and a weight. createDataset resolves each id
 * to a chart control, turns its output into an XYPlot and adds it with the item's weight. It then
 * applies optional range and domain bounds, and createChart wraps the result and applies the base
 * class's settings. combinedXYType must be set to one of the two combined plot class names before
 * either method runs.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.config.XmlConfigUtils;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.utils.xml.XmlNode;
import com.bstek.dorado.view.ViewModel;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * 组合XY图控件
 *
 */
public class CombinedXYChart extends AbstractChart{
	/**
	 * Items in XML child order; the first item's chart supplies the shared axes and renderer.
	 */
	private List chartList = new ArrayList();
	//组合XY图形计划的类型，种类包括：CombinedDomainXYPlot和CombinedRangeXYPlot
	private String combinedXYType;
	//定义Y轴Range的最小值和最大值
	private String rangeLower;
	private String rangeUpper;
	//定义X轴（domain）的最小值和最大值
	private String domainLower;
	/**
	 * Both domain bounds must be non-empty for either to be applied.
	 */
	private String domainUpper;
	
	public CombinedXYChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}
	public void init(DoradoContext context, XmlNode node) throws Exception{
		super.init(context, node);
		if(node != null){
			XmlNode[] childNodes = node.getChildren();
			for (int i = 0; i < childNodes.length; i++) {
				XmlNode itemNode = childNodes[i];
				// Children with any other element name are skipped.
				if ("combinedXYChartItem".equals(itemNode.getName())) { 
					CombinedXYChartItem ele = new CombinedXYChartItem();
					XmlConfigUtils.loadAttributies(itemNode, ele, context, "name");
					addToChartList(ele);
				}
			}				
		}
	}
	public JFreeChart createChart() {
		// The cast holds because both branches of createDataset return combined XY plots, and
		// these are XYPlots.
		JFreeChart jfreechart = new JFreeChart(getTitle(), new Font("SansSerif", Font.BOLD, 12),(XYPlot)createDataset(), true);
		modChartProperty(jfreechart);
		return jfreechart;
	}
	public Object createDataset() {
		if(getCombinedXYType() == null){
			throw new IllegalArgumentException("CombinedXYType can not be null");
		}
		// Counts processed items so that only the first item's chart sets the axes and renderer.
		int i =0;
		XYPlot plot = null;
		AbstractChart chart = null;
		if(getCombinedXYType().equals("CombinedDomainXYPlot")){
			CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot();
			for (Iterator iter = chartList.iterator(); iter.hasNext();) {
				CombinedXYChartItem ele = (CombinedXYChartItem) iter.next();
				try{
					// Lookup failures are rethrown as IllegalArgumentException; a control that is
					// not an AbstractChart fails the cast.
					chart = (AbstractChart)getViewModel().getControl(ele.getChartId());
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
				if(i == 0){
					JFreeChart jc = chart.createChart();
					combinedDomainXYPlot.setDomainAxis(jc.getXYPlot().getDomainAxis());
					combinedDomainXYPlot.setRangeAxis(jc.getXYPlot().getRangeAxis());
					// Unlike the category version, the renderer is also copied from the first
					// chart.
					combinedDomainXYPlot.setRenderer(jc.getXYPlot().getRenderer());
				}
				i++;
				plot = addCombinedItemToCombinedPlot(ele,chart);
				combinedDomainXYPlot.add(plot,ele.getWeight());
			}
			// Each pair of bounds applies only when both values are non-empty and is parsed as
			// doubles, so non-numeric text throws NumberFormatException. This runs after the loop:
			// the range bounds go to every subplot, which draws its own range axis, and the domain
			// bounds to the shared domain axis taken from the first item.
			if(StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())){
				for (Iterator iter = combinedDomainXYPlot.getSubplots().iterator(); iter.hasNext();) {
					((XYPlot) iter.next()).getRangeAxis().setRange(Double.parseDouble(getRangeLower()),Double.parseDouble(getRangeUpper()));
				}
			}
			if(StringHelper.isNotEmpty(getDomainLower()) && StringHelper.isNotEmpty(getDomainUpper())){
				// The domain axis is shared by all subplots, so it is bounded once, e.g.
				// domainLower "0" and domainUpper "100" give a 0 to 100 X axis.
				combinedDomainXYPlot.getDomainAxis().setRange(Double.parseDouble(getDomainLower()),Double.parseDouble(getDomainUpper()));
			}
			return combinedDomainXYPlot;
		}else if(getCombinedXYType().equals("CombinedRangeXYPlot")){
			CombinedRangeXYPlot combinedRangeXYPlot = new CombinedRangeXYPlot();
			for (Iterator iter = chartList.iterator(); iter.hasNext();) {
				CombinedXYChartItem ele = (CombinedXYChartItem) iter.next();
				try{
					chart = (AbstractChart)getViewModel().getControl(ele.getChartId());
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
				if(i == 0){
					JFreeChart jc = chart.createChart();
					combinedRangeXYPlot.setDomainAxis(jc.getXYPlot().getDomainAxis());
					combinedRangeXYPlot.setRangeAxis(jc.getXYPlot().getRangeAxis());
					combinedRangeXYPlot.setRenderer(jc.getXYPlot().getRenderer());
				}
				i++;
				plot = addCombinedItemToCombinedPlot(ele,chart);
				combinedRangeXYPlot.add(plot,ele.getWeight());
			}
			// Only this branch applies getPlotOrientation; the domain branch keeps the default
			// orientation.
			combinedRangeXYPlot.setOrientation(getPlotOrientation());
			if(StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())){
				// The range axis is shared here, so the bounds are set once on the combined plot.
				combinedRangeXYPlot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),Double.parseDouble(getRangeUpper()));
			}
			// Each subplot draws its own domain axis, so the domain bounds go to every subplot.
			if(StringHelper.isNotEmpty(getDomainLower()) && StringHelper.isNotEmpty(getDomainUpper())){
				for (Iterator iter = combinedRangeXYPlot.getSubplots().iterator(); iter.hasNext();) {
					((XYPlot) iter.next()).getDomainAxis().setRange(Double.parseDouble(getDomainLower()),Double.parseDouble(getDomainUpper()));
				}
			}
			return combinedRangeXYPlot;
		}else{
			throw new IllegalArgumentException("You selected combinedXYPlot is invalid");
		}
		
	}
	/**
	 * Calls createDataset and createChart on the child. An XYDataset is wrapped in a new XYPlot
	 * that borrows the chart's axes and renderer. An XYPlot is used directly, and any other result
	 * throws IllegalArgumentException.
	 */
	private XYPlot addCombinedItemToCombinedPlot(CombinedXYChartItem ele,AbstractChart chart){
		XYPlot plot = null;
		Object obj = chart.createDataset();
		JFreeChart jc = chart.createChart();
		if(obj instanceof XYDataset){
			XYDataset cd = (XYDataset)obj;
			//创建一个XYPlot
			plot = new XYPlot(cd,jc.getXYPlot().getDomainAxis(),jc.getXYPlot().getRangeAxis(),jc.getXYPlot().getRenderer());
		}else if(obj instanceof XYPlot){
			plot = (XYPlot) obj;
		}else{
			throw new IllegalArgumentException("该种类型的Chart项的Dataset必须为XYDataset类型");
		}
		return plot;
	}
	public List getChartList() {
		return chartList;
	}
	/**
	 * Accepts any Object, but createDataset casts every entry to CombinedXYChartItem.
	 */
	public void addToChartList(Object obj) {
		chartList.add(obj);
	}
	public String getCombinedXYType() {
		return combinedXYType;
	}
	public void setCombinedXYType(String combinedXYType) {
		this.combinedXYType = combinedXYType;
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
	
}
