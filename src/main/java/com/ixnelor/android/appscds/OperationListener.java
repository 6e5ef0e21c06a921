package com.ixnelor.android.appscds;

/**
 * 定义用户操作监听器。
 */
public interface OperationListener {
	/**
	 * The four sort orders that PopupMenu offers.
	 */
	public void onSortBySizeAscending();
	
	public void onSortByNameAscending();
	
	public void onSortByNameDescending();
	
	public void onSortBySizeDescending();
}
