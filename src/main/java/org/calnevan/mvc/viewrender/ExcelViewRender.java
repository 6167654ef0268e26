/*
 * Streams an ExcelViewModel to the client as a downloadable spreadsheet. render casts the returned
 * object and sets attachment headers. ToExcelUtils then builds a workbook from the model's sheets,
 * and the workbook is written straight to the response stream.
 */
package org.calnevan.mvc.viewrender;

import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.Controller;
import org.calnevan.core.ViewRender;
import org.calnevan.mvc.viewmodel.excel.ExcelViewModel;
import org.calnevan.mvc.viewmodel.excel.ToExcelUtils;

/**
 * Excel处理 {ExcelViewModel}
 * 
 */
public class ExcelViewRender implements ViewRender
{
	private final static Logger logger = Logger.getLogger(ExcelViewRender.class);

	@SuppressWarnings("resource")
	public void render(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response, Object obj, String charset,
			Controller controller, Action action) throws Exception
	{
		OutputStream os = null;
		ExcelViewModel toExcelBean = (ExcelViewModel) obj;

		logger.info("导出Excel：" + toExcelBean.getName());

		if (toExcelBean.getSheets() != null)
		{
			String contentType = "application/vnd.ms-excel;";
			String nameEncoding = toExcelBean.getNameEncoding();
			// A blank name encoding falls back to the request charset, so URLEncoder.encode below
			// is always given a named encoding.
			if (nameEncoding == null || nameEncoding.trim().equals(""))
			{
				nameEncoding = charset;
			}
			// reset clears headers and buffered output set earlier, so only the attachment headers
			// and the workbook bytes reach the client.
			response.reset();
			response.setCharacterEncoding(charset);
			response.setContentType(contentType);
			// The file name is URL-encoded so that non-ASCII names fit in the header; for example,
			// a space becomes '+'.
			response.addHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(toExcelBean.getName(), nameEncoding) + "\"");
			// 获取输出流
			os = response.getOutputStream();
			// 创建工作簿并写入导出文件
			ToExcelUtils.createWorkbook(toExcelBean.isXlsx(), toExcelBean.getSheets(), toExcelBean.getToExcel()).write(os);
			if (os != null)
			{
				os.close();
			}
		}
		else
		{
			// With no sheets, nothing is written to the response and only this error is logged.
			logger.error("查询Excel数据为Null");
		}
	}
}
