/*
 * Runs each job of the service once against the warehouse at args[0], using the key in args[1].
 * Later steps depend on earlier ones. A purchase order is announced and three sales orders are
 * uploaded, two in one batch and one alone. Stock and today's tracking states are then read, the
 * lone order and an unknown one are cancelled, stock is read again, and the announced purchase
 * order's receipt is fetched. A wrong result only sets a static flag through check, so every step
 * still prints, and main throws at the end if the flag was set.
 */
package com.ixvitia.erp.warehouse.cewh.example;

import com.ixvitia.erp.warehouse.cewh.model.CancelResult;
import com.ixvitia.erp.warehouse.cewh.model.InverntoryDetail;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackAPI;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackDetailAPI;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseDetail;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrderDetail;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderDetail;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderInfo;
import com.ixvitia.erp.warehouse.cewh.model.UploadInfo;
import com.ixvitia.erp.warehouse.cewh.service.IThirdParty;
import com.ixvitia.erp.warehouse.cewh.service.impl.CEWHThirdPartyImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Runs every job of the library once against a warehouse endpoint, e.g. the stand-in in stubs/:
 * java ... CEWHExample http://127.0.0.1:8089 demo-key
 */
public class CEWHExample {
	/**
	 * Set by check, never reset, and read once at the end of main.
	 */
	private static boolean failed;

