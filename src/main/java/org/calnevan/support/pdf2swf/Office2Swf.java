/*
 * Runs a two-step conversion on its own thread: a subclass turns the source document into a PDF,
 * then the external pdf2swf program turns that PDF into an SWF. The constructors derive every path
 * from one directory and one file name. The executable path and Chinese language pack directory
 * are static, so whatever the last constructor or setter stored is shared by all instances. run()
 * sleeps a random time, calls convertDOC2PDF and then convertPDF2SWF, and logs any exception
 * instead of passing it on.
 */
package org.calnevan.support.pdf2swf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.calnevan.util.FileUtils;
import org.calnevan.util.StringUtils;

/**
 * Office文档先转换为PDF，再通过pdf2swf转换为SWF的转换线程
 **/

public abstract class Office2Swf extends Thread {

	private static final Logger logger = Logger.getLogger(Office2Swf.class);

	/**
	 * Full source path, built by plain concatenation, so the directory must end in a separator, as
	 * in "f:\\" + "1.docx".
	 */
	protected String docFilePath = "";
	protected String pdfFilePath = "";
	protected String swfFilePath = "";
	protected String htmlFilePath = "";
	/**
	 * Holds the output name, the source's simple name plus ".swf", not the source file name.
	 */
	private String filename = "";
	// 中文字体支持
	protected static String languageDir = "";
	/**
	 * Static, so setPdf2swf_exe_path on one instance changes the executable used by every
	 * instance.
	 */
	protected static String pdf2swf_exe_path = "";

	/**
	 * @param docFilePath
	 *            要转换的文件所在目录，也是生成的swf文件目录
	 * @param filename
	 *            要转换的word,ppt .etc 文件名
	 * @param pdf2swf_exe_path
	 *            pdf2swf.exe路径含文件名
	 * @param languageDir
	 *            xpdf中文语言包目录
	 */
	public Office2Swf(String docFilePath, String filename, String pdf2swf_exe_path, String languageDir) {
		this.docFilePath = docFilePath + filename;
		pdfFilePath = docFilePath + FileUtils.getFileSimpleName(filename) + "." + FileType.PDF.toString().toLowerCase();
		htmlFilePath = docFilePath + FileUtils.getFileSimpleName(filename) + "."
				+ FileType.HTML.toString().toLowerCase();
		swfFilePath = docFilePath;
		this.filename = FileUtils.getFileSimpleName(filename) + "." + FileType.SWF.toString().toLowerCase();
		// Assigning through this still writes the shared static fields.
		this.pdf2swf_exe_path = pdf2swf_exe_path;
		this.languageDir = languageDir;
	}

	/**
	 * @param docFilePath
	 *            要转换的文件所在目录，也是生成的swf文件目录
	 * @param filename
	 *            要转换的word,ppt .etc 文件名
	 */
	public Office2Swf(String docFilePath, String filename) {
		this.docFilePath = docFilePath + filename;
		pdfFilePath = docFilePath + FileUtils.getFileSimpleName(filename) + "." + FileType.PDF.toString().toLowerCase();
		htmlFilePath = docFilePath + FileUtils.getFileSimpleName(filename) + "."
				+ FileType.HTML.toString().toLowerCase();
		swfFilePath = docFilePath;
		this.filename = FileUtils.getFileSimpleName(filename) + "." + FileType.SWF.toString().toLowerCase();
		// 设置默认值，服务器自己可重新设置
		// 获取classpath
		String classpath = new File(URI.create(ClassLoader.getSystemClassLoader().getResource("").toString())).getPath();
		File pdf2swf = new File(classpath + File.separator + "pdf2swf" + File.separator + "pdf2swf.exe");
		logger.info(pdf2swf.getPath());
		// The static value is replaced only when the file exists; otherwise the earlier value,
		// initially empty, stays.
		if (pdf2swf.exists()) {
			this.pdf2swf_exe_path = pdf2swf.getPath();
		}
		File languageDirFile = new File(
				classpath + File.separator + "pdf2swf" + File.separator + "xpdf-chinese-simplified" + File.separator);
		logger.info(languageDirFile.getPath());
		if (languageDirFile.exists()) {
			this.languageDir = languageDirFile.getPath();
		}
	}

	public static String getPdf2swf_exe_path() {
		return pdf2swf_exe_path;
	}

	public void setPdf2swf_exe_path(String pdf2swf_exe_path) {
		this.pdf2swf_exe_path = pdf2swf_exe_path;
	}

	public void setLanguageDir(String languageDir) {
		this.languageDir = languageDir;
	}

	public enum FileType {
		DOC, PPT, XLS, DOT, DOCX, PPTX, XLSX, DOTX, PDF, SWF, HTML
	}

	public void run() {
		try {
			Random random;
			try {
				random = new Random();
				// Waits up to 9999 ms before converting; an interrupt only cuts the wait short,
				// and conversion still goes ahead.
				int sleepTime = random.nextInt(10000);
				logger.info("休眠：" + sleepTime);
				this.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 将DOC转换成PDF
			// 该句调用具体实现类中的实现方法
			convertDOC2PDF();
			// 将PDF转换成SWF
			convertPDF2SWF();

		} catch (Exception e) {
			logger.error("转换文件错误", e);
		}
	}

	// 将DOC转换成PDF
	public abstract void convertDOC2PDF() throws Exception;

	// 将PDF转换为SWF文件
	public String convertPDF2SWF() throws Exception {
		// Reports tool failures as a returned status string rather than an exception; run()
		// ignores that value.
		logger.warn("转换" + pdfFilePath + "\n" + swfFilePath);
		File dest = new File(swfFilePath);
		// 如果不存在文件路径，则创建该路径
		if (!dest.exists())
			dest.mkdirs();
		File source = new File(pdfFilePath);
		// A missing PDF returns a message without starting the tool.
		if (!source.exists()) {
			return "源文件不存在";
		}

		// 拼接pdf2swf命令：-o 输出文件，-s languagedir 中文语言包目录，-T 9 flash版本
		List<String> command = new ArrayList<String>();
		// Each argument is its own array element, so paths containing spaces need no quoting.
		command.add(pdf2swf_exe_path);
		command.add(pdfFilePath);
		command.add("-o");
		command.add(swfFilePath + File.separator + filename);
		// The -s font option is left out when no language directory is known.
		if (!StringUtils.isEmpty(languageDir)) {
			command.add("-s");
			command.add("languagedir=" + languageDir);
		}
		command.add("-T");
		command.add("9");

		Process pro = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pro.getInputStream()));

		String info = "";
		String line = "";
		// Output is gathered line by line. The first line whose first word is FATAL ends reading
		// and returns either the copy-protection message or all output gathered so far.
		while ((line = bufferedReader.readLine()) != null) {
			try {
				info = info + line + "\n";
				if (!line.split(" ")[0].equals("FATAL")) {
					continue;
				}
				logger.warn("转换失败..." + "\n" + info);
				if (line.indexOf("PDF disallows copying") != -1) {
					logger.warn("PDF不允许复制！");
					return "PDF不允许复制！";
				} else {
					return info;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// When no FATAL line appears, the result is the process exit code as text, such as
			// "0".
			pro.waitFor();
			return pro.exitValue() + "";
		} catch (InterruptedException e) {
			logger.error("", e);
			return info;
		}
	}
}
