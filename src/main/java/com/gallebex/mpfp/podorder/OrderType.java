/*
 * Pairs an order header with its lines container, the two parts of one order. Both are held by
 * reference and stay null after the no-argument constructor until the setters run.
 */
package com.gallebex.mpfp.podorder;

import com.gallebex.mpfp.restpartlist.HeaderType;

public class OrderType {
    
    HeaderType header;
    OrderLinesType lines;
    
    public OrderType(){
    	
    }
    
	public OrderType(HeaderType header, OrderLinesType lines) {
		super();
		this.header = header;
		this.lines = lines;
	}
	
	public HeaderType getHeader() {
		return header;
	}
	
	public void setHeader(HeaderType header) {
		this.header = header;
	}
	
	public OrderLinesType getLines() {
		return lines;
	}
	
	public void setLines(OrderLinesType lines) {
		this.lines = lines;
	}

	@Override
	public String toString() {
		return "OrderType [header=" + header + ", lines=" + lines + "]";
	}
    

}
