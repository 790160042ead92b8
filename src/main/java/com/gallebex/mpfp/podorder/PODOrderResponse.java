/*
 * Holds a response to an order: an application area and a data area, both held by reference and
 * null after the no-argument constructor until set.
 */
package com.gallebex.mpfp.podorder;

import com.gallebex.mpfp.restmodel.ApplicationAreaType;

public class PODOrderResponse {
    
    ApplicationAreaType applicationArea;
    PODOrderResponseDataAreaType dataArea;
    
    public PODOrderResponse(){
    	
    }

	public PODOrderResponse(ApplicationAreaType applicationArea,
			PODOrderResponseDataAreaType dataArea) {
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

	public PODOrderResponseDataAreaType getDataArea() {
		return dataArea;
	}

	public void setDataArea(PODOrderResponseDataAreaType dataArea) {
		this.dataArea = dataArea;
	}

	/**
	 * Nests the two parts' own toString output, printing "null" for a part that is not set.
	 */
	@Override
	public String toString() {
		return "PODOrderResponse [applicationArea=" + applicationArea
				+ ", dataArea=" + dataArea + "]";
	}
    
    

}
