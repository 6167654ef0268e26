package org.calnevan.mvc.viewmodel.excel;

import java.util.TreeMap;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

public interface ToExcel {

	/**
	 * 获取本次所有的单元格的样式
	 * @param wb 样式所属的工作簿
	 * @return 样式名到单元格样式的映射
	 */
	public TreeMap<String,CellStyle> renderStyles(Workbook wb);
	
}
