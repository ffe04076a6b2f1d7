/*
 * Overlays several already configured charts on one plot, each with its own dataset, renderer and,
 * optionally, its own axes. init gathers the multipleAxisChartItem child nodes into chartList in
 * document order. createChart asks createDataset for a Plot, which is built from the first item's
 * chart and then gets one extra dataset and renderer per further item, with buildAxisByItem adding
 * and mapping axes for that item. Each item names another chart control in the view model, whose
 * createDataset and createChart are called here, so those controls must be fully set up first.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.config.XmlConfigUtils;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.utils.xml.XmlNode;
import com.bstek.dorado.view.ViewModel;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ExtendedCategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.SubCategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

public class MultipleAxisChart extends AbstractChart {
	
	/**
	 * Holds MultipleAxisChartItem objects. Position 0 becomes the base plot, and position i
	 * becomes dataset and renderer index i.
	 */
	private List chartList = new ArrayList();
	
	/**
	 * Only the exact text XYPlot selects an XY plot; any other value builds a CategoryPlot.
	 */
	private String plotType;
	
	private String rangeLower ;
	
	private String rangeUpper ;
	
	/**
	 * Domain bounds are applied only for XY plots, and only on the primary domain axis.
	 */
	private String domainLower;
	
	private String domainUpper;
	
	public MultipleAxisChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	} 
	
	/**
	 * super.init runs first. Children with other names are ignored, and a repeated init appends
	 * the items again.
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			XmlNode[] childNodes = node.getChildren();
			for (int i = 0; i < childNodes.length; i++) {
				XmlNode itemNode = childNodes[i];
				if ("multipleAxisChartItem".equals(itemNode.getName())) {
					MultipleAxisChartItem ele = new MultipleAxisChartItem();
					XmlConfigUtils.loadAttributies(itemNode,ele, context,"name");
					addToChartList(ele);
				}
			}
		}
	}
	
	/**
	 * Here createDataset returns a Plot rather than a dataset, and the legend flag is always true.
	 */
	public JFreeChart createChart() {
		JFreeChart jfreechart = new JFreeChart(
				getTitle(),
				new Font("SansSerif", Font.BOLD, 12),
				(Plot) createDataset(),
				true);
		modChartProperty(jfreechart);
		return jfreechart;
	}
	
	/**
	 * 创建数据集
	 * @return
	 */
	public Object createDataset(){
		int size = chartList.size();
		// With no items there is no chart to base the plot on, so an IllegalArgumentException is
		// raised saying at least one item is required.
		if(size<1) throw new IllegalArgumentException("该种类型的图表至少要有一个MultipleAxisChartItem");
		
		MultipleAxisChartItem ele = (MultipleAxisChartItem)chartList.get(0);
		
		AbstractChart chart = getChartFromItem(ele);
		Plot basePlot = null;
		if(plotType.equals("XYPlot")){
			// The base plot reuses the first item's dataset plus the domain axis, range axis and
			// renderer taken from charts built by that control's createChart.
			XYPlot plot = new XYPlot((XYDataset)chart.createDataset(),chart.createChart().getXYPlot().getDomainAxis(),
					chart.createChart().getXYPlot().getRangeAxis(),
					chart.createChart().getXYPlot().getRenderer());
			//第一个图表已作为基础数据集，从第二个开始添加
			for(int i=1;i<size;i++){
				MultipleAxisChartItem item = (MultipleAxisChartItem)chartList.get(i);
				AbstractChart abstractChart = getChartFromItem(item);
				// Item i fills dataset and renderer slot i, matching its position in chartList;
				// for example, the third item lands in slot 2.
				plot.setDataset(i,(XYDataset)abstractChart.createDataset());
				plot.setRenderer(i,abstractChart.createChart().getXYPlot().getRenderer());
				buildAxisByItem(plot,i,item,"XYPlot");
			}
			// Both bounds must be non-empty to apply. They act on the primary axes at index 0
			// only, and non-numeric text throws NumberFormatException.
			if(StringHelper.isNotEmpty(getRangeLower()) &&
					StringHelper.isNotEmpty(getRangeUpper())){
				plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),
						Double.parseDouble(getRangeUpper()));
			}
			
			if(StringHelper.isNotEmpty(getDomainLower()) &&
					StringHelper.isNotEmpty(getDomainUpper())){
				plot.getDomainAxis().setRange(Double.parseDouble(getDomainLower()),
						Double.parseDouble(getDomainUpper()));
			}
			basePlot = plot;
		}else{
			// Same steps as the XY branch with category types. A category domain axis has no
			// numeric range, so only range bounds are applied.
			CategoryPlot plot = new CategoryPlot((CategoryDataset)chart.createDataset(),chart.createChart().getCategoryPlot().getDomainAxis(),
					chart.createChart().getCategoryPlot().getRangeAxis(),
					chart.createChart().getCategoryPlot().getRenderer());
			for(int i=1;i<size;i++){
				MultipleAxisChartItem item = (MultipleAxisChartItem)chartList.get(i);
				AbstractChart abstractChart = getChartFromItem(item);
				plot.setDataset(i,(CategoryDataset)abstractChart.createDataset());
				plot.setRenderer(i,abstractChart.createChart().getCategoryPlot().getRenderer());
				buildAxisByItem(plot,i,item,"CategoryPlot");
			}
			if(StringHelper.isNotEmpty(getRangeLower()) &&
					StringHelper.isNotEmpty(getRangeUpper())){
				plot.getRangeAxis().setRange(Double.parseDouble(getRangeLower()),
						Double.parseDouble(getRangeUpper()));
			}
			basePlot = plot;
		}
		
		return basePlot;
	}
	
	/**
	 * Creates the item's extra axes at index i+1 and maps dataset i onto the axis indexes the item
	 * names. For example, the item at position 1 with rangeAxisIndex 2 has dataset 1 drawn against
	 * range axis 2, which is the axis built here from its rangeAxisType.
	 */
	private void buildAxisByItem(Plot plot,int i,MultipleAxisChartItem item,String plotType){
		//设置dataset对应得数值轴
		int rangeAxisIndex = item.getRangeAxisIndex(); 
		// Uses SimpleDateFormat's default pattern and locale, so DateAxis bounds must be written
		// in that form; parse failures surface as RuntimeException.
		SimpleDateFormat sd = new SimpleDateFormat();
		// An index of -1 skips the mapping call, leaving JFreeChart's default mapping for that
		// dataset.
		if(rangeAxisIndex!=-1){
			if(plotType.equals("XYPlot")){
				((XYPlot)plot).mapDatasetToRangeAxis(i, rangeAxisIndex);
			}else{
				((CategoryPlot)plot).mapDatasetToRangeAxis(i, rangeAxisIndex);
			}
		}
		//设置dataset对应得分类轴
		int domainAxisIndex = item.getDomainAxisIndex();
		if(domainAxisIndex!=-1){
			if(plotType.equals("XYPlot")){
				((XYPlot)plot).mapDatasetToDomainAxis(i, domainAxisIndex);
			}else{
				((CategoryPlot)plot).mapDatasetToDomainAxis(i, domainAxisIndex);
			}
		}
		//设置分类轴
		String domainAxisType = item.getDomainAxisType();
		String domainAxisLabel = item.getDomainAxisLabel();
		// DateAxis, NumberAxis and PeriodAxis are ValueAxis types for an XYPlot, and the four
		// category types are for a CategoryPlot. The cast at setDomainAxis needs the type to match
		// plotType, or it throws ClassCastException. Bounds for these domain axes come from the
		// item's rangeLower and rangeUpper.
		if(StringHelper.isNotEmpty(domainAxisType)){
			Object o = null;
			if(domainAxisType.equals("DateAxis")){
				DateAxis da = new DateAxis(domainAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					try {
						da.setRange(sd.parse(item.getRangeLower()), sd.parse(item.getRangeUpper()));
					} catch (ParseException e) {
						throw new RuntimeException(e);
					}
				}
				// The item's dateFormat pattern controls how the date axis prints its tick labels.
				da.setDateFormatOverride(new SimpleDateFormat(item.getDateFormat()));
				o =da;
			}else if(domainAxisType.equals("NumberAxis")){
				NumberAxis na = new NumberAxis(domainAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					na.setRange(Double.parseDouble(item.getRangeLower()),
							Double.parseDouble(item.getRangeUpper()));
				}
				o = na;
			}else if(domainAxisType.equals("PeriodAxis")){
				PeriodAxis pa = new PeriodAxis(domainAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					pa.setRange(Double.parseDouble(item.getRangeLower()),
							Double.parseDouble(item.getRangeUpper()));
				}
				o = pa;
			}else if(domainAxisType.equals("CategoryAxis")){
				o = new CategoryAxis(domainAxisLabel);
			}else if(domainAxisType.equals("CategoryAxis3D")){
				o = new CategoryAxis3D(domainAxisLabel);
			}else if(domainAxisType.equals("ExtendedCategoryAxis")){
				o = new ExtendedCategoryAxis(domainAxisLabel);
			}else if(domainAxisType.equals("SubCategoryAxis")){
				o = new SubCategoryAxis(domainAxisLabel);
			}
			// One color resolved by getColor paints the axis line, label, tick labels and tick
			// marks.
			if(item.getDomainAxisColor()!=null){
				Color c = getColor(item.getDomainAxisColor());
				((Axis)o).setAxisLinePaint(c);
				((Axis)o).setLabelPaint(c);
				((Axis)o).setTickLabelPaint(c);
				((Axis)o).setTickMarkPaint(c);
			}
			if(plotType.equals("XYPlot")){
				((XYPlot)plot).setDomainAxis(i+1,(ValueAxis)o);
			}else{
				((CategoryPlot)plot).setDomainAxis(i+1,(CategoryAxis)o);
			}
			// For an XY plot the location is set only when one is given. For a CategoryPlot it is
			// always passed through getAxisLocationByValue, null included.
			if(item.getDomainAxisLocation()!=null &&
					plotType.equals("XYPlot")){
				((XYPlot)plot).setDomainAxisLocation(i+1,getAxisLocationByValue(item.getDomainAxisLocation()));
		   	}else if(!plotType.equals("XYPlot")){
		   		((CategoryPlot)plot).setDomainAxisLocation(i+1,getAxisLocationByValue(item.getDomainAxisLocation()));
		   	}
		}
		
		//设置数值轴
		String rangeAxisType = item.getRangeAxisType();
		String rangeAxisLabel = item.getRangeAxisLabel();
		// Only the three value-axis types apply here. They reuse the item's rangeLower, rangeUpper
		// and dateFormat, the same fields as a date or number domain axis.
		if(StringHelper.isNotEmpty(rangeAxisType)){
			Object o = null;
			if(rangeAxisType.equals("DateAxis")){
				DateAxis da = new DateAxis(rangeAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					try {
						da.setRange(sd.parse(item.getRangeLower()), sd.parse(item.getRangeUpper()));
					} catch (ParseException e) {
						throw new RuntimeException(e);
					}
				}
				da.setDateFormatOverride(new SimpleDateFormat(item.getDateFormat()));
				o = da;
			}else if(rangeAxisType.equals("NumberAxis")){
				NumberAxis na = new NumberAxis(rangeAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					na.setRange(Double.parseDouble(item.getRangeLower()),
							Double.parseDouble(item.getRangeUpper()));
				}
				o = na;
			}else if(rangeAxisType.equals("PeriodAxis")){
				PeriodAxis pa = new PeriodAxis(rangeAxisLabel);
				if(StringHelper.isNotEmpty(item.getRangeLower()) &&
						StringHelper.isNotEmpty(item.getRangeUpper())){
					pa.setRange(Double.parseDouble(item.getRangeLower()),
							Double.parseDouble(item.getRangeUpper()));
				}
				o = pa;
			}
			if(item.getRangeAxisColor()!=null){
				Color c = getColor(item.getRangeAxisColor());
				((ValueAxis)o).setAxisLinePaint(c);
				((ValueAxis)o).setLabelPaint(c);
				((ValueAxis)o).setTickLabelPaint(c);
				((ValueAxis)o).setTickMarkPaint(c);
			}
			if(plotType.equals("XYPlot")){
				((XYPlot)plot).setRangeAxis(i+1,(ValueAxis)o);
			}else{
				((CategoryPlot)plot).setRangeAxis(i+1,(ValueAxis)o);
			}
			// For both plot types the location is set only when the item gives one.
			if(item.getRangeAxisLocation()!= null){
				if(plotType.equals("XYPlot")){
					((XYPlot)plot).setRangeAxisLocation(i+1,getAxisLocationByValue(item.getRangeAxisLocation()));
			   	}else{
			   		((CategoryPlot)plot).setRangeAxisLocation(i+1,getAxisLocationByValue(item.getRangeAxisLocation()));
			   	}
			}
		}
	}
	
	/**
	 * The item's chartId names another control in the view model. A failed lookup and a control
	 * that is not an AbstractChart both come out as RuntimeException, because the cast sits inside
	 * the try.
	 */
	private AbstractChart getChartFromItem(MultipleAxisChartItem ele){
		AbstractChart chart = null;
		try{
			chart = (AbstractChart)getViewModel().getControl(ele.getChartId());
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return chart;
	}
	
	/**
	 * Accepts any Object, but createDataset casts each entry to MultipleAxisChartItem.
	 */
	public void addToChartList(Object obj){
		chartList.add(obj);
	}

	public String getPlotType() {
		return plotType;
	}

	public void setPlotType(String plotType) {
		this.plotType = plotType;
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
