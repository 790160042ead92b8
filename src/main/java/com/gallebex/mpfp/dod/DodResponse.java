/*
 * Top-level shape of the DOD document reply that RESTApi decodes, giving DodDocumentNavigation
 * access to the wrapped DocumentsList.
 */
package com.gallebex.mpfp.dod;

public class DodResponse {
	
	DocumentsList documentsList;
	
	public DodResponse() {
		
	}
	
	public DodResponse(DocumentsList documentsList) {

		this.documentsList = documentsList;
	}
	
	public DocumentsList getDocumentsList() {
		return documentsList;
	}

	public void setDocumentsList(DocumentsList documentsList) {
		this.documentsList = documentsList;
	}

	@Override
	public String toString() {
		return "DodResponse [documentsList=" + documentsList + "]";
	}
}
