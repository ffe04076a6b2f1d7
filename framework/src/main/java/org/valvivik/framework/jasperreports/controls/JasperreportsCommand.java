/*
 * Configures an update command that posts to a fixed report action path and carries the report
 * file, report type and data source as request parameters. Each setter keeps the value in its
 * field and also copies it into parameters() under an underscore-prefixed key.
 */
package org.valvivik.framework.jasperreports.controls;

import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.command.UpdateCommand;

public class JasperreportsCommand  extends UpdateCommand {
	private String jasperFile;
	private String reportType;
	private String dataSource;
	
	public String getReportType() {
		return reportType;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
		parameters().setString("_reportType", reportType);
	}
	public String getJasperFile() {
		return jasperFile;
	}
	public void setJasperFile(String jasperFile) {
		parameters().setString("_jasperFile", jasperFile);
		this.jasperFile = jasperFile;
	}
	
	public JasperreportsCommand(ViewModel viewModel, String id ) {
		super(viewModel, id);
		// Every new instance starts with this action path.
		super.setAction("/jasperresports.doradoJasperreports.d");
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		parameters().setString("_dataSource", dataSource);
		this.dataSource = dataSource;
	}

}
