/*
 * Gathers a document's header data: language, currency and unit strings, two calendar timestamps,
 * identifier and reference objects, a note, transport, freight and payment terms, two monetary
 * amounts with additional charges, and five parties. It is a plain mutable bean. Values come in
 * through the twenty-argument constructor or the setters and go out unchanged through the getters.
 * There is no validation, defaulting or derived value, so any field may be null.
 */
package com.gallebex.mpfp.restpartlist;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

public class HeaderType {
	/**
	 * Language, currency and both unit-of-measure values are free strings; no format or code list
	 * is checked here.
	 */
	String language;
	String currency;
	String dimensionalUOM;
	String weightUOM;
	/**
	 * XMLGregorianCalendar is mutable and the getters return the stored instance, so a caller that
	 * modifies a returned date changes this header too.
	 */
	XMLGregorianCalendar documentDateTime;
	DocumentIdsType documentIds;
	DocumentReferenceIdsType documentReferenceIds;
	NoteType note;
	XMLGregorianCalendar promisedShipDate;
	TransportationTermCodeType transportationTermCode;
	FreightTermsType freightTerms;
	/**
	 * Nothing here computes totalAmount from extendedPrice and additionalCharges; each is stored
	 * on its own, so code that changes one must keep the others consistent itself.
	 */
	BigDecimal extendedPrice;
	AdditionalChargesType additionalCharges;
	BigDecimal totalAmount;
	PaymentTermsType paymentTerms;
	/**
	 * Four roles share PartyType while hostParty has its own type; putting a party in the wrong
	 * role through a same-typed argument is not caught.
	 */
	PartyType billToParty;
	PartyType shipToParty;
	PartyType soldToParty;
	PartyType shipFromParty;
	HostPartyType hostParty;
	
	/**
	 * Leaves every field null; use it when the header is filled through setters.
	 */
	public HeaderType(){}

