/* Stand-in for the RongCloud IM SDK (not served by any registry): the user's details for a customer-service chat. */
package io.rong.imlib.model;

public class CSCustomServiceInfo {

	private final String nickName;

	private CSCustomServiceInfo(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public static class Builder {

		private String nickName;

		public Builder nickName(String nickName) {
			this.nickName = nickName;
			return this;
		}

		public CSCustomServiceInfo build() {
			return new CSCustomServiceInfo(nickName);
		}
	}
}
