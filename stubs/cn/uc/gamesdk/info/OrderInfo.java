/* Stand-in for UC's game SDK (sign-in and billing), which no registry serves: only what U9Platform calls. */
package cn.uc.gamesdk.info;

public class OrderInfo {

	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
