package org.valvivik.framework.example;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;

/**
 * The customClass of the example's area chart: ChartOutputter calls execute before the chart is drawn.
 */
public class SampleChartCustomClass {

	public void execute(JFreeChart chart) {
		chart.setBackgroundPaint(new Color(255, 250, 230));
		chart.addSubtitle(new TextTitle("changed by SampleChartCustomClass"));
	}
}
