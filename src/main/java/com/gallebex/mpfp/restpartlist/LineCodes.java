/*
 * Keeps a list of code strings and joins them into a single comma-separated line.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineCodes extends BaseModel{
	List<String> lineCode;

	public LineCodes(){}
	
	public LineCodes(List<String> lineCode) {
		super();
		this.lineCode = lineCode;
	}
	
	/**
	 * Creates an empty list on the first call, so this getter never returns null, and codes added
	 * to the result stay in this object.
	 */
	public List<String> getLineCode() {
		if(lineCode == null)
			lineCode=new ArrayList<String>();
		return lineCode;
	}

	public void setLineCode(List<String> lineCode) {
		this.lineCode = lineCode;
	}

	@Override
	public String toString() {
		return "LineCodes [lineCode=" + lineCode + "]";
	}
	
	/**
	 * Joins with ", ": [A, B] gives "A, B"; a null list gives an empty string and no list is
	 * created.
	 */
	public String lineCodeAsString (){
		String line = "";
		if(lineCode != null){
			Iterator<String> i = lineCode.iterator();
			while(i.hasNext()){
				if(line.length() >0)
					line+=", ";
				line += i.next();
			}
		}
		return line;
	}
	
	
	
}
