/*
 * Pairs a PODQuotesResponse with a CODListDetailResponse so both can travel as one object; either
 * may be null. The second field has the same name as its type, so inside this class that name in
 * an expression means the field.
 */
package com.gallebex.mpfp.data;

import com.gallebex.mpfp.restpartlist.CODListDetailResponse;

public class QuotesResponse {
	PODQuotesResponse PODQuoteResponseType;
	CODListDetailResponse CODListDetailResponse;
	public QuotesResponse(){
		
	}
	public QuotesResponse(PODQuotesResponse podquoteresponsetype,CODListDetailResponse  codlistdetailresponse){
		this.PODQuoteResponseType=podquoteresponsetype;
		this.CODListDetailResponse=codlistdetailresponse;
	}
	public PODQuotesResponse getPODQuoteResponseType() {
		return PODQuoteResponseType;
	}
	public void setPODQuoteResponseType(PODQuotesResponse pODQuoteResponseType) {
		PODQuoteResponseType = pODQuoteResponseType;
	}
	public CODListDetailResponse getCODListDetailResponse() {
		return CODListDetailResponse;
	}
	public void setCODListDetailResponse(CODListDetailResponse cODListDetailResponse) {
		CODListDetailResponse = cODListDetailResponse;
	}
	@Override
	public String toString() {
		return "QuotesResponse [PODQuoteResponseType=" + PODQuoteResponseType
				+ ", CODListDetailResponse=" + CODListDetailResponse + "]";
	}


}
