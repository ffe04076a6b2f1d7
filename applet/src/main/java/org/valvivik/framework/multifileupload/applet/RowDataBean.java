/*
 * Holds the per-row state shared by the table model, renderer, applet and upload threads. data is
 * {absolute path, Long bytes sent}. status is 0 for waiting or failed, 1 for uploading and 2 for
 * uploaded, as the applet and ProgressThread set it. fileSize is filled in later by the renderer,
 * while uploadedSize and uploadCompleted are advanced by MyFilePart.
 */
package org.valvivik.framework.multifileupload.applet;

public class RowDataBean {
    private int rowNumber;
    private Object[] data;
    private int status;
    /**
     * Zero means the renderer has not yet measured the path.
     */
    private int fileSize=0;
    private int uploadedSize;
    private boolean uploadCompleted;


    public Object[] getData() {
      return data;
    }
    public void setData(Object[] data) {
      this.data = data;
    }
    public void setStatus(int status) {
      this.status = status;
    }
    public void setRowNumber(int rowNumber) {
      this.rowNumber = rowNumber;
    }
    public void setFileSize(int fileSize) {
      this.fileSize = fileSize;
    }
    public void setUploadedSize(int uploadedFileSize) {
      this.uploadedSize = uploadedFileSize;
    }
    public void setUploadCompleted(boolean uploadCompleted) {
      this.uploadCompleted = uploadCompleted;
    }
    public int getRowNumber() {
      return rowNumber;
    }
    public int getStatus() {
      return status;
    }
    public int getFileSize() {
      return fileSize;
    }
    public int getUploadedSize() {
      return uploadedSize;
    }
    public boolean isUploadCompleted() {
      return uploadCompleted;
    }
}
