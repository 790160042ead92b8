/*
 * Holds the document items of a DOD reply, wrapped by DodResponse.
 */
package com.gallebex.mpfp.dod;

import java.util.List;

public class DocumentsList {
	
	/**
	 * Stays null after the no-argument constructor until setDocumentListItem is called.
	 */
	List<DocumentListItem> documentListItem;

	public DocumentsList() {
		
	}
	
	public DocumentsList(List<DocumentListItem> documentListItem) {
		
		this.documentListItem = documentListItem;
	}
	
	public List<DocumentListItem> getDocumentListItem() {
		return documentListItem;
	}

	public void setDocumentListItem(List<DocumentListItem> documentListItem) {
		this.documentListItem = documentListItem;
	}

	@Override
	public String toString() {
		return "DocumentsList [documentListItem=" + documentListItem + "]";
	}
}
