/* Stand-in for the Dorado 5 runtime: walks the records of a dataset. */
package com.bstek.dorado.data;

import java.util.Iterator;

public class RecordIterator {
	private final Iterator records;

	RecordIterator(Iterator records) {
		this.records = records;
	}

	public boolean hasNext() {
		return records.hasNext();
	}

	public Record nextRecord() {
		return (Record) records.next();
	}
}
