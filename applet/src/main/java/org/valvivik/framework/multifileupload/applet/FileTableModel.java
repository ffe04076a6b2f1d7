/*
 * Presents a list of RowDataBean rows as a Swing table: each row bean's data array supplies that
 * row's cells, and the names array supplies both the headers and the column count. The list is
 * kept by reference, so getDataList hands the upload code and renderer the very beans the table
 * shows. None of the mutators fire table events, so callers refresh the view themselves.
 */
package org.valvivik.framework.multifileupload.applet;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FileTableModel extends AbstractTableModel {
    String[] names;
    List dataList;
    public FileTableModel(String[] names,List dataList){
        this.names = names;
        this.dataList = dataList;
    }

    public void insertNewRow(RowDataBean bean){
        dataList.add(bean);
    }
    public void insertMultiRow(List ls){
        Iterator iter = ls.iterator();
        while(iter.hasNext()){
            dataList.add(iter.next());
        }
    }

    public void deleteRow(int rowIndex){
        dataList.remove(rowIndex);
    }

    public int getColumnCount(){
        return names.length;
    }
    public int getRowCount(){
        return dataList.size();
    }
    /**
     * Reads the cell straight from the bean's array, so col must be a valid index into that row's
     * array.
     */
    public Object getValueAt(int row,int col){
      RowDataBean bean = (RowDataBean)dataList.get(row);
      Object[] obj = bean.getData();

    	
      return obj[col];
    }
    public String getColumnName(int column){
        return names[column];
    }
    /**
     * Takes the type from row 0's value, so it holds only while the list has at least one row and
     * that cell is non-null.
     */
    public Class getColumnClass(int col){
        return getValueAt(0,col).getClass();
    }
    public boolean isCellEditable(int row,int col){
        return false;
    }
    /**
     * Writes into the bean's array in place without firing an event; MyFilePart fires the cell
     * update for column 1 itself.
     */
    public void setValueAt(Object aValue,int row,int column){
        RowDataBean bean = (RowDataBean)dataList.get(row);
         Object[] obj = bean.getData();
         obj[column] = aValue;
    }

	public String[] getNames() {
		return names;
	}

	public List getDataList() {
		return dataList;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
    
    
}
