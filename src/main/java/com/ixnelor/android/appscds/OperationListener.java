package com.ixnelor.android.appscds;

/**
 * 定义用户操作监听器。
 */
public interface OperationListener {
	/**
	 * Called when the user confirms; the other methods cover select, cancel and dismissal.
	 */
	public void onConfirm();
	
	public void onSelect();
	
	public void onCancel();
	
	public void onDismiss();
}
