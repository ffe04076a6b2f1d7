/*
 * Builds a JFreeChart pie chart from a dataset held in a dorado ViewModel. createChart first calls
 * createDataset, which groups the records by the text of comparableKeyField. Each group either
 * counts its records or sums their valueField, and the totals become slices. The chart is then
 * built in flat or 3D form, an optional slice is pulled out, and the superclass hook
 * modChartProperty runs on the finished chart.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.data.RecordIterator;
import com.bstek.dorado.view.ViewModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends AbstractSimpleChart{
	
	private String comparableKeyField;//可比较数据域(需要比较是否相同的字段,如部门编号)
	
	private String valueField;//值字段
	
	private boolean show3D;//是否显示3D效果图
	
	
	private String explodeItem;//指定Item分离关键字
	
	private boolean statisticAmount;//是否以数量统计图形(即以comparableKeyField字段中每个值出现的次数为依据来输出统计图形，
	//如果为false,则按comparableKeyField字段分组累加valueField字段的值输出统计图形)
	
	public PieChart(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Builds a new dataset on every call and picks the 3D or flat factory by show3D. Tooltips are
	 * always on, and the last argument turns URL generation on or off by isHasEvents.
	 */
	public JFreeChart createChart() {
		JFreeChart chart = null;
		if(this.isShow3D()){
			 chart = ChartFactory.createPieChart3D(getTitle(), (DefaultPieDataset)this.createDataset(), isShowLegend(), true,
					isHasEvents());
		}else{
			chart = ChartFactory.createPieChart(getTitle(), (DefaultPieDataset)this.createDataset(), isShowLegend(), true,
					isHasEvents());
		}
		//设置explodePlot
		if(this.getExplodeItem()!=null){
			PiePlot pieplot = (PiePlot)chart.getPlot();
			// 0.5 is the fraction of the pie radius by which the slice whose key equals
			// explodeItem is pulled out.
			pieplot.setExplodePercent(this.getExplodeItem(), .5D);
		}
		// The superclass hook runs last, on the fully built chart with the explode setting already
		// applied.
		this.modChartProperty(chart);
		return chart;
	}


	/**
	 * Null keys merge into the empty-string group. Example: keys A, B, A with values 2, 5, 3 give
	 * A=5.0 and B=5.0 when summing. When counting they give A=2 and B=1.
	 */
	public Object createDataset() {
		DefaultPieDataset pieDataset = new DefaultPieDataset();
		Dataset d = this.getViewModel().getDataset(this.getDataset());
		RecordIterator iter = d.recordIterator();
		HashMap map = new HashMap();
		while(iter.hasNext()){
			Record rec = iter.nextRecord();
			String compareName = rec.getString(this.getComparableKeyField());
			if(compareName==null){
				compareName = "";
			}
			if(this.isStatisticAmount()){
				if(map.containsKey(compareName)){
					// Running totals are kept in the map as Integer or Double objects and are read
					// back through toString and parse on each record.
					map.put(compareName, new Integer(Integer.parseInt(map.get(compareName).toString())+1));
				}else{
					map.put(compareName, new Integer(1));
				}
			}else{
				// Checked per record inside the loop, so an empty dataset returns an empty pie
				// without valueField ever being needed.
				if(this.getValueField()==null){
					throw new IllegalArgumentException("ValueField must be definied");
				}
				if(map.containsKey(compareName)){
					map.put(compareName, new Double(Double.parseDouble(map.get(compareName).toString())+rec.getDouble(this.getValueField())));
				}else{
					map.put(compareName, new Double(rec.getDouble(this.getValueField())));
				}
			}
		}
		// Slice order follows HashMap iteration over the keys, not the order in which the records
		// arrived.
		Set set = map.keySet();
		Iterator iterator = set.iterator();
		while(iterator.hasNext()){
			String compareName = (String)iterator.next();
			// Integer counts and Double sums both become a Double through their string form.
			pieDataset.setValue(compareName, new Double(map.get(compareName).toString())); 
		}
		return pieDataset;
	}

	
	public String getExplodeItem() {
		return explodeItem;
	}

	public void setExplodeItem(String explodeItem) {
		this.explodeItem = explodeItem;
	}
	public String getComparableKeyField() {
		return comparableKeyField;
	}
	public void setComparableKeyField(String comparableKeyField) {
		this.comparableKeyField = comparableKeyField;
	}
	public String getValueField() {
		return valueField;
	}
	public void setValueField(String valueField) {
		this.valueField = valueField;
	}
	public boolean isShow3D() {
		return show3D;
	}
	public void setShow3D(boolean show3d) {
		show3D = show3d;
	}
	
	public boolean isStatisticAmount() {
		return statisticAmount;
	}

	public void setStatisticAmount(boolean statisticAmount) {
		this.statisticAmount = statisticAmount;
	}

}
