/*
 * Holds the same four fields as SelectedItem, except that itemValue is a plain String instead of
 * an ItemValue object, and the class does not extend BaseModel. It is a holder with getters,
 * setters and a field-by-field toString. The no-argument constructor leaves selectionId at 0 and
 * the strings null.
 */
package com.gallebex.mpfp.restquery;

public class Selection {
	
	int selectionId;
	String serverItemId;
	String value;
	String itemValue;
		
	public Selection() {
		
	}

	public Selection(int selectionId, String serverItemId, String value, String itemValue) {
		
		this.selectionId = selectionId;
		this.serverItemId = serverItemId;
		this.value = value;
		this.itemValue = itemValue;
	}

	public int getSelectionId() {
		return selectionId;
	}

	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}

	public String getServerItemId() {
		return serverItemId;
	}

	public void setServerItemId(String serverItemId) {
		this.serverItemId = serverItemId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	@Override
	public String toString() {
		return "Selection [selectionId=" + selectionId + ", serverItemId="
				+ serverItemId + ", value=" + value + ", itemValue="
				+ itemValue + "]";
	}

}
