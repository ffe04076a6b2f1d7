/* Stand-in for the Dorado 5 runtime: makes file loaders. */
package com.bstek.dorado.common.fileloader;

public class FileLoaderFactory {
	public static FileLoader createResourceLoader() {
		return new FileLoader();
	}
}
