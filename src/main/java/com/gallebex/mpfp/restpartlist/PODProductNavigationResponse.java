/*
 * Pairs an application area from the restmodel package with a data area that holds products,
 * forming one response object.
 */
package com.gallebex.mpfp.restpartlist;

import com.gallebex.mpfp.restmodel.ApplicationAreaType;

/**
 * Both parts are optional here; the getters return null until the constructor or a setter supplies
 * them.
 */
public class PODProductNavigationResponse extends BaseModel{
	ApplicationAreaType applicationArea;
	PODProductNavigationResponseDataAreaType dataArea;

	public PODProductNavigationResponse(){}
	
	public PODProductNavigationResponse(ApplicationAreaType applicationArea,
			PODProductNavigationResponseDataAreaType dataArea) {
		super();
		this.applicationArea = applicationArea;
		this.dataArea = dataArea;
	}

	public ApplicationAreaType getApplicationArea() {
		return applicationArea;
	}

	public void setApplicationArea(ApplicationAreaType applicationArea) {
		this.applicationArea = applicationArea;
	}

	public PODProductNavigationResponseDataAreaType getDataArea() {
		return dataArea;
	}

	public void setDataArea(PODProductNavigationResponseDataAreaType dataArea) {
		this.dataArea = dataArea;
	}

	@Override
	public String toString() {
		// Prints under the label PartListResponse rather than the class name, so log searches need
		// that text; the nested areas print through their own toString.
		return "PartListResponse [applicationArea=" + applicationArea
				+ ", dataArea=" + dataArea + "]";
	}
	

}
