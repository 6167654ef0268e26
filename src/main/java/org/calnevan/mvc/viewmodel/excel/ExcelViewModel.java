/*
 * Collects named sheets of cell data for an Excel download, together with the file name, its
 * encoding and the xls/xlsx choice. It also holds the ToExcel implementation, SimpleToExcel unless
 * replaced, and an optional Workbook.
 */
package org.calnevan.mvc.viewmodel.excel;

import java.util.List;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelViewModel {

	private Workbook wb;
	//是否是xlsx
	boolean xlsx=false;
	//文件名
	private String name="";
	//文件名编码
	private String nameEncoding="UTF-8";
		
	/* 多工作簿数据
	 * 数据Map<sheetname,工作簿内数据> 
	 * 工作簿内数据List<每一行的数据>
	 * 每一行数据List<每一行的每一个单元格的数据>
	 * 
	 */
	private TreeMap<String,List<List<ExcelCellBean>>> sheets=new TreeMap<String,List<List<ExcelCellBean>>>();

	//转实现类
	private ToExcel toExcel=new SimpleToExcel();

	/**
	 * The extension follows the flag, so name "report" with isXlsx true becomes "report.xlsx"; a
	 * null or blank name falls back to the default base name.
	 */
	public ExcelViewModel(String name,boolean isXlsx){
		xlsx=isXlsx;
		if(name!=null&&!name.trim().equals("")){
			this.name=name+(xlsx?".xlsx":".xls");
		}else{
			this.name="未命名"+(xlsx?".xlsx":".xls");
		}
	}
	/**
	 * Leaves xlsx false, so "report" becomes "report.xls".
	 */
	public ExcelViewModel(String name){
		//默认转xls
		if(name!=null&&!name.trim().equals("")){
			this.name=name+".xls";
		}else{
			this.name="未命名.xls";
		}
	}

	public TreeMap<String,List<List<ExcelCellBean>>> getSheets() {
		return sheets;
	}
	public void setSheets(TreeMap<String,List<List<ExcelCellBean>>> sheets) {
		this.sheets = sheets;
	}
	public ToExcel getToExcel() {
		return toExcel;
	}
	public void setToExcel(ToExcel toExcel) {
		this.toExcel = toExcel;
	}
	public Workbook getWb() {
		return wb;
	}
	public void setWb(Workbook wb) {
		this.wb = wb;
	}
	public String getName() {
		return name;
	}
	/**
	 * Stores the name exactly as given; no extension is appended here.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getNameEncoding() {
		return nameEncoding;
	}
	public void setNameEncoding(String nameEncoding) {
		this.nameEncoding = nameEncoding;
	}
	
	/**
	 * The TreeMap keeps sheets in name order, not insertion order, and a repeated name replaces
	 * the earlier sheet's data.
	 */
	public void putSheet(String name,List<List<ExcelCellBean>> data){
		sheets.put(name, data);
	}
	public boolean isXlsx() {
		return xlsx;
	}
	/**
	 * Changes only the flag; the extension the constructor already added to name stays.
	 */
	public void setXlsx(boolean xlsx) {
		this.xlsx = xlsx;
	}
	
	
}
