/*
 * A Serializable bean for one meter range: a label, start and end values, and a color string,
 * stored exactly as set with no check on order or format.
 */
package org.valvivik.framework.jfreechart.control;

import java.io.Serializable;

/**
 * 仪表盘上的一个区间，由 MeterChart 的 intervalElement 子节点载入。
 */
public class IntervalElement implements Serializable {
	private String label;
	/**
	 * Both bounds are 0.0 until set.
	 */
	private double startValue;
	private double endValue;
	private String intervalColor;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getStartValue() {
		return startValue;
	}

	public void setStartValue(double startValue) {
		this.startValue = startValue;
	}

	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double endValue) {
		this.endValue = endValue;
	}

	public String getIntervalColor() {
		return intervalColor;
	}

	public void setIntervalColor(String intervalColor) {
		this.intervalColor = intervalColor;
	}
}
