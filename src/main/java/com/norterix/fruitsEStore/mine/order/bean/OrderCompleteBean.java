/*
 * Holds one list of untyped objects, which is read and replaced through its getter and setter.
 */
package com.norterix.fruitsEStore.mine.order.bean;

import java.util.List;

public class OrderCompleteBean {
	
	
	private List<Object > dataBean;

	public List<Object> getDataBean() {
		return dataBean;
	}

	public void setDataBean(List<Object> dataBean) {
		this.dataBean = dataBean;
	}
	
	
	
}