	/**
	 * Twenty positional arguments with repeated types (four Strings, two calendars, two
	 * BigDecimals, four PartyType values) mean that two arguments swapped within a type still
	 * compile; check the order against the parameter list.
	 */
	public HeaderType(String language, String currency,
			String dimensionalUOM, String weightUOM,
			XMLGregorianCalendar documentDateTime, DocumentIdsType documentIds,
			DocumentReferenceIdsType documentReferenceIds, NoteType note,
			XMLGregorianCalendar promisedShipDate, TransportationTermCodeType transportationTermCode,
			FreightTermsType freightTerms, BigDecimal extendedPrice,
			AdditionalChargesType additionalCharges, BigDecimal totalAmount,
			PaymentTermsType paymentTerms, PartyType billToParty,
			PartyType shipToParty, PartyType soldToParty,
			PartyType shipFromParty, HostPartyType hostParty) {
		super();
		this.language = language;
		this.currency = currency;
		this.dimensionalUOM = dimensionalUOM;
		this.weightUOM = weightUOM;
		this.documentDateTime = documentDateTime;
		this.documentIds = documentIds;
		this.documentReferenceIds = documentReferenceIds;
		this.note = note;
		this.promisedShipDate = promisedShipDate;
		this.transportationTermCode = transportationTermCode;
		this.freightTerms = freightTerms;
		this.extendedPrice = extendedPrice;
		this.additionalCharges = additionalCharges;
		this.totalAmount = totalAmount;
		this.paymentTerms = paymentTerms;
		this.billToParty = billToParty;
		this.shipToParty = shipToParty;
		this.soldToParty = soldToParty;
		this.shipFromParty = shipFromParty;
		this.hostParty = hostParty;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDimensionalUOM() {
		return dimensionalUOM;
	}

	public void setDimensionalUOM(String dimensionalUOM) {
		this.dimensionalUOM = dimensionalUOM;
	}

	public String getWeightUOM() {
		return weightUOM;
	}

	public void setWeightUOM(String weightUOM) {
		this.weightUOM = weightUOM;
	}

	/**
	 * Returns the live calendar; copy it before editing if the header must stay unchanged.
	 */
	public XMLGregorianCalendar getDocumentDateTime() {
		return documentDateTime;
	}

	public void setDocumentDateTime(XMLGregorianCalendar documentDateTime) {
		this.documentDateTime = documentDateTime;
	}

	public DocumentIdsType getDocumentIds() {
		return documentIds;
	}

	public void setDocumentIds(DocumentIdsType documentIds) {
		this.documentIds = documentIds;
	}

	public DocumentReferenceIdsType getDocumentReferenceIds() {
		return documentReferenceIds;
	}

	public void setDocumentReferenceIds(
			DocumentReferenceIdsType documentReferenceIds) {
		this.documentReferenceIds = documentReferenceIds;
	}

	public NoteType getNote() {
		return note;
	}

	public void setNote(NoteType note) {
		this.note = note;
	}

	public XMLGregorianCalendar getPromisedShipDate() {
		return promisedShipDate;
	}

	public void setPromisedShipDate(XMLGregorianCalendar promisedShipDate) {
		this.promisedShipDate = promisedShipDate;
	}

	public TransportationTermCodeType getTransportationTermCode() {
		return transportationTermCode;
	}

	public void setTransportationTermCode(
			TransportationTermCodeType transportationTermCode) {
		this.transportationTermCode = transportationTermCode;
	}

	public FreightTermsType getFreightTerms() {
		return freightTerms;
	}

	public void setFreightTerms(FreightTermsType freightTerms) {
		this.freightTerms = freightTerms;
	}

	/**
	 * BigDecimal is immutable, so sharing the stored amount with callers cannot alter it;
	 * replacing the amount needs the setter.
	 */
	public BigDecimal getExtendedPrice() {
		return extendedPrice;
	}

	public void setExtendedPrice(BigDecimal extendedPrice) {
		this.extendedPrice = extendedPrice;
	}

	public AdditionalChargesType getAdditionalCharges() {
		return additionalCharges;
	}

	public void setAdditionalCharges(AdditionalChargesType additionalCharges) {
		this.additionalCharges = additionalCharges;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public PaymentTermsType getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(PaymentTermsType paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public PartyType getBillToParty() {
		return billToParty;
	}

	public void setBillToParty(PartyType billToParty) {
		this.billToParty = billToParty;
	}

	public PartyType getShipToParty() {
		return shipToParty;
	}

	public void setShipToParty(PartyType shipToParty) {
		this.shipToParty = shipToParty;
	}

	public PartyType getSoldToParty() {
		return soldToParty;
	}

	public void setSoldToParty(PartyType soldToParty) {
		this.soldToParty = soldToParty;
	}

	public PartyType getShipFromParty() {
		return shipFromParty;
	}

	public void setShipFromParty(PartyType shipFromParty) {
		this.shipFromParty = shipFromParty;
	}

	public HostPartyType getHostParty() {
		return hostParty;
	}

	public void setHostParty(HostPartyType hostParty) {
		this.hostParty = hostParty;
	}

	@Override
	public String toString() {
		return "HeaderType [language=" + language + ", currency=" + currency
				+ ", dimensionalUOM=" + dimensionalUOM + ", weightUOM="
				+ weightUOM + ", documentDateTime=" + documentDateTime
				+ ", documentIds=" + documentIds + ", documentReferenceIds="
				+ documentReferenceIds + ", note=" + note
				+ ", promisedShipDate=" + promisedShipDate
				+ ", transportationTermCode=" + transportationTermCode
				+ ", freightTerms=" + freightTerms + ", extendedPrice="
				+ extendedPrice + ", additionalCharges=" + additionalCharges
				+ ", totalAmount=" + totalAmount + ", paymentTerms="
				+ paymentTerms + ", billToParty=" + billToParty
				+ ", shipToParty=" + shipToParty + ", soldToParty="
				+ soldToParty + ", shipFromParty=" + shipFromParty
				+ ", hostParty=" + hostParty + "]";
	}
	
	
}