	public static void main(String[] args) {
		// The paths appended below, such as "/prealert", start with a slash, so the base should
		// not end with one; fewer than two arguments throw ArrayIndexOutOfBoundsException here.
		String base = args[0];
		String key = args[1];
		IThirdParty service = new CEWHThirdPartyImpl();
		// the ids carry the time of the run, so the example can run again against the same warehouse
		String run = new SimpleDateFormat("HHmmss").format(new Date());

		// The lading number is the key under which the receipt is read at the end, so this
		// announcement must come before that lookup; both lines share the purchase number
		// PO-<run>.
		PurchaseOrder purchase = new PurchaseOrder();
		purchase.setLadingno("LAD-" + run);
		purchase.setPurchaseDetails(Arrays.asList(purchaseLine("PO-" + run, "LAMP-01", "Desk lamp", 20),
				purchaseLine("PO-" + run, "CABLE-02", "USB cable", 50)));
		print("announce purchase order " + purchase.getLadingno(),
				service.upLoadASN(Collections.singletonList(purchase), key, base + "/prealert"));

		// Two orders in one request give a list with one UploadInfo per order, each printed and
		// checked on its own.
		List<UploadInfo> batch = service.upLoadOrders(Arrays.asList(
				order("SO-" + run + "-1", "LAMP-01", 3, "59.70"),
				order("SO-" + run + "-2", "CABLE-02", 10, "49.90")), key, base + "/prealert");
		for (UploadInfo info : batch) {
			print("upload order (batch)", info);
		}
		// This order is the one tracked by keycode and then cancelled, so its status lookup runs
		// before the cancel.
		String single = "SO-" + run + "-3";
		print("upload order (alone)", service.upLoadOrders(order(single, "LAMP-01", 2, "39.80"), key, base + "/prealert"));

		printStock(service.downloadInverntory(key, base + "/stock"));

		// Calendar.MONTH counts from 0, hence the +1: in March it gives 2 and 3 is sent.
		Calendar today = Calendar.getInstance();
		System.out.println("== tracking states of today's orders");
		printStates(service.downloadOrderSatus(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.YEAR), key, base + "/orderstatus"));
		System.out.println("== tracking state of " + single);
		printStates(service.downloadOrderSatus(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.YEAR), key, base + "/orderstatus", single));

		CancelResult cancelled = service.cancelOrder(key, base + "/cancel", single);
		print("cancel " + single, cancelled);
		check("SUCCESS".equals(cancelled.getResult()));
		// This keycode is expected to fail, so the check passes only on ERROR and the expected
		// failure does not set the flag.
		CancelResult unknown = service.cancelOrder(key, base + "/cancel", "SO-UNKNOWN");
		print("cancel SO-UNKNOWN (expected to fail)", unknown);
		check("ERROR".equals(unknown.getResult()));

		// Listed again after the cancel, so the two stock listings can be compared.
		printStock(service.downloadInverntory(key, base + "/stock"));

		ReceivePurchaseOrder receipt = service.getReceivePurchaseOrder(key, base + "/purchaseorder", purchase.getLadingno());
		// A missing receipt sets the flag and the detail lines are skipped.
		check(receipt != null);
		if (receipt != null) {
			System.out.println("== receipt of " + receipt.getPurchaseNumber() + ": " + receipt.getStatus());
			for (ReceivePurchaseOrderDetail line : receipt.getDetails()) {
				System.out.println("   " + line.getCode() + " ordered " + line.getOrderedqty() + ", received " + line.getReceivedqty());
			}
		}
		if (failed) {
			throw new IllegalStateException("a job did not give the expected result, see above");
		}
	}

	private static PurchaseDetail purchaseLine(String purchaseNumber, String sku, String description, int quantity) {
		PurchaseDetail line = new PurchaseDetail();
		line.setPurchaseNumber(purchaseNumber);
		line.setSkuCode(sku);
		line.setSkuDescription(description);
		line.setQuantity(quantity);
		return line;
	}

	/**
	 * Builds a one-line order with VAT 21 and EUR fixed and REF- plus the id as reference; the
	 * price text is parsed exactly, so "59.70" keeps its two decimals.
	 */
	private static ThirdPartyOrderInfo order(String orderId, String sku, int quantity, String totalPrice) {
		ThirdPartyOrderDetail line = new ThirdPartyOrderDetail();
		line.setProductCode(sku);
		line.setQuantity(quantity);
		line.setTotalPrice(new BigDecimal(totalPrice));
		line.setVatPercentage(new BigDecimal("21"));
		line.setCurrencyName("EUR");
		ThirdPartyOrderInfo order = new ThirdPartyOrderInfo();
		order.setOrderId(orderId);
		order.setOrderReference("REF-" + orderId);
		order.setShippingMethod("PostNL");
		order.setConsigneeName("J. Jansen");
		order.setAddress("Stationsstraat 1");
		order.setCity("Utrecht");
		order.setPostCode("3511 AA");
		order.setToRegion("NL");
		order.setEmail("j.jansen@example.com");
		order.setDetails(Collections.singletonList(line));
		return order;
	}

	/**
	 * The check runs first, so any upload with an exception sets the flag; the line then shows the
	 * error message or the PreAlertID, which UploadInfo keeps as its third-party order id.
	 */
	private static void print(String what, UploadInfo info) {
		check(!info.isHasException());
		System.out.println("== " + what + ": " + info.getPrealertReference()
				+ (info.isHasException() ? " ERROR " + info.getExceptionMsg() : " -> PreAlertID " + info.getThirdPartyOrderId()));
	}

	/**
	 * The error message is added only when it is not exactly the empty string.
	 */
	private static void print(String what, CancelResult result) {
		System.out.println("== " + what + ": " + result.getResult() + " keycode " + result.getKeyCode()
				+ ", PrealertID " + result.getPrealertID()
				+ ("".equals(result.getErrorMessage()) ? "" : ", " + result.getErrorMessage()));
	}

	/**
	 * A null listing sets the flag but still prints the header; an empty one passes the check and
	 * prints no articles.
	 */
	private static void printStock(List<InverntoryDetail> stock) {
		check(stock != null);
		System.out.println("== stock");
		if (stock == null) return;
		for (InverntoryDetail item : stock) {
			System.out.println("   " + item.getSku() + " (" + item.getDescription() + "): stock " + item.getStock()
					+ ", free " + item.getFreeStock() + ", allocated " + item.getAllocatedStock()
					+ ", in back orders " + item.getInBackOrders());
		}
	}

	/**
	 * Unlike printStock, an empty list also sets the flag, since orders were uploaded today; the
	 * caller prints the header.
	 */
	private static void printStates(List<OrderTrackAPI> states) {
		check(states != null && !states.isEmpty());
		if (states == null) return;
		for (OrderTrackAPI state : states) {
			System.out.println("   " + state.getOrderId() + " (" + state.getThirdPartyOrderNO() + ", warehouse id "
					+ state.getThirdPartyOrderId() + "): " + state.getOrderStatus() + " since " + state.getStatusDate()
					+ ", " + state.getShippingMethod() + ", price " + state.getPrice());
			for (OrderTrackDetailAPI line : state.getDetails()) {
				System.out.println("      " + line.getSku() + " x " + line.getQty() + " " + line.getStatus());
			}
		}
	}

	/**
	 * Only ever sets the flag, never clears it, so one failed check marks the whole run.
	 */
	private static void check(boolean ok) {
		if (!ok) {
			failed = true;
		}
	}
}
