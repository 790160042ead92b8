/*
 * A plain data holder filled field by field after the no-arg constructor. Its natural order, by
 * date and then by id, lets a list of these be sorted with Collections.sort. Every field can be
 * read and replaced through its getter and setter, and toString prints all of them.
 */
package com.gallebex.mpfp.dod;

import java.math.BigDecimal;
import com.gallebex.mpfp.restpartlist.LocationType;

/**
 * One order, quote or list of a document list. date is epoch milliseconds.
 */
public class DocumentListItem implements Comparable<DocumentListItem> {

	long id;
	String description;
	String confirmation;
	/**
	 * Compared as a raw long in compareTo, so two items tie on date only when their millisecond
	 * values are exactly equal.
	 */
	long date;
	LocationType location;
	/**
	 * BigDecimal keeps the amount exact; it stays null until set, and toString then prints null.
	 */
	BigDecimal amount;
	String orderType;
	String ponumber;
	String quoteTypeDescription;
	String comment;
	/**
	 * Defaults to false, so an item counts as not private until setPrivateList(true) is called.
	 */
	boolean privateList;

	public DocumentListItem() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public LocationType getLocation() {
		return location;
	}

	public void setLocation(LocationType location) {
		this.location = location;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPonumber() {
		return ponumber;
	}

	public void setPonumber(String ponumber) {
		this.ponumber = ponumber;
	}

	public String getQuoteTypeDescription() {
		return quoteTypeDescription;
	}

	public void setQuoteTypeDescription(String quoteTypeDescription) {
		this.quoteTypeDescription = quoteTypeDescription;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isPrivateList() {
		return privateList;
	}

	public void setPrivateList(boolean privateList) {
		this.privateList = privateList;
	}

	/**
	 * Orders by date, then by id, both ascending; callers reverse the sorted list for newest first.
	 */
	@Override
	public int compareTo(DocumentListItem another) {
		// Compares with < instead of subtracting, because the difference of two longs can overflow
		// and flip its sign; for example, dates 1000 and 2000 give -1.
		if (date != another.date)
			return date < another.date ? -1 : 1;
		// Items with equal dates fall back to id, so they still sort in a fixed order; only an
		// equal date and an equal id return 0.
		if (id != another.id)
			return id < another.id ? -1 : 1;
		return 0;
	}

	@Override
	public String toString() {
		return "DocumentListItem [id=" + id + ", description=" + description + ", confirmation=" + confirmation + ", date=" + date + ", location=" + location + ", amount=" + amount + ", orderType=" + orderType + ", ponumber=" + ponumber + ", quoteTypeDescription=" + quoteTypeDescription + ", comment=" + comment + ", privateList=" + privateList + "]";
	}

}
