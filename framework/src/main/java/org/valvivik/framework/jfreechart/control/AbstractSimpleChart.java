/*
 * Adds a dataset name and a renderer type name to the chart base, plus two name-to-constant
 * lookups. Subclasses such as AreaChart use the dataset name to fetch data from the view model.
 * When rendererType is set, getRenderer turns it into a new JFreeChart renderer, which
 * modChartProperty in AbstractChart installs on the plot. getCategoryLabelPositionsByValue maps a
 * label-angle name to a CategoryLabelPositions constant and defaults to STANDARD.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.view.ViewModel;

import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryStepRenderer;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.chart.renderer.category.IntervalBarRenderer;
import org.jfree.chart.renderer.category.LevelRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.renderer.category.MinMaxCategoryRenderer;
import org.jfree.chart.renderer.category.StackedAreaRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.category.StatisticalBarRenderer;
import org.jfree.chart.renderer.category.StatisticalLineAndShapeRenderer;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.CyclicXYItemRenderer;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.chart.renderer.xy.StackedXYBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.VectorRenderer;
import org.jfree.chart.renderer.xy.WindItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer2;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLine3DRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.renderer.xy.YIntervalRenderer;

public abstract class AbstractSimpleChart extends AbstractChart {
	/**
	 * Holds the name of a dataset in the view model, not the data itself; subclasses look it up
	 * with getViewModel().getDataset.
	 */
	private String dataset;
	/**
	 * Holds the simple class name of a JFreeChart renderer, matched exactly by getRenderer; null
	 * keeps the renderer the chart factory created.
	 */
	private String rendererType;

	public AbstractSimpleChart(ViewModel viewModel, String name) {
		super(viewModel, name);
	}

	public String getDataset() {
		return dataset;
	}

	/**
	 * Compares exactly and case-sensitively against five names; empty input or an unmatched name
	 * such as "down_45" leaves STANDARD.
	 */
	public CategoryLabelPositions getCategoryLabelPositionsByValue(String v) {
		CategoryLabelPositions cp = CategoryLabelPositions.STANDARD;
		if (StringHelper.isNotEmpty(v)) {
			if (v.equals("DOWN_45")) {
				cp = CategoryLabelPositions.DOWN_45;
			} else if (v.equals("DOWN_90")) {
				cp = CategoryLabelPositions.DOWN_90;
			} else if (v.equals("STANDARD")) {
				cp = CategoryLabelPositions.STANDARD;
			} else if (v.equals("UP_45")) {
				cp = CategoryLabelPositions.UP_45;
			} else if (v.equals("UP_90")) {
				cp = CategoryLabelPositions.UP_90;
			}
		}
		return cp;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getRendererType() {
		return rendererType;
	}

	/**
	 * A non-null name makes modChartProperty replace the plot's renderer on the next chart build.
	 */
	public void setRendererType(String rendererType) {
		this.rendererType = rendererType;
	}

	/**
	 * Builds a new renderer on each call from its simple class name, so two calls never share an
	 * instance. A null rendererType is rejected with IllegalArgumentException, while a name that
	 * matches no branch leaves o null and null is returned.
	 */
	public LegendItemSource getRenderer() {
		// 判断是不是都有了
		if (rendererType == null) {
			throw new IllegalArgumentException("Renderer type can not be null");
		}
		Object o = null;
		// The XY renderers come first; they implement XYItemRenderer, so modChartProperty can
		// install them only on an XYPlot.
		if (rendererType.equals("CandlestickRenderer")) {
			o = new CandlestickRenderer();
		} else if (rendererType.equals("ClusteredXYBarRenderer")) {
			o = new ClusteredXYBarRenderer();
		} else if (rendererType.equals("CyclicXYItemRenderer")) {
			o = new CyclicXYItemRenderer();
		} else if (rendererType.equals("DefaultXYItemRenderer")) {
			o = new DefaultXYItemRenderer();
		} else if (rendererType.equals("DeviationRenderer")) {
			o = new DeviationRenderer();
		} else if (rendererType.equals("HighLowRenderer")) {
			o = new HighLowRenderer();
		} else if (rendererType.equals("StackedXYAreaRenderer")) {
			o = new StackedXYAreaRenderer();
		} else if (rendererType.equals("StackedXYAreaRenderer2")) {
			o = new StackedXYAreaRenderer2();
		} else if (rendererType.equals("StackedXYBarRenderer")) {
			o = new StackedXYBarRenderer();
		} else if (rendererType.equals("StandardXYItemRenderer")) {
			o = new StandardXYItemRenderer();
		} else if (rendererType.equals("VectorRenderer")) {
			o = new VectorRenderer();
		} else if (rendererType.equals("WindItemRenderer")) {
			o = new WindItemRenderer();
		} else if (rendererType.equals("XYAreaRenderer")) {
			o = new XYAreaRenderer();
		} else if (rendererType.equals("XYAreaRenderer2")) {
			o = new XYAreaRenderer2();
		} else if (rendererType.equals("XYBarRenderer")) {
			o = new XYBarRenderer();
		} else if (rendererType.equals("XYBlockRenderer")) {
			o = new XYBlockRenderer();
		} else if (rendererType.equals("XYBoxAndWhiskerRenderer")) {
			o = new XYBoxAndWhiskerRenderer();
		} else if (rendererType.equals("XYBubbleRenderer")) {
			o = new XYBubbleRenderer();
		} else if (rendererType.equals("XYDifferenceRenderer")) {
			o = new XYDifferenceRenderer();
		} else if (rendererType.equals("XYDotRenderer")) {
			o = new XYDotRenderer();
		} else if (rendererType.equals("XYErrorRenderer")) {
			o = new XYErrorRenderer();
		} else if (rendererType.equals("XYLine3DRenderer")) {
			o = new XYLine3DRenderer();
		} else if (rendererType.equals("XYLineAndShapeRenderer")) {
			o = new XYLineAndShapeRenderer();
		} else if (rendererType.equals("XYStepAreaRenderer")) {
			o = new XYStepAreaRenderer();
		} else if (rendererType.equals("XYStepRenderer")) {
			o = new XYStepRenderer();
		} else if (rendererType.equals("YIntervalRenderer")) {
			o = new YIntervalRenderer();
		} else if (rendererType.equals("AreaRenderer")) {
			o = new AreaRenderer();
		} else if (rendererType.equals("BarRenderer")) {
			o = new BarRenderer();
		} else if (rendererType.equals("BarRenderer3D")) {
			o = new BarRenderer3D();
		} else if (rendererType.equals("GanttRenderer")) {
			o = new GanttRenderer();
		} else if (rendererType.equals("IntervalBarRenderer")) {
			o = new IntervalBarRenderer();
		} else if (rendererType.equals("LineAndShapeRenderer")) {
			o = new LineAndShapeRenderer();
		} else if (rendererType.equals("LineRenderer3D")) {
			o = new LineRenderer3D();
		} else if (rendererType.equals("MinMaxCategoryRenderer")) {
			o = new MinMaxCategoryRenderer();
		} else if (rendererType.equals("StackedAreaRenderer")) {
			o = new StackedAreaRenderer();
		} else if (rendererType.equals("StackedBarRenderer")) {
			o = new StackedBarRenderer();
		} else if (rendererType.equals("StackedBarRenderer3D")) {
			o = new StackedBarRenderer3D();
		} else if (rendererType.equals("StatisticalBarRenderer")) {
			o = new StatisticalBarRenderer();
		} else if (rendererType.equals("StatisticalLineAndShapeRenderer")) {
			o = new StatisticalLineAndShapeRenderer();
		} else if (rendererType.equals("WaterfallBarRenderer")) {
			o = new WaterfallBarRenderer();
		} else if (rendererType.equals("BoxAndWhiskerRenderer")) {
			o = new BoxAndWhiskerRenderer();
		} else if (rendererType.equals("CategoryStepRenderer")) {
			o = new CategoryStepRenderer();
		} else if (rendererType.equals("LevelRenderer")) {
			o = new LevelRenderer();
		}
		// Each renderer built above implements LegendItemSource, so the cast holds;
		// modChartProperty casts the result again to the renderer interface of the plot.
		return (LegendItemSource) o;
	}

}
