/*
 * Stand-in for JACOB's com.jacob.com.Dispatch: the real one drives COM automation, which needs Windows and
 * Microsoft Office. Only the members JacobImpl calls. "Open" remembers the document; "SaveAs" converts it with
 * LibreOffice (soffice --headless --convert-to pdf|html|txt); "Close" forgets it.
 */
package com.jacob.com;

import java.io.File;

public class Dispatch {

	public static final int Method = 1;

	/** 打开的文档路径 */
	String document;

	/**
	 * wFlags and uArgErr are ignored here; JACOB passes them to the COM call.
	 */
	public static Variant invoke(Dispatch target, String name, int wFlags, Object[] args, int[] uArgErr) {
		if ("Open".equals(name)) {
			Dispatch doc = new Dispatch();
			doc.document = String.valueOf(args[0]);
			return new Variant(doc);
		}
		if ("SaveAs".equals(name)) {
			saveAs(target.document, new File(String.valueOf(args[0])), ((Variant) args[1]).getInt());
		}
		return new Variant(null);
	}

	public static Variant call(Dispatch target, String name, Object... args) {
		if ("Close".equals(name)) {
			target.document = null;
		}
		return new Variant(null);
	}

	/** Office的SaveAs格式号：Word 17、PowerPoint 32、Excel 57为PDF，10、20、44为HTML，7为文本 */
	private static void saveAs(String document, File dest, int format) {
		String ext = format == 17 || format == 32 || format == 57 ? "pdf" : format == 7 ? "txt" : "html";
		File outDir = dest.getAbsoluteFile().getParentFile();
		String profile = new File(System.getProperty("java.io.tmpdir"), "jacob-stand-in-soffice").toURI().toString();
		try {
			Process p = new ProcessBuilder("soffice", "-env:UserInstallation=" + profile, "--headless", "--convert-to", ext,
					"--outdir", outDir.getPath(), document).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("soffice exited with " + p.exitValue());
			}
		} catch (Exception e) {
			throw new IllegalStateException("SaveAs failed: " + document, e);
		}
		String base = new File(document).getName().replaceFirst("\\.[^.]*$", "");
		File produced = new File(outDir, base + "." + ext);
		if (!produced.exists() || !produced.equals(dest.getAbsoluteFile()) && !produced.renameTo(dest)) {
			throw new IllegalStateException("SaveAs produced no " + dest);
		}
	}
}
