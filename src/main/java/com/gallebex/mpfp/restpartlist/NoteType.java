/*
 * Stores three note strings in a mutable bean, each null until set.
 */
package com.gallebex.mpfp.restpartlist;

public class NoteType {
	String value;
	String author;
	String noteTxt;
	
	public NoteType(){}
	
	/**
	 * All three parameters are Strings, in value, author, text order, so a swapped call compiles
	 * silently.
	 */
	public NoteType(String value, String author, String noteTxt) {
		super();
		this.value = value;
		this.author = author;
		this.noteTxt = noteTxt;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNoteTxt() {
		return noteTxt;
	}

	public void setNoteTxt(String noteTxt) {
		this.noteTxt = noteTxt;
	}

	@Override
	public String toString() {
		return "NoteType [value=" + value + ", author=" + author + ", noteTxt="
				+ noteTxt + "]";
	}
	
	
}
