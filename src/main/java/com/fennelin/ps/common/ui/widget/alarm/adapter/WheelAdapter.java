package com.fennelin.ps.common.ui.widget.alarm.adapter;

/**
 * Wheel adapter interface.
 *
 */
public interface WheelAdapter {
	/**
	 * Returns how many items the wheel holds; getItem is called with indexes below this count.
	 */
	public int getItemsCount() ;
	
	  /**
	   * Gets a Title Item
	   * 
	   * @param index the item index
	   * @return the title item text
	   */
	  public String getItem(int index);
	  
	  /**
	   * Gets maximum item length. It is used to determine the wheel width.
	   * If -1 is returned there will be used the default wheel width.
	   * 
	   * @return the maximum item length or -1
	   */
	  public int getMaximumLength();
}
