/*
 * Holds the two string keys for the chart cache. ObjectStorage implements this interface and looks
 * up its cache by the first key.
 */
package org.valvivik.framework.jfreechart.utils;

public interface Constants {
	/**
	 * Cache name: dorado.web.chart.cache.name
	 */
	String STORAGE_CHART_CACHE_NAME = "dorado.web.chart.cache.name";
	String ELEMENT_IN_CACHE_NAME = "dorado.web.chart.cache.element.name";
}
