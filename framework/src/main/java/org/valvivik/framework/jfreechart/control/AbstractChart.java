/*
 * Chart controls keep their settings as strings and turn them into JFreeChart objects. Subclasses
 * supply createDataset and createChart. In AreaChart, createChart builds the chart and then passes
 * it to modChartProperty, which applies the subtitle, background image, plot color and alpha, an
 * optional replacement renderer, legend text color, and title color and position. Colors travel as
 * "r,g,b" strings decoded by getColor. Positions and orientations are fixed names mapped to
 * JFreeChart constants, with a default when the name is missing or unknown, and several getters
 * write their default back into the field.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.HttpDoradoContext;
import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.PlaceableControl;

import java.awt.Color;
import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.swing.ImageIcon;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.WaferMapPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PolarItemRenderer;
import org.jfree.chart.renderer.WaferMapRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleEdge;

public abstract class AbstractChart extends PlaceableControl implements
		Serializable {
	private String title; // 标题
	private String titleColor;
	private String titlePosition;
	private boolean showLegend;
	private String legendTextColor;
	private String orientation;// 方向横竖
	private String backgroundColor; // 背景颜色
	/**
	 * Its initial value 0 is treated as unset; see getBackgroundAlpha, and foregroundAlpha follows
	 * the same rule.
	 */
	private float backgroundAlpha;
	private float foregroundAlpha;
	private String labelRotation;// 旋转；
	private String subTitle; // 子标题
	private String subTitlePosition;
	private String subTitleColor;
	private String backgroundImage;
	private String fireScript;
	/**
	 * AreaChart passes this as the urls flag of ChartFactory.createAreaChart, so it decides
	 * whether item URLs are generated for the chart.
	 */
	private boolean hasEvents;
	/**
	 * Holds the raw name; getImageType does not return it but maps it to a MIME type.
	 */
	private String imageType;
	private String customClass;
	private String method;

	public AbstractChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}

	/**
	 * Matching is exact and case-sensitive, and null, empty or unknown names give BOTTOM_OR_RIGHT,
	 * e.g. "top_or_left" yields BOTTOM_OR_RIGHT.
	 */
	public AxisLocation getAxisLocationByValue(String locationValue) {
		AxisLocation location = AxisLocation.BOTTOM_OR_RIGHT;
		// Null becomes "" so that equals can be called on it directly in every branch below.
		if (locationValue == null) {
			locationValue = "";
		}
		if (locationValue.equals("BOTTOM_OR_LEFT")) {
			location = AxisLocation.BOTTOM_OR_LEFT;
		} else if (locationValue.equals("BOTTOM_OR_RIGHT")) {
			location = AxisLocation.BOTTOM_OR_RIGHT;
		} else if (locationValue.equals("TOP_OR_LEFT")) {
			location = AxisLocation.TOP_OR_LEFT;
		} else if (locationValue.equals("TOP_OR_RIGHT")) {
			location = AxisLocation.TOP_OR_RIGHT;
		}
		return location;
	}

	/**
	 * Decodes a comma-separated "r,g,b" string whose parts are bare integers from 0 to 255, e.g.
	 * "255,128,0" gives new Color(255,128,0); null gives black.
	 */
	public Color getColor(String colorStr) {
		Color c = Color.black;
		if (colorStr != null) {
			// No trimming is done, so "255, 128, 0" makes parseInt throw NumberFormatException.
			// Fewer than three parts throws ArrayIndexOutOfBoundsException, extra parts are
			// ignored, and a part outside 0 to 255 makes the Color constructor throw
			// IllegalArgumentException.
			String[] color = colorStr.split(",");
			int r = Integer.parseInt(color[0]);
			int g = Integer.parseInt(color[1]);
			int b = Integer.parseInt(color[2]);
			c = new Color(r, g, b);
		}
		return c;
	}

	/**
	 * 创建数据集
	 */
	public abstract Object createDataset();

	/**
	 * 创建中间的内容的方法
	 */
	public abstract JFreeChart createChart();

	/**
	 * Replaces a null title with "" and keeps it in the field, so factory calls given this value
	 * receive a non-null string and create a title object for the chart.
	 */
	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * Position must not be null, since equals is called on it directly; callers in this class
	 * check for null first. Names are lower-case and exact, and anything unrecognised, such as
	 * "Top", falls back to TOP.
	 */
	public RectangleEdge getTitlePositionByValue(String position) {
		RectangleEdge pos = RectangleEdge.TOP;
		if (position.equals("top")) {
			pos = RectangleEdge.TOP;
		} else if (position.equals("left")) {
			pos = RectangleEdge.LEFT;
		} else if (position.equals("right")) {
			pos = RectangleEdge.RIGHT;
		} else if (position.equals("bottom")) {
			pos = RectangleEdge.BOTTOM;
		}
		return pos;
	}

	public String getTitlePosition() {
		return titlePosition;
	}

	public void setTitlePosition(String titlePosition) {
		this.titlePosition = titlePosition;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public String getLegendTextColor() {
		return legendTextColor;
	}

	public void setLegendTextColor(String legendTextColor) {
		this.legendTextColor = legendTextColor;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * Only the exact string "horizontal" gives HORIZONTAL; null and any other value, "Horizontal"
	 * included, give VERTICAL.
	 */
	public PlotOrientation getPlotOrientation() {
		if (getOrientation() != null && getOrientation().equals("horizontal")) {
			return PlotOrientation.HORIZONTAL;
		}
		return PlotOrientation.VERTICAL;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getLabelRotation() {
		return labelRotation;
	}

	public boolean isHasEvents() {
		return hasEvents;
	}

	public void setHasEvents(boolean hasEvents) {
		this.hasEvents = hasEvents;
	}

	public void setLabelRotation(String labelRotation) {
		this.labelRotation = labelRotation;
	}

	/**
	 * The check runs on every get, so after setBackgroundAlpha(0) the value is read back as 1 and
	 * the field is overwritten with 1; any other value, negatives or values above 1 included,
	 * passes through unchanged.
	 */
	public float getBackgroundAlpha() {
		if (backgroundAlpha == 0) {
			backgroundAlpha = 1;
		}
		return backgroundAlpha;
	}

	public void setBackgroundAlpha(float backgroundAlpha) {
		this.backgroundAlpha = backgroundAlpha;
	}

	/**
	 * Applies the same 0-to-1 substitution as getBackgroundAlpha, here to the foreground alpha.
	 */
	public float getForegroundAlpha() {
		if (foregroundAlpha == 0) {
			foregroundAlpha = 1;
		}
		return foregroundAlpha;
	}

	public void setForegroundAlpha(float foregroundAlpha) {
		this.foregroundAlpha = foregroundAlpha;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getSubTitlePosition() {
		return subTitlePosition;
	}

	public void setSubTitlePosition(String subTitlePosition) {
		this.subTitlePosition = subTitlePosition;
	}

	public String getSubTitleColor() {
		return subTitleColor;
	}

	public void setSubTitleColor(String subTitleColor) {
		this.subTitleColor = subTitleColor;
	}

	public String getFireScript() {
		return fireScript;
	}

	public void setFireScript(String fireScript) {
		this.fireScript = fireScript;
	}

	/**
	 * Only the exact value "SVG" selects the SVG MIME type, and null or anything else gives PNG.
	 */
	public String getImageType() {
		if (imageType == null) {
			return "image/png";
		} else if (imageType.equals("SVG")) {
			return "image/svg+xml";
		} else {
			return "image/png";
		}
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	/**
	 * Falls back to "400" when the inherited height is null or the empty string.
	 */
	public String getHeight() {
		if (super.getHeight() != null && !super.getHeight().equals("")) {
			return super.getHeight();
		}
		return "400";
	}

	/**
	 * Falls back to "500" when the inherited width is null or the empty string.
	 */
	public String getWidth() {
		if (super.getWidth() != null && !super.getWidth().equals("")) {
			return super.getWidth();
		}
		return "500";
	}

	/**
	 * 修改图表的公共属性：标题 背景图片、背景颜色、图例等
	 */
	protected void modChartProperty(JFreeChart jfreeChart) {
		// A subtitle is added only when its text is set. Its color is black when subTitleColor is
		// null, and it keeps JFreeChart's default position unless subTitlePosition is set.
		if (getSubTitle() != null) {
			TextTitle subTitle = new TextTitle(getSubTitle());
			subTitle.setPaint(getColor(getSubTitleColor()));
			if (getSubTitlePosition() != null) {
				subTitle.setPosition(getTitlePositionByValue(getSubTitlePosition()));
			}

			jfreeChart.addSubtitle(subTitle);
		}
		// The path is resolved through the servlet context of the current request, so it names a
		// resource inside the web application. This step needs the current DoradoContext to be an
		// HttpDoradoContext, otherwise the cast throws ClassCastException.
		if (getBackgroundImage() != null) {
			HttpSession session = ((HttpDoradoContext) DoradoContext.getContext())
					.getRequest().getSession();
			String imgPath = session.getServletContext().getRealPath(
					getBackgroundImage());
			ImageIcon imageicon = new ImageIcon(imgPath);
			jfreeChart.setBackgroundImage(imageicon.getImage());
		}
		// The background color is applied only when set, while both alphas are always applied,
		// using their 0-to-1 defaults.
		Plot plot = jfreeChart.getPlot();
		if (getBackgroundColor() != null) {
			plot.setBackgroundPaint(getColor(getBackgroundColor()));
		}
		plot.setBackgroundAlpha(getBackgroundAlpha());
		plot.setForegroundAlpha(getForegroundAlpha());
		// 修改renderer
		if (this instanceof AbstractSimpleChart) {
			AbstractSimpleChart simpleChart = (AbstractSimpleChart) this;
			if (simpleChart.getRendererType() != null) {
				if (plot instanceof XYPlot) {
					XYPlot p = (XYPlot) plot;
					p.setRenderer((XYItemRenderer) simpleChart.getRenderer());
				} else if (plot instanceof CategoryPlot) {
					CategoryPlot p = (CategoryPlot) plot;
					p.setRenderer((CategoryItemRenderer) simpleChart
							.getRenderer());
				} else if (plot instanceof PolarPlot) {
					PolarPlot p = (PolarPlot) plot;
					p.setRenderer((PolarItemRenderer) simpleChart.getRenderer());
				} else if (plot instanceof WaferMapPlot) {
					WaferMapPlot p = (WaferMapPlot) plot;
					p.setRenderer((WaferMapRenderer) simpleChart.getRenderer());
				}
			}
		}
		// getLegend is null when the chart was built without a legend (showLegend false), so the
		// color is set only when both a legend and a color exist.
		LegendTitle lt = jfreeChart.getLegend();
		if (lt != null && getLegendTextColor() != null) {
			lt.setItemPaint(getColor(getLegendTextColor()));
		}
		// The title is recolored on every call, so a null titleColor makes it black through
		// getColor.
		TextTitle textTitle = jfreeChart.getTitle();
		textTitle.setPaint(getColor(getTitleColor()));
		if (getTitlePosition() != null) {
			textTitle.setPosition(getTitlePositionByValue(getTitlePosition()));
		}
	}

	public String getCustomClass() {
		return customClass;
	}

	public void setCustomClass(String customClass) {
		this.customClass = customClass;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
