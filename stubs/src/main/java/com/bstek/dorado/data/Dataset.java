/* Stand-in for the Dorado 5 runtime: a named list of records with a current record (the first). */
package com.bstek.dorado.data;

import java.util.ArrayList;
import java.util.List;

public class Dataset {
	private final String id;
	private final List records = new ArrayList();

	public Dataset(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void addRecord(Record record) {
		records.add(record);
	}

	public RecordIterator recordIterator() {
		return new RecordIterator(records.iterator());
	}

	public Record getCurrent() {
		return records.isEmpty() ? null : (Record) records.get(0);
	}

	public String getString(String field) {
		return getCurrent().getString(field);
	}
}
