/*
 * Each test gets a fresh HttpServer on a free loopback port and calls the service against url, a
 * path under it. The handler keeps the raw query and body of the latest request in fields and
 * replies 200 with whatever answer holds. A test sets answer before a call and checks body or
 * query before its next call, because each request overwrites them. The cases cover batch and
 * single uploads, purchase notices, stock, order states, cancelling and receipts. They then cover
 * the error paths: an Error document, a missing table, a field that is not a number, and a server
 * no longer listening.
 */
package com.ixvitia.erp.warehouse.cewh.service.impl;

import static org.junit.Assert.*;

import com.ixvitia.erp.warehouse.cewh.model.CancelResult;
import com.ixvitia.erp.warehouse.cewh.model.InverntoryDetail;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackAPI;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseDetail;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderDetail;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderInfo;
import com.ixvitia.erp.warehouse.cewh.model.UploadInfo;
import com.ixvitia.erp.warehouse.cewh.service.IThirdParty;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs each job through CEWHThirdPartyImpl against a small HTTP server on 127.0.0.1 that records
 * the request and answers the XML a test gives it.
 */
public class CEWHThirdPartyImplTest {
	private static final String KEY = "test-key";
	private final IThirdParty service = new CEWHThirdPartyImpl();
	private HttpServer server;
	private String url;
	/**
	 * Read by the handler when a request arrives, so a test can change the answer between calls.
	 */
	private String answer;
	private String query;
	private String body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash over one; a backlog of 0
		// means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, so the "/api" in url only has to lie under it.
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			body = read(exchange.getRequestBody());
			// The length must be in bytes, not characters: in UTF-8 "Lämpchen" has 8 characters
			// but 9 bytes.
			byte[] out = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// Built after start, from the port actually bound.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads chunks of up to 4096 bytes until the stream reports its end.
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		// Decoding as UTF-8 lets the assertions match texts such as "Zoë & Co" as written.
		return buf.toString("UTF-8");
	}

	/**
	 * Sets only product code, quantity and price on the line, so the body shows how unset fields
	 * are sent; the consignee holds an ampersand and a non-ASCII letter to test escaping and
	 * encoding.
	 */
	private static ThirdPartyOrderInfo order(String id, String sku, int qty, String price) {
		ThirdPartyOrderDetail line = new ThirdPartyOrderDetail();
		line.setProductCode(sku);
		line.setQuantity(qty);
		line.setTotalPrice(new BigDecimal(price));
		ThirdPartyOrderInfo order = new ThirdPartyOrderInfo();
		order.setOrderId(id);
		order.setConsigneeName("Zoë & Co");
		order.setDetails(Collections.singletonList(line));
		return order;
	}

	/**
	 * The second line has no purchase number and no description, and the two lines must be counted
	 * in the body as TotalPurchaseContentLines 2.
	 */
	private static PurchaseOrder purchaseOrder() {
		PurchaseDetail a = new PurchaseDetail();
		a.setPurchaseNumber("PO-1");
		a.setSkuCode("SKU-A");
		a.setSkuDescription("Lämpchen");
		a.setQuantity(10);
		PurchaseDetail b = new PurchaseDetail();
		b.setSkuCode("SKU-B");
		b.setQuantity(4);
		PurchaseOrder po = new PurchaseOrder();
		po.setLadingno("LAD-9");
		po.setPurchaseDetails(Arrays.asList(a, b));
		return po;
	}

	@Test
	public void uploadsOrdersAsOneBatchOrAlone() {
		// One fixed answer serves the whole batch, so every order in it gets PreAlertID 41.
		answer = "<PrealertResult><PreAlertID>41</PreAlertID></PrealertResult>";
		List<UploadInfo> infos = service.upLoadOrders(
				Arrays.asList(order("O-1", "SKU-A", 2, "19.90"), order("O-2", "SKU-B", 1, "5")), KEY, url);
		// Asserted as one substring, so the key must be followed directly by layout P05.
		assertTrue(body.contains("<AuthenticationKey>test-key</AuthenticationKey><LayoutType>P05</LayoutType>"));
		assertTrue(body.contains("<OrderNumber>O-1</OrderNumber>"));
		// The ampersand is escaped while ë is sent as is.
		assertTrue(body.contains("<ConsigneeName>Zoë &amp; Co</ConsigneeName>"));
		// An unset description goes out as an empty element, and the price "5" gets no decimals
		// added.
		assertTrue(body.contains("<SKUCode>SKU-B</SKUCode><SKUDescription></SKUDescription><Quantity>1</Quantity><Price>5</Price>"));
		assertTrue(body.contains("<TotalPickandPackOrders>2</TotalPickandPackOrders>"));
		assertEquals(2, infos.size());
		// Each UploadInfo carries its own order id as prealert reference, in the order of the
		// list.
		assertEquals("O-2", infos.get(1).getPrealertReference());
		assertEquals("41", infos.get(1).getThirdPartyOrderId());
		assertFalse(infos.get(0).isHasException());

		// The single-order call returns one UploadInfo, and the count in the body is 1.
		UploadInfo one = service.upLoadOrders(order("O-3", "SKU-A", 3, "7.50"), KEY, url);
		assertTrue(body.contains("<Quantity>3</Quantity><Price>7.50</Price>"));
		assertTrue(body.contains("<TotalPickandPackOrders>1</TotalPickandPackOrders>"));
		assertEquals("O-3", one.getPrealertReference());
		assertEquals("41", one.getThirdPartyOrderId());
	}

	@Test
	public void announcesPurchaseOrders() {
		answer = "<PrealertResult><PreAlertID>7</PreAlertID></PrealertResult>";
		UploadInfo info = service.upLoadASN(Collections.singletonList(purchaseOrder()), KEY, url);
		// A purchase notice has the date of the run in yyyy-MM-dd as its reference, not an order
		// id.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(body.contains("<LayoutType>P06</LayoutType>"));
		// The lading number LAD-9 is what is sent as PurchaseNumber.
		assertTrue(body.contains("<PurchaseNumber>LAD-9</PurchaseNumber>"));
		assertTrue(body.contains("<TotalPurchaseContentLines>2</TotalPurchaseContentLines>"));
		assertTrue(body.contains("<SKUDescription>Lämpchen</SKUDescription>"));
		assertTrue(body.contains("<SKUCode>SKU-B</SKUCode>"));
		assertTrue(body.contains("<Quantity>10</Quantity>"));
		assertTrue(body.contains("<TotalPurchaseOrders>1</TotalPurchaseOrders>"));
		assertFalse(info.isHasException());
		assertEquals("7", info.getThirdPartyOrderId());
		assertEquals(today, info.getPrealertReference());
	}

	@Test
	public void downloadsStock() {
		// The second article has no description and a STOCK that is not a number.
		answer = "<result><table><article><ARTICLEID>SKU-A</ARTICLEID><DESCRIPTION>Lämpchen</DESCRIPTION>"
				+ "<STOCK>10</STOCK><FREESTOCK>7</FREESTOCK><ALLOCATED_STOCK>3</ALLOCATED_STOCK>"
				+ "<IN_BACKORDERS>0</IN_BACKORDERS></article>"
				+ "<article><ARTICLEID>SKU-B</ARTICLEID><STOCK>n/a</STOCK><FREESTOCK>2</FREESTOCK></article></table></result>";
		List<InverntoryDetail> stock = service.downloadInverntory(KEY, url);
		// Stock is asked for with the key alone in the query.
		assertEquals("AuthenticationKey=test-key", query);
		assertEquals(2, stock.size());
		InverntoryDetail a = stock.get(0);
		assertEquals("SKU-A", a.getSku());
		assertEquals("Lämpchen", a.getDescription());
		assertEquals(10, a.getStock());
		assertEquals(7, a.getFreeStock());
		assertEquals(3, a.getAllocatedStock());
		// a stock that is not a number leaves that field unset and keeps the article
		assertEquals(0, stock.get(1).getStock());
		assertEquals(2, stock.get(1).getFreeStock());
	}

	@Test
	public void downloadsOrderStatesByDateOrKeycode() {
		// The second order has only a keycode and a date without time, and no Orderline.
		answer = "<result><table><order><KEYCODE>O-1</KEYCODE><ABCCODE>REF-1</ABCCODE><ORDERID>12</ORDERID>"
				+ "<PODSTATUS>registered</PODSTATUS><STATUSID>1</STATUSID><O_STATUS>1</O_STATUS>"
				+ "<STATUSDATE>2026-03-07 14:05:09</STATUSDATE><PRODUCTNAME>DHL</PRODUCTNAME><COMMENT>Zustellung über Nachbar</COMMENT><PRICE>25.40</PRICE>"
				+ "<Orderline><ARTICLEID>SKU-A</ARTICLEID><QUANTITY>2</QUANTITY><LINESTATUS>open</LINESTATUS></Orderline>"
				+ "</order><order><KEYCODE>O-2</KEYCODE><STATUSDATE>2026-03-07</STATUSDATE></order></table></result>";
		List<OrderTrackAPI> states = service.downloadOrderSatus(7, 3, 2026, KEY, url);
		// Day and month are padded to two digits: 7 becomes 07 and 3 becomes 03.
		assertEquals("AuthenticationKey=test-key&Orderday=07&Ordermonth=03&Orderyear=2026", query);
		assertEquals(2, states.size());
		OrderTrackAPI first = states.get(0);
		assertEquals("REF-1", first.getThirdPartyOrderNO());
		assertEquals(12, first.getThirdPartyOrderId());
		assertEquals("registered", first.getOrderStatus());
		// BigDecimal.equals compares scale too, so the price must keep 25.40 as read.
		assertEquals(new BigDecimal("25.40"), first.getPrice());
		assertEquals("Zustellung über Nachbar", first.getStatusComment());
		// Formatting back in the default time zone checks the parsed time without depending on the
		// zone.
		assertEquals("2026-03-07 14:05:09", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(first.getStatusDate()));
		assertEquals("SKU-A", first.getDetails().get(0).getSku());
		assertEquals(2, first.getDetails().get(0).getQty());
		assertEquals("2026-03-07", new SimpleDateFormat("yyyy-MM-dd").format(states.get(1).getStatusDate()));
		// No Orderline gives an empty list, not null.
		assertTrue(states.get(1).getDetails().isEmpty());

		service.downloadOrderSatus(7, 3, 2026, KEY, url, "O-1");
		// With a keycode, the query carries it in place of the date.
		assertEquals("AuthenticationKey=test-key&Keycode=O-1", query);
	}

	@Test
	public void cancelsOrder() {
		answer = "<CancelSalesOrderResult><Keycode>O-1</Keycode><PrealertID>41</PrealertID><Result>SUCCESS</Result></CancelSalesOrderResult>";
		CancelResult result = service.cancelOrder(KEY, url, "O-1");
		assertTrue(body.contains("<AuthenticationKey>test-key</AuthenticationKey><SalesOrder><Keycode>O-1</Keycode></SalesOrder>"));
		assertEquals("SUCCESS", result.getResult());
		assertEquals("O-1", result.getKeyCode());
		assertEquals(41, result.getPrealertID());
		// A successful cancel leaves the error message empty, not null.
		assertEquals("", result.getErrorMessage());
	}

	@Test
	public void readsReceiptOfPurchaseOrder() {
		answer = "<result><table><PurchaseOrder><PurchaseNumber>LAD-9</PurchaseNumber><Status>received</Status>"
				+ "<Orderline><ArticleID>SKU-A</ArticleID><Ordered>10</Ordered><Received>8</Received></Orderline>"
				+ "</PurchaseOrder></table></result>";
		ReceivePurchaseOrder po = service.getReceivePurchaseOrder(KEY, url, "LAD-9");
		// Here the parameter is keycode in lower case, unlike Keycode for order states.
		assertEquals("AuthenticationKey=test-key&keycode=LAD-9", query);
		assertEquals("LAD-9", po.getPurchaseNumber());
		assertEquals("received", po.getStatus());
		assertEquals("SKU-A", po.getDetails().get(0).getCode());
		assertEquals(10, po.getDetails().get(0).getOrderedqty());
		assertEquals(8, po.getDetails().get(0).getReceivedqty());
	}

	@Test
	public void uploadsFlagTheWarehousesError() {
		// The XML declaration before the Error element does not stop it from being read.
		answer = "<?xml version=\"1.0\"?><Error><Details>Unknown SKU</Details></Error>";
		List<UploadInfo> infos = service.upLoadOrders(
				Arrays.asList(order("O-1", "X", 1, "1"), order("O-2", "X", 1, "1")), KEY, url);
		for (UploadInfo info : infos) {
			assertTrue(info.isHasException());
			assertEquals("Unknown SKU", info.getExceptionMsg());
			// On a warehouse error each order in the batch gets the same message and an empty id.
			assertEquals("", info.getThirdPartyOrderId());
		}
		assertEquals("O-2", infos.get(1).getPrealertReference());
		assertEquals("Unknown SKU", service.upLoadOrders(order("O-3", "X", 1, "1"), KEY, url).getExceptionMsg());
		// The purchase notice reports the same Error through its one UploadInfo.
		UploadInfo asn = service.upLoadASN(Collections.singletonList(purchaseOrder()), KEY, url);
		assertTrue(asn.isHasException());
		assertEquals("Unknown SKU", asn.getExceptionMsg());
	}

	@Test
	public void downloadsGiveNullOnErrorMissingTableOrBadNumber() {
		// An error element inside result makes the downloads give null rather than an empty list.
		answer = "<result><error>Wrong key</error></result>";
		assertNull(service.downloadInverntory(KEY, url));
		assertNull(service.downloadOrderSatus(1, 1, 2026, KEY, url));
		// A result without table also gives null, for the receipt as well.
		answer = "<result></result>";
		assertNull(service.downloadInverntory(KEY, url));
		assertNull(service.downloadOrderSatus(1, 1, 2026, KEY, url));
		assertNull(service.getReceivePurchaseOrder(KEY, url, "LAD-9"));
		// One order whose STATUSID is not a number makes the whole list null.
		answer = "<result><table><order><KEYCODE>O-1</KEYCODE><STATUSID>open</STATUSID></order></table></result>";
		assertNull(service.downloadOrderSatus(1, 1, 2026, KEY, url));
		// Likewise an Ordered that is not a number loses the whole receipt.
		answer = "<result><table><PurchaseOrder><Orderline><Ordered>ten</Ordered></Orderline></PurchaseOrder></table></result>";
		assertNull(service.getReceivePurchaseOrder(KEY, url, "LAD-9"));
		answer = "<Error><Details>Unknown purchase order</Details></Error>";
		assertNull(service.getReceivePurchaseOrder(KEY, url, "LAD-9"));
	}

	@Test
	public void cancelReportsEachKindOfError() {
		answer = "<Error><Details>Wrong key</Details></Error>";
		assertEquals("Wrong key", cancelError());
		// When Result is ERROR, the warehouse's own ERROR element becomes the message.
		answer = "<R><Keycode>O-1</Keycode><Result>ERROR</Result><ERROR>Order O-1 is already cancelled</ERROR></R>";
		assertEquals("Order O-1 is already cancelled", cancelError());
		// A Result other than SUCCESS, even a lowercase error, counts as failure; without an ERROR
		// element the message says that node was not found.
		answer = "<R><Keycode>O-1</Keycode><Result>error</Result></R>";
		assertEquals("未找到节点ERROR", cancelError());
		// No Result element at all gives a message naming that node.
		answer = "<R><Keycode>O-1</Keycode></R>";
		assertEquals("未找到节点 Result", cancelError());
		// A PrealertID that is not a number turns even a SUCCESS answer into ERROR with some
		// message.
		answer = "<R><Keycode>O-1</Keycode><PrealertID>x</PrealertID><Result>SUCCESS</Result></R>";
		assertNotNull(cancelError());
	}

	/**
	 * Asserts that the cancel failed and returns its message for the caller to compare.
	 */
	private String cancelError() {
		CancelResult result = service.cancelOrder(KEY, url, "O-1");
		assertEquals("ERROR", result.getResult());
		return result.getErrorMessage();
	}

	@Test
	public void unreachableWarehouseEndsInErrorResults() {
		// Built before stopping, so it points at a port nothing listens on any more.
		String closed = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
		server.stop(0);
		// No job throws: uploads are flagged, downloads give null and the cancel reports ERROR.
		assertTrue(service.upLoadOrders(order("O-1", "X", 1, "1"), KEY, closed).isHasException());
		assertTrue(service.upLoadASN(Collections.singletonList(purchaseOrder()), KEY, closed).isHasException());
		assertNull(service.downloadInverntory(KEY, closed));
		assertNull(service.downloadOrderSatus(1, 1, 2026, KEY, closed));
		assertNull(service.getReceivePurchaseOrder(KEY, closed, "LAD-9"));
		assertEquals("ERROR", service.cancelOrder(KEY, closed, "O-1").getResult());
	}
}
