/*
 * Converts Office documents to PDF or HTML by driving the matching Office application through COM
 * with JACOB, and serves as the document-to-PDF step of the Office2Swf pipeline. A static table
 * maps each upper-case file extension to the application, its document collection property and the
 * PDF and HTML SaveAs format codes. convertDOC2PDF and convertDOC2HTML look up the extension,
 * split the entry and call officeto, which opens the file, saves it in the requested format and
 * quits the application.
 */
package org.calnevan.support.office;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.calnevan.support.pdf2swf.Office2Swf;
import org.calnevan.util.FileUtils;
import org.calnevan.util.StringUtils;

/**
 * office文件转换
 */
public class JacobImpl extends Office2Swf {
	private static Logger log = Logger.getLogger(JacobImpl.class);

	/**
	 * @param docFilePath
	 *            要转换的文件所在目录
	 * @param filename
	 *            要转换的word,ppt .etc 文件名
	 * @param pdf2swf_exe_path
	 *            pdf2swf.exe路径含文件名
	 * @param languageDir
	 *            xpdf中文语言包目录
	 */
	public JacobImpl(String docFilePath, String filename, String pdf2swf_exe_path, String languageDir) {
		super(docFilePath, filename, pdf2swf_exe_path, languageDir);
	}

	public JacobImpl(String docFilePath, String filename) {
		super(docFilePath, filename);
	}

	/**
	 * These codes are passed as the SaveAs format argument; the officeto javadoc pairs 17 with
	 * Word PDF and 10 with Word HTML.
	 */
	public static final int WORD_PDF = 17;
	public static final int PPT_PDF = 32;
	public static final int EXCEL_PDF = 57;

	public static final int WORD_HTML = 10;
	public static final int PPT_HTML = 20;
	public static final int EXCEL_HTML = 44;

	public static final int WORD_TXT = 7;

	static final int wdDoNotSaveChanges = 0;
	static final int wdSaveChanges = -1;
	static final int wdPromptToSaveChanges = -2;

	/**
	 * Each entry is a comma-separated string read by index: application, collection property, PDF
	 * code, HTML code. Keys are FileType names such as "DOCX".
	 */
	static Map<String, String> activeXNames = new HashMap<String, String>();

	static {

		/**
		 * [0] [1] [2] [3]<br>
		 * ActiveXName,PropertyName,To_PDF ,To_HTML<br>
		 */
		activeXNames.put(FileType.DOC.toString(), "Word.Application,Documents," + WORD_PDF + "," + WORD_HTML);
		activeXNames.put(FileType.PPT.toString(), "PowerPoint.Application,Presentations," + PPT_PDF + "," + PPT_HTML);
		activeXNames.put(FileType.XLS.toString(), "Excel.Application,Workbooks," + EXCEL_PDF + "," + EXCEL_HTML);
		activeXNames.put(FileType.DOCX.toString(), "Word.Application,Documents," + WORD_PDF + "," + WORD_HTML);
		activeXNames.put(FileType.PPTX.toString(), "PowerPoint.Application,Presentations," + PPT_PDF + "," + PPT_HTML);
		activeXNames.put(FileType.XLSX.toString(), "Excel.Application,Workbooks," + EXCEL_PDF + "," + EXCEL_HTML);
	}

	/**
	 * 转换文件
	 * 
	 * @param srcPath
	 *            转换源文件路径
	 * @param destPath
	 *            转换目标文件路径
	 * @param activexName
	 *            转换class名
	 * @param itype
	 *            转换格式word 17-pdf, 10-html,7-txt <br>
	 *            ppt32-pdf,20-html
	 * @return 转换是否成功
	 */
	public static boolean officeto(String srcPath, String destPath, String activexName, String propertyName, int itype) {
		ActiveXComponent app = null;
		try {
			// A new application instance is created for each call and kept hidden.
			app = new ActiveXComponent(activexName); // 创建对象

			app.setProperty("Visible", new Variant(false));

			// propertyName selects the document collection, such as Documents for Word, whose Open
			// method loads srcPath.
			Dispatch docs = app.getProperty(propertyName).toDispatch();

			log.info("打开文档..." + srcPath);
			Dispatch doc = Dispatch.invoke(docs, "Open", Dispatch.Method, new Object[] { srcPath, new Variant(false),
					new Variant(true) }, new int[1]).toDispatch();
			log.info("转换文档为" + destPath);
			File tofile = new File(destPath);
			// Any existing target file is removed before SaveAs writes the converted output.
			if (tofile.exists()) {
				tofile.delete();
			}
			Dispatch.invoke(doc, "SaveAs", Dispatch.Method, new Object[] { destPath, new Variant(itype) }, new int[1]);
			// Closes with false so the source document is not saved back.
			Dispatch.call(doc, "Close", new Object[] { false });
			// Reached only when open, save and close all succeed; any exception instead returns
			// false after logging.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Error:文档转换失败：", e);
			return false;
		} finally {
			// Quit and the COM thread release run after both success and failure, so the Office
			// application is ended even when conversion fails.
			if (app != null) {
				app.invoke("Quit", new Variant[0]);
			}

			ComThread.Release();
		}
	}

	public void convertDOC2PDF() throws Exception {
		String type = FileUtils.getFileSuffixNoDot(docFilePath);
		// Extensions with no entry, such as PDF, skip conversion silently. For "report.docx" the
		// key DOCX gives x[2] = "17", which becomes the SaveAs format.
		if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(activeXNames.get(type.toUpperCase()))) {
			String[] x = activeXNames.get(type.toUpperCase()).split(",");

			// A false result becomes an exception, so run() logs it and never reaches the SWF
			// step.
			if (!officeto(docFilePath, pdfFilePath, x[0], x[1], Integer.parseInt(x[2]))) {
				throw new Exception("文档转换失败：" + docFilePath);
			}
		}

	}

	public void convertDOC2HTML() {
		// Unlike convertDOC2PDF, failures here are neither reported nor thrown, and a path with no
		// dot does nothing.
		int doti = docFilePath.lastIndexOf(".");
		if (doti != -1) {
			String type = docFilePath.substring(doti + 1).trim();
			if (StringUtils.isNotEmpty(activeXNames.get(type.toUpperCase()))) {
				String[] x = activeXNames.get(type.toUpperCase()).split(",");

				// Index 3 picks the HTML format code, for example 10 for Word files.
				officeto(docFilePath, htmlFilePath, x[0], x[1], Integer.parseInt(x[3]));
			}
		}

	}

	public static void main(String args[]) {
		// 需要转换的文件
		JacobImpl impl1 = new JacobImpl("f:\\", "1.pdf");
		JacobImpl impl2 = new JacobImpl("f:\\", "2.pdf");
		JacobImpl impl3 = new JacobImpl("f:\\", "3.pdf");
		JacobImpl impl4 = new JacobImpl("f:\\", "4.pdf");
		impl1.run();
		impl2.run();
		impl3.run();
		impl4.run();
	}

}
