/*
 * Groups the bytes, MIME type, rendering info, chart and pixel size of one rendered chart with a
 * timestamp. The constructor takes all seven in field order, and the public fields stay writable
 * afterwards.
 */
package org.valvivik.framework.jfreechart.control;

import java.io.Serializable;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

/**
 * 存放在缓存中的已生成图表：PNG 的字节及其点击区域信息，或留待 SVG 输出时再绘制的图表。
 */
public class RenderedImage implements Serializable {
	public byte[] data;
	public String mimeType;
	public ChartRenderingInfo info;
	public long timestamp;
	public JFreeChart chart;
	public int width;
	public int height;

	public RenderedImage(byte[] data, String mimeType, ChartRenderingInfo info,
			long timestamp, JFreeChart chart, int width, int height) {
		this.data = data;
		this.mimeType = mimeType;
		this.info = info;
		this.timestamp = timestamp;
		this.chart = chart;
		this.width = width;
		this.height = height;
	}
}
