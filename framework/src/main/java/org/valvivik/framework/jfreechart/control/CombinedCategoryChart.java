/*
 * Builds one JFreeChart that joins several category charts of the same view model into a combined
 * plot, sharing either the domain axis or the range axis. init turns each
 * combinedCategoryChartItem child of the XML node into an item holding a chart id and a weight.
 * createDataset looks up each id as a control, turns that chart's output into a CategoryPlot and
 * adds it with the item's weight. createChart wraps the combined plot in a titled chart and
 * applies the base class's settings. combinedCategoryType must name one of the two combined plot
 * classes before createChart or createDataset runs.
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
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.data.category.CategoryDataset;

public class CombinedCategoryChart extends AbstractChart{
	/**
	 * Items stay in XML child order, which is also the order the subplots are added; the first
	 * item supplies the shared axes.
	 */
	private List chartList = new ArrayList();
	//组合柱图形计划的类型，种类包括：CombinedDomainCategoryPlot和CombinedRangeCategoryPlot
	private String combinedCategoryType;
	//定义Y轴Range的最小值和最大值
	private String rangeLower;
	/**
	 * Kept as text and parsed only when both bounds are non-empty.
	 */
	private String rangeUpper;
	
	public CombinedCategoryChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}
	public void init(DoradoContext context, XmlNode node) throws Exception{
		super.init(context, node);
		if(node != null){
			XmlNode[] childNodes = node.getChildren();
			for (int i = 0; i < childNodes.length; i++) {
				XmlNode itemNode = childNodes[i];
				// Children with any other element name are ignored.
				if ("combinedCategoryChartItem".equals(itemNode.getName())) { 
					CombinedCategoryChartItem ele = new CombinedCategoryChartItem();
					XmlConfigUtils.loadAttributies(itemNode, ele, context, "name");
					addToChartList(ele);
				}
			}				
		}
	}
	public JFreeChart createChart() {
		// The cast holds because both branches of createDataset return combined plots, and these
		// are CategoryPlots; the legend is always shown.
		JFreeChart jfreechart = new JFreeChart(getTitle(), new Font("SansSerif", Font.BOLD, 12),(CategoryPlot)createDataset(), true);
		modChartProperty(jfreechart);
		return jfreechart;
	}
	public Object createDataset() {
		// Checking for null first means an unset type gives IllegalArgumentException rather than a
		// NullPointerException from equals.
		if(getCombinedCategoryType() == null){
			throw new IllegalArgumentException("CombinedCategoryType can not be null");
		}
		CategoryPlot plot = null;
		AbstractChart chart = null;
		// Counts processed items so that only the first item's chart sets the combined plot's
		// axes.
		int i =0;
		if(getCombinedCategoryType().equals("CombinedDomainCategoryPlot")){
			CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot();
			for (Iterator iter = chartList.iterator(); iter.hasNext();) {
				CombinedCategoryChartItem ele = (CombinedCategoryChartItem) iter.next();
				try{
					// A failed lookup is rethrown as IllegalArgumentException wrapping the cause;
					// a control that is not an AbstractChart fails the cast with
					// ClassCastException.
					chart = (AbstractChart)getViewModel().getControl(ele.getChartId());
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
				if(i == 0){
					// The first chart is built once extra only to borrow its axes;
					// addCombinedItemToCombinedPlot builds it again.
					JFreeChart jc = chart.createChart();
					combinedDomainCategoryPlot.setRangeAxis(jc.getCategoryPlot().getRangeAxis());
					combinedDomainCategoryPlot.setDomainAxis(jc.getCategoryPlot().getDomainAxis());
				}
				i++;
				plot = addCombinedItemToCombinedPlot(ele,chart);
				combinedDomainCategoryPlot.add(plot,ele.getWeight());
			}
			// Bounds apply only when both are non-empty and are parsed as doubles, so non-numeric
			// text throws NumberFormatException. Each subplot draws its own range axis, so the
			// bounds go to every subplot added in the loop.
			if(StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())){
				for (Iterator iter = combinedDomainCategoryPlot.getSubplots().iterator(); iter.hasNext();) {
					((CategoryPlot) iter.next()).getRangeAxis().setRange(Double.parseDouble(getRangeLower()),Double.parseDouble(getRangeUpper()));
				}
			}
			return combinedDomainCategoryPlot;
		}else if(getCombinedCategoryType().equals("CombinedRangeCategoryPlot")){
			CombinedRangeCategoryPlot combinedRangeCategoryPlot = new CombinedRangeCategoryPlot();
			for (Iterator iter = chartList.iterator(); iter.hasNext();) {
				CombinedCategoryChartItem ele = (CombinedCategoryChartItem) iter.next();
				try{
					chart = (AbstractChart)getViewModel().getControl(ele.getChartId());
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
				if(i == 0){
					JFreeChart jc = chart.createChart();
					combinedRangeCategoryPlot.setRangeAxis(jc.getCategoryPlot().getRangeAxis());
					combinedRangeCategoryPlot.setDomainAxis(jc.getCategoryPlot().getDomainAxis());
				}
				i++;
				plot = addCombinedItemToCombinedPlot(ele,chart);
				combinedRangeCategoryPlot.add(plot,ele.getWeight());
			}
			// Only this branch applies getPlotOrientation; the domain branch keeps the combined
			// plot's default orientation.
			combinedRangeCategoryPlot.setOrientation(getPlotOrientation());
			if(StringHelper.isNotEmpty(getRangeLower()) && StringHelper.isNotEmpty(getRangeUpper())){
				// A range-combined plot has one shared range axis, so the bounds are set once here
				// rather than per subplot.
				combinedRangeCategoryPlot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),Double.parseDouble(getRangeUpper()));
			}
			return combinedRangeCategoryPlot;
		}else{
			// Any other value, including one differing only in letter case, ends up here.
			throw new IllegalArgumentException("You selected combinedCategoryPlot is invalid");
		}
		
	}
	/**
	 * Calls both createDataset and createChart on the child. A CategoryDataset gets a new
	 * CategoryPlot that borrows the chart's domain axis, range axis and renderer. A returned
	 * CategoryPlot, such as one from a nested combined chart, is used as is, and anything else is
	 * rejected.
	 */
	private CategoryPlot addCombinedItemToCombinedPlot(CombinedCategoryChartItem ele,AbstractChart chart){
		CategoryPlot plot = null;
		Object obj = chart.createDataset();
		JFreeChart jc = chart.createChart();
		if(obj instanceof CategoryDataset){
			CategoryDataset cd = (CategoryDataset)obj;
			//创建一个CategoryPlot
			plot = new CategoryPlot(cd,jc.getCategoryPlot().getDomainAxis(),jc.getCategoryPlot().getRangeAxis(),jc.getCategoryPlot().getRenderer());
		}else if(obj instanceof CategoryPlot){
			plot = (CategoryPlot) obj;
		}else{
			throw new IllegalArgumentException("该种类型的Chart项的Dataset必须为CategoryDataset类型");
		}
		return plot;
	}
	/**
	 * Returns the live list, so changes made through it alter the subplots.
	 */
	public List getChartList() {
		return chartList;
	}
	/**
	 * Takes any Object, but createDataset casts each entry to CombinedCategoryChartItem, so other
	 * types fail there with ClassCastException.
	 */
	public void addToChartList(Object obj) {
		chartList.add(obj);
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
	public String getCombinedCategoryType() {
		return combinedCategoryType;
	}
	public void setCombinedCategoryType(String combinedCategoryType) {
		this.combinedCategoryType = combinedCategoryType;
	}

	
}
