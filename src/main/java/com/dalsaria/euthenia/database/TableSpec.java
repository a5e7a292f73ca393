/*
 * Mutable holder for a query's table name, column projection, selection clause and sort keys; the
 * arrays are kept and returned as the same references, so callers share them.
 */
package com.dalsaria.euthenia.database;

public class TableSpec {

	private String tableName;
	private String[] columns;
	private String selection;
	private String[] sortKeys;

	/**
	 * Leaves every field null until the setters or the other constructor fill them.
	 */
	public TableSpec() {
	}

	public TableSpec(String tableName, String[] columns) {
		this.tableName = tableName;
		this.columns = columns;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}



	public void setSortKeys(String[] sortKeys) {
		this.sortKeys = sortKeys;
	}

	public String[] getSortKeys() {
		return sortKeys;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getColumns() {
		return columns;
	}

	public String getSelection() {
		return selection;
	}
}
