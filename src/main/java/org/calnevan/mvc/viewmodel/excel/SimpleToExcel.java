/*
 * Creates the style table for a workbook: a single cell style with thin borders on all four sides,
 * registered under DEFAULT_STYLE.
 */
package org.calnevan.mvc.viewmodel.excel;

import java.util.TreeMap;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 默认样式：细边框
 */
public class SimpleToExcel implements ToExcel {

	public TreeMap<String, CellStyle> renderStyles(Workbook wb) {
		TreeMap<String, CellStyle> styles = new TreeMap<String, CellStyle>();
		CellStyle style = wb.createCellStyle();
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		// Keyed by DEFAULT_STYLE, the name every cell carries until its style is changed.
		styles.put(ExcelCellBean.DEFAULT_STYLE, style);
		return styles;
	}
}
