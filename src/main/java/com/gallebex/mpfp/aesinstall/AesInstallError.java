/*
 * Holds the install service's error reply as a bean whose one nested Data object carries the
 * description text, reached through getData().getDescription().
 */
package com.gallebex.mpfp.aesinstall;

/**
 * Error body of the AES install service: {"data":{"description":"..."}}.
 */
public class AesInstallError {

	/**
	 * Stays null until setData is called; toString then prints data=null.
	 */
	private Data data;

	public AesInstallError() {
		super();
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AesInstallError [data=" + data + "]";
	}

	public static class Data {

		private String description;

		public Data() {
			super();
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return "Data [description=" + description + "]";
		}
	}
}
