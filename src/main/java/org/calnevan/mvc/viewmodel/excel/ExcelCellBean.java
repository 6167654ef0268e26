/*
 * Describes one spreadsheet cell to be written: its zero-based position, how many rows and columns
 * it spans, an optional row height, a pixel size, the name of a style to look up, the value and
 * whether that value is a formula. Setters accept any value without checks.
 */
package org.calnevan.mvc.viewmodel.excel;

/**
 * Excel单元格数据：位置、合并范围、尺寸、样式名、数据和是否公式
 */
public class ExcelCellBean {

	/** 默认样式名 */
	public static final String DEFAULT_STYLE = "default";

	// 行号、列号(从0开始)
	private int row = 0;
	private int cell = 0;
	// 合并的行数、列数
	private int rows = 1;
	/**
	 * With the default spans of 1 the cell covers only its own position; a cell at row 2, cell 3
	 * with rows 2 and cells 3 covers rows 2 to 3 and columns 3 to 5.
	 */
	private int cells = 1;
	// 行高(磅)，-1为不设置
	private float rowHeight = -1;
	// 宽度、高度(像素)
	private int width = 0;
	private int height = 0;
	// 样式名
	private String classStyle = DEFAULT_STYLE;
	// 数据
	private Object data;
	// 数据是否为公式
	private boolean formula = false;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCell() {
		return cell;
	}

	public void setCell(int cell) {
		this.cell = cell;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCells() {
		return cells;
	}

	public void setCells(int cells) {
		this.cells = cells;
	}

	public float getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(float rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getClassStyle() {
		return classStyle;
	}

	public void setClassStyle(String classStyle) {
		this.classStyle = classStyle;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Any object type is accepted here; nothing checks it against the formula flag.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}
}
