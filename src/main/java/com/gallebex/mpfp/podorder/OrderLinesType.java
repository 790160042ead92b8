/*
 * Wraps the list of order lines for an order; the list is stored by reference, not copied, and
 * stays null until set.
 */
package com.gallebex.mpfp.podorder;

import java.util.List;

public class OrderLinesType {
    
    List<OrderLineType> line;
    
    public OrderLinesType(){
    	
    }

	public OrderLinesType(List<OrderLineType> line) {
		super();
		this.line = line;
	}

	public List<OrderLineType> getLine() {
		return line;
	}

	public void setLine(List<OrderLineType> line) {
		this.line = line;
	}

	@Override
	public String toString() {
		return "OrderLinesType [line=" + line + "]";
	}
     

}
