/*
 * Callback through which a finished task reports whether loading succeeded.
 */
package com.jalbevel.fruitvegonlinemobile1.interfaces;

public interface TaskDoneCallBack {
	public void itemLoadSuccess(Boolean isLoad);
}
