package org.valvivik.framework.jfreechart.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class ObjectStorage implements Constants {

	Cache cache;
	private static CacheManager cm;

	public ObjectStorage() {
		synchronized (ObjectStorage.class) {
			if (cm == null) {
				// The config file is looked up relative to this class's package, not the classpath
				// root.
				InputStream in = getClass().getResourceAsStream("dorado-jfreechart-ehcache.xml");
				try {
					cm = new CacheManager(in);
				} catch (CacheException e) {
					throw new RuntimeException(e);
				} finally {
					try {
						// in is null when the file is missing.
						if (in != null) in.close();
					} catch (IOException e) {
					}
				}
			}
			// All instances share one CacheManager. The cache is null if the XML defines no cache
			// with this name.
			cache = cm.getCache(STORAGE_CHART_CACHE_NAME);
		}
	}

	/**
	 * Get Object by key
	 * 
	 * @param objId
	 * @return null if no data cached
	 */
	public Object getStorageObject(String objId) {
		Element ele;
		try {
			ele = cache.get(objId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A key that was never stored, or has expired or been evicted, yields null rather than an
		// error.
		if (ele == null) {
			return null;
		}
		return ele.getValue();
	}

	/**
	 * Save chart to cache with key.
	 * 
	 * @param key
	 *            identify of cache object
	 * @param obj
	 *            cache object content
	 */
	public void storageObject(String key, Serializable obj) {
		Element ele = new Element(key, obj);
		// Putting a key that is already present replaces its earlier value.
		cache.put(ele);
	}

	/**
	 * Remove cached object
	 * 
	 * @param key
	 */
	public void removeObject(String key) {
		cache.remove(key);
	}
}
