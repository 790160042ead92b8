/*
 * Holds a list of method entries; the stored list is returned directly, so it is null until set
 * and is shared with callers.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class MethodsType {
	List<MethodType> method;

	public MethodsType(){}
	
	public MethodsType(List<MethodType> method) {
		super();
		this.method = method;
	}

	public List<MethodType> getMethod() {
		return method;
	}

	public void setMethod(List<MethodType> method) {
		this.method = method;
	}

	@Override
	public String toString() {
		return "MethodsType [method=" + method + "]";
	}
	
	
}
