/*
 * Builds a two-row workbook with ToExcelUtils.createWorkbook and SimpleToExcel, writes it to bytes
 * and reads it back with POI to check where each value landed. The title spans three columns
 * through setCells. The number cells keep their integer and decimal values. The formula cell keeps
 * its text and evaluates to 1+2.5+3 = 6.5.
 */
package org.calnevan.mvc.viewmodel.excel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

public class ToExcelUtilsTest {

	/**
	 * Row and column are zero-based, so cell(1, 3, ...) is D2.
	 */
	private ExcelCellBean cell(int row, int col, Object data) {
		ExcelCellBean bean = new ExcelCellBean();
		bean.setRow(row);
		bean.setCell(col);
		bean.setData(data);
		return bean;
	}

	@Test
	public void mergedTitleNumbersAndFormulaLandInTheirCells() throws Exception {
		ExcelCellBean title = cell(0, 0, "报表");
		// Spanning 3 cells from column 0 covers columns 0 to 2, which is the merged region A1:C1.
		title.setCells(3);
		ExcelCellBean sum = cell(1, 3, "SUM(A2:C2)");
		sum.setFormula(true);
		List<List<ExcelCellBean>> rows = new ArrayList<List<ExcelCellBean>>();
		rows.add(Arrays.asList(title));
		rows.add(Arrays.asList(cell(1, 0, 1), cell(1, 1, 2.5), cell(1, 2, 3), sum));
		// The map key becomes the sheet name.
		TreeMap<String, List<List<ExcelCellBean>>> data = new TreeMap<String, List<List<ExcelCellBean>>>();
		data.put("表1", rows);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ToExcelUtils.createWorkbook(true, data, new SimpleToExcel()).write(out);
		Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()));
		Sheet sheet = wb.getSheet("表1");
		assertEquals("A1:C1", sheet.getMergedRegion(0).formatAsString());
		assertEquals("报表", sheet.getRow(0).getCell(0).getStringCellValue());
		// C1 lies inside the merge and is not the title cell, so its thin border shows the style
		// is applied across the whole merged range.
		assertEquals(BorderStyle.THIN, sheet.getRow(0).getCell(2).getCellStyle().getBorderTop());
		assertEquals(2.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals("SUM(A2:C2)", sheet.getRow(1).getCell(3).getCellFormula());
		assertEquals(6.5, wb.getCreationHelper().createFormulaEvaluator().evaluate(sheet.getRow(1).getCell(3)).getNumberValue(), 0);
	}
}
