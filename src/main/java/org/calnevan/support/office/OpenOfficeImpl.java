/*
 * Converts a document to PDF with JODConverter through an OpenOffice service reached over a local
 * socket, supplying the first step of the Office2Swf pipeline.
 */
package org.calnevan.support.office;

import com.artofsolving.jodconverter.DocumentConverter;
import com.artofsolving.jodconverter.openoffice.connection.OpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.converter.OpenOfficeDocumentConverter;

import java.io.File;
import java.net.ConnectException;

import org.apache.log4j.Logger;
import org.calnevan.support.pdf2swf.Office2Swf;

public class OpenOfficeImpl extends Office2Swf {

	private static final Logger logger = Logger.getLogger(OpenOfficeImpl.class);

	public OpenOfficeImpl(String docFilePath, String filename) {
		super(docFilePath, filename);
	}

	@Override
	public void convertDOC2PDF() throws ConnectException {

		File inputFile = new File(docFilePath);

		// 构造输出文件
		File outputFile = new File(pdfFilePath);

		// Connects on the library's default port, so an OpenOffice instance must already be
		// listening there.
		OpenOfficeConnection connection = new SocketOpenOfficeConnection(SocketOpenOfficeConnection.DEFAULT_PORT);
		try {
			connection.connect();
			DocumentConverter converter = new OpenOfficeDocumentConverter(connection);
			// The converter picks the target format from the output file's .pdf extension.
			converter.convert(inputFile, outputFile);
		} catch (ConnectException cex) {
			logger.error("", cex);
			// Rethrown after logging so run() skips the SWF step.
			throw cex;
		} finally {
			// Disconnects after both success and failure.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}

	}

}
