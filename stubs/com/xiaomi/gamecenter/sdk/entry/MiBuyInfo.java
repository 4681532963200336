// Stand-in for the Xiaomi game SDK's order.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
	private String cpOrderId;
	private String productCode;
	private String cpUserInfo;
	private int count;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "cpOrderId=" + cpOrderId + " productCode=" + productCode + " cpUserInfo=" + cpUserInfo + " count=" + count;
	}
}
