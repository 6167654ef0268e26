/*
 * Computes one page of a paged result from the requested page number, page size and total row
 * count. The constructor derives the page count, clamps the page number into range and works out
 * the half-open row range of that page. The page's items are supplied afterwards by the caller
 * through setPageItems.
 */
package org.calnevan.manager.database;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果：页码从1开始，beginRecordNum为本页第一行的序号(从0开始)，endRecordNum为本页最后一行之后的序号
 */
public class CurrentPage<E> {

	private int pageNo;
	private int pageSize;
	private int rowCount;
	private int pageNum;
	private int beginRecordNum;
	private int endRecordNum;
	private List<E> pageItems = new ArrayList<E>();

	public CurrentPage(int pageNo, int pageSize, int rowCount) {
		this.pageSize = pageSize;
		this.rowCount = rowCount;
		// Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3 pages; a page size of 0
		// or less gives 0 pages.
		this.pageNum = pageSize > 0 ? (rowCount + pageSize - 1) / pageSize : 0;
		// Clamps to 1..pageNum, so page 5 of 3 becomes 3; with 0 pages the result is still 1.
		this.pageNo = Math.max(1, Math.min(pageNo, pageNum));
		this.beginRecordNum = (this.pageNo - 1) * pageSize;
		// Page 3 of 25 rows at size 10 gives begin 20 and end min(30, 25) = 25; with no rows both
		// are 0.
		this.endRecordNum = Math.min(beginRecordNum + pageSize, rowCount);
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getBeginRecordNum() {
		return beginRecordNum;
	}

	public int getEndRecordNum() {
		return endRecordNum;
	}

	public List<E> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<E> pageItems) {
		this.pageItems = pageItems;
	}
}
