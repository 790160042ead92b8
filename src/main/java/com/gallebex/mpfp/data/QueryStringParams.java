package com.gallebex.mpfp.data;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class is to  create and manage query string parameters
 * For eg, userToken=<token>
 *            version=1-0
 *            
 * of type
 *    paramName=ParamValue
 *    paramName=encoded(ParamValue)
 * This Class will create query string
 *     str = paramName1=ParamValue1&paramName2=encoded(ParamValue2)......&so on....
 */
public class QueryStringParams {
	
	List<QueryParam> params;

	/**
	 * Constructor which initializes with provided list of 
	 * query string parameters 
	 * @param params
	 */
	public QueryStringParams(List<QueryParam> params) {
		// The given list is kept, not copied, so later add calls also change the caller's list.
		this.params = params;
	}

	/**
	 * default constructor
	 */
	public QueryStringParams() {
		this.params = new ArrayList<QueryParam>();
	}

	
	@Override
	public String toString() {
		return "QueryStringParams [params=" + params + "]";
	}

	public void add(QueryParam queryParam) {
		params.add(queryParam);
		
	}
	public List<QueryParam> getParams() {
		return params;
	}

	public void setParams(List<QueryParam> params) {
		this.params = params;
	}
	
	/*
	 * returns query string. encode flag is used to determine whether the particular 
	 * query string parameter is to be encoded or not
	 */
	public String getQueryString() {
		String str="";
		// Parameters are joined with "&" in list order, and only those with encode set are
		// URL-encoded. a=1 plus an encoded b="x y" gives "a=1&b=x+y"; an empty list gives "".
		for (QueryParam p :params) {
			if (str.length()>0)
				str +="&";
			if ((p.encode)){
				str +=p.param+"="+URLEncoder.encode(p.value);
			} else
				str +=p.param+"="+p.value;
			
		}
		return str;
	}
}
