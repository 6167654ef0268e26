package org.calnevan.core;

/**
 * 全局常用状态
 * 封装数据库应用中常用的数据  可以用作controller层的返回值
 * 
 */
public enum State {
	//数据操作-----
	/**
	 * 错误
	 */
	ERROR(-2),
	/**
	 * 操作失败
	 */
	FAIL(-1),
	/**
	 * 操作成功
	 */
	SUCCESS(1),
	/**
	 * 操作重复
	 */
	DUPLICATE(2),
	/**
	 * 警告
	 */
	WARNING(3),
	//----------------------------------
	//数据库------
	/**
	 * 存在
	 */
	EXIST(8),
	/**
	 * 不存在
	 */
	NOTEXIST(9),
	/**
	 * 空对象
	 */
	NULL(0);
	
	int value;
	State(int value){
		this.value=value;
	}
	
	public int value() {
		return value;
	}

}
