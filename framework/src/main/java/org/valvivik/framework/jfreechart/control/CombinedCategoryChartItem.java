package org.valvivik.framework.jfreechart.control;

import java.io.Serializable;

public class CombinedCategoryChartItem implements Serializable{
	private String chartId;
	/**
	 * Relative share of space for this subplot; JFreeChart's combined plots reject weights below
	 * 1, so an item without a weight gets 1.
	 */
	private int weight = 1;
	public String getChartId() {
		return chartId;
	}
	public void setChartId(String chartId) {
		this.chartId = chartId;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
