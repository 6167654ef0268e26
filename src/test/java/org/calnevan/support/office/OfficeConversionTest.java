/*
 * Starts one headless soffice process for the whole class, listening on port 8100 with its own
 * profile in a temporary directory, and destroys it and its child processes afterwards. One test
 * converts a text file to PDF through OpenOfficeImpl and then to SWF with the executable at
 * stubs/pdf2swf, checking each output's leading bytes. The other test writes a .docx with Apache
 * POI and converts it with JacobImpl to PDF and HTML.
 */
package org.calnevan.support.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** OpenOfficeImpl连到本机8100端口的LibreOffice；JacobImpl经jacob替身调用LibreOffice */
public class OfficeConversionTest {

	private static Process office;
	private static File dir;

	@BeforeClass
	public static void startOffice() throws Exception {
		dir = Files.createTempDirectory("office").toFile();
		office = new ProcessBuilder("soffice", "-env:UserInstallation=" + new File(dir, "profile").toURI(), "--headless",
				"--norestore", "--accept=socket,host=localhost,port=8100;urp;").inheritIO().start();
		// Polls up to 120 times at 500 ms intervals, about one minute, until a connection to port
		// 8100 succeeds.
		for (int i = 0; i < 120; i++) {
			try {
				new Socket("localhost", 8100).close();
				return;
			} catch (Exception e) {
				Thread.sleep(500);
			}
		}
		throw new IllegalStateException("LibreOffice did not listen on 8100");
	}

	@AfterClass
	public static void stopOffice() {
		// Descendants are destroyed before the launched process itself, so its child processes are
		// not left running.
		office.descendants().forEach(ProcessHandle::destroy);
		office.destroy();
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so the first n chars are exactly the first n bytes,
	 * e.g. "%PDF" for a PDF or "FWS" for an SWF.
	 */
	private static String head(File file, int n) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").substring(0, n);
	}

	@Test
	public void openOfficeMakesPdfThenSwf() throws Exception {
		Files.write(new File(dir, "notes.txt").toPath(), "Sction 文档转换".getBytes("UTF-8"));
		OpenOfficeImpl impl = new OpenOfficeImpl(dir.getPath() + File.separator, "notes.txt");
		impl.convertDOC2PDF();
		assertEquals("%PDF", head(new File(dir, "notes.pdf"), 4));
		impl.setPdf2swf_exe_path(new File("stubs/pdf2swf").getAbsolutePath());
		// A result of "0" means the conversion succeeded; a missing source file yields a message
		// instead, as checked below.
		assertEquals("0", impl.convertPDF2SWF());
		assertEquals("FWS", head(new File(dir, "notes.swf"), 3));

		OpenOfficeImpl missing = new OpenOfficeImpl(dir.getPath() + File.separator, "missing.txt");
		assertEquals("源文件不存在", missing.convertPDF2SWF());
	}

	@Test
	public void jacobMakesPdfAndHtml() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText("Jacob 替身");
		FileOutputStream out = new FileOutputStream(new File(dir, "letter.docx"));
		doc.write(out);
		out.close();
		JacobImpl impl = new JacobImpl(dir.getPath() + File.separator, "letter.docx", "stubs/pdf2swf", "");
		impl.convertDOC2PDF();
		assertEquals("%PDF", head(new File(dir, "letter.pdf"), 4));
		impl.convertDOC2HTML();
		assertTrue(new String(Files.readAllBytes(new File(dir, "letter.html").toPath()), "UTF-8").contains("替身"));
	}
}
