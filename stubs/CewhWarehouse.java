// Stand-in for the CEWH warehouse web service, for trying and checking this library on one
// machine: not the warehouse's own software. It answers the requests that CEWHThirdPartyImpl
// sends, keeps its state in memory and computes every answer from what it was sent.
// Start: java stubs/CewhWarehouse.java PORT KEY   (listens on 127.0.0.1 only)
// It has no dock: a purchase order's goods are taken in full when its notice arrives.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CewhWarehouse {
	static final int REGISTERED = 1, CANCELLED = 2;

	static class Line {
		String sku, description;
		int quantity;
		BigDecimal price = BigDecimal.ZERO;
	}

	static class SalesOrder {
		String keycode, reference, shippingMethod, email;
		int orderId, prealertId, status = REGISTERED;
		LocalDateTime received, statusDate;
		List<Line> lines = new ArrayList<>();
	}

	static class PurchaseOrder {
		String number;
		List<Line> lines = new ArrayList<>();
	}

	final String key;
	final Map<String, SalesOrder> salesOrders = new LinkedHashMap<>();
	final Map<String, PurchaseOrder> purchaseOrders = new LinkedHashMap<>();
	final Map<String, Integer> stock = new HashMap<>();
	final Map<String, String> descriptions = new HashMap<>();
	int lastPrealertId = 0, lastOrderId = 0;

	CewhWarehouse(String key) {
		this.key = key;
	}

	public static void main(String[] args) throws Exception {
		CewhWarehouse warehouse = new CewhWarehouse(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", warehouse::handle);
		server.start();
		System.out.println("CEWH stand-in listening on http://127.0.0.1:" + args[0]);
	}

	synchronized void handle(HttpExchange exchange) throws java.io.IOException {
		String answer;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			switch (exchange.getRequestURI().getPath()) {
				case "/prealert": answer = prealert(parse(body)); break;
				case "/cancel": answer = cancel(parse(body)); break;
				case "/stock": answer = key.equals(query.get("AuthenticationKey")) ? stock() : "<result><error>Invalid AuthenticationKey</error></result>"; break;
				case "/orderstatus": answer = key.equals(query.get("AuthenticationKey")) ? orderStatus(query) : "<result><error>Invalid AuthenticationKey</error></result>"; break;
				case "/purchaseorder": answer = key.equals(query.get("AuthenticationKey")) ? purchaseOrder(query.get("keycode")) : error("Invalid AuthenticationKey"); break;
				default: answer = error("Unknown path " + exchange.getRequestURI().getPath());
			}
		} catch (Exception e) {
			answer = error("Cannot read the request: " + e.getMessage());
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	String prealert(Element root) {
		if (!key.equals(text(root, "AuthenticationKey"))) return error("Invalid AuthenticationKey");
		String layout = text(root, "LayoutType");
		if ("P05".equals(layout)) {
			List<Element> blocks = children(root, "PickandPack");
			String total = text(first(root, "PickandPackValidation"), "TotalPickandPackOrders");
			if (!String.valueOf(blocks.size()).equals(total)) {
				return error("TotalPickandPackOrders " + total + " does not match " + blocks.size() + " PickandPack blocks");
			}
			List<SalesOrder> orders = new ArrayList<>();
			for (Element block : blocks) {
				SalesOrder order = new SalesOrder();
				order.keycode = text(block, "OrderNumber");
				if (salesOrders.containsKey(order.keycode)) return error("Order " + order.keycode + " is already known");
				order.reference = text(block, "OrderReference");
				order.shippingMethod = text(block, "ShippingMethod");
				order.email = text(first(block, "ShipmentContact"), "EmailAddress");
				for (Element content : children(block, "PickandPackContent")) order.lines.add(line(content));
				orders.add(order);
			}
			lastPrealertId++;
			for (SalesOrder order : orders) {
				order.orderId = ++lastOrderId;
				order.prealertId = lastPrealertId;
				order.received = order.statusDate = LocalDateTime.now();
				salesOrders.put(order.keycode, order);
				for (Line line : order.lines) describe(line);
			}
		} else if ("P06".equals(layout)) {
			List<Element> blocks = children(root, "PurchaseOrders");
			String total = text(first(root, "PurchaseOrdersValidation"), "TotalPurchaseOrders");
			if (!String.valueOf(blocks.size()).equals(total)) {
				return error("TotalPurchaseOrders " + total + " does not match " + blocks.size() + " PurchaseOrders blocks");
			}
			List<PurchaseOrder> orders = new ArrayList<>();
			for (Element block : blocks) {
				PurchaseOrder order = new PurchaseOrder();
				order.number = text(block, "PurchaseNumber");
				if (purchaseOrders.containsKey(order.number)) return error("Purchase order " + order.number + " is already known");
				List<Element> contents = children(block, "PurchaseContent");
				String lines = text(block, "TotalPurchaseContentLines");
				if (!String.valueOf(contents.size()).equals(lines)) {
					return error("TotalPurchaseContentLines " + lines + " of " + order.number + " does not match " + contents.size() + " lines");
				}
				for (Element content : contents) order.lines.add(line(content));
				orders.add(order);
			}
			lastPrealertId++;
			for (PurchaseOrder order : orders) {
				purchaseOrders.put(order.number, order);
				for (Line line : order.lines) {
					stock.merge(line.sku, line.quantity, Integer::sum);
					describe(line);
				}
			}
		} else {
			return error("Unknown LayoutType " + layout);
		}
		return "<PrealertResponse><PreAlertID>" + lastPrealertId + "</PreAlertID></PrealertResponse>";
	}

	String stock() {
		Map<String, Integer> allocated = new TreeMap<>();
		for (SalesOrder order : salesOrders.values()) {
			if (order.status == CANCELLED) continue;
			for (Line line : order.lines) allocated.merge(line.sku, line.quantity, Integer::sum);
		}
		TreeSet<String> skus = new TreeSet<>(stock.keySet());
		skus.addAll(allocated.keySet());
		StringBuilder sb = new StringBuilder("<result><table>");
		for (String sku : skus) {
			int inStock = stock.getOrDefault(sku, 0), taken = allocated.getOrDefault(sku, 0);
			sb.append("<article>").append(tag("ARTICLEID", sku)).append(tag("DESCRIPTION", descriptions.get(sku)))
					.append(tag("STOCK", inStock)).append(tag("FREESTOCK", Math.max(0, inStock - taken)))
					.append(tag("ALLOCATED_STOCK", taken)).append(tag("IN_BACKORDERS", Math.max(0, taken - inStock)))
					.append("</article>");
		}
		return sb.append("</table></result>").toString();
	}

	String orderStatus(Map<String, String> query) {
		String keycode = query.get("Keycode");
		LocalDate day = keycode != null ? null : LocalDate.of(Integer.parseInt(query.get("Orderyear")),
				Integer.parseInt(query.get("Ordermonth")), Integer.parseInt(query.get("Orderday")));
		StringBuilder sb = new StringBuilder("<result><table>");
		for (SalesOrder order : salesOrders.values()) {
			if (keycode != null ? !keycode.equals(order.keycode) : !day.equals(order.received.toLocalDate())) continue;
			BigDecimal price = BigDecimal.ZERO;
			for (Line line : order.lines) price = price.add(line.price);
			sb.append("<order>").append(tag("KEYCODE", order.keycode)).append(tag("ABCCODE", order.reference))
					.append(tag("ORDERID", order.orderId))
					.append(tag("PODSTATUS", order.status == CANCELLED ? "cancelled" : "registered"))
					.append(tag("STATUSID", order.status)).append(tag("O_STATUS", order.status))
					.append(tag("STATUSDATE", order.statusDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))))
					.append(tag("PRODUCTNAME", order.shippingMethod)).append(tag("EMAIL", order.email))
					.append(tag("PRICE", price.toPlainString()));
			for (Line line : order.lines) {
				sb.append("<Orderline>").append(tag("ARTICLEID", line.sku)).append(tag("QUANTITY", line.quantity))
						.append(tag("LINESTATUS", order.status == CANCELLED ? "cancelled" : "open")).append("</Orderline>");
			}
			sb.append("</order>");
		}
		return sb.append("</table></result>").toString();
	}

	String cancel(Element root) {
		if (!key.equals(text(root, "AuthenticationKey"))) return error("Invalid AuthenticationKey");
		String keycode = text(first(root, "SalesOrder"), "Keycode");
		SalesOrder order = salesOrders.get(keycode);
		String answer = "<CancelSalesOrderResponse>" + tag("Keycode", keycode);
		if (order == null || order.status == CANCELLED) {
			return answer + tag("Result", "ERROR")
					+ tag("ERROR", "Order " + keycode + (order == null ? " is unknown" : " is already cancelled"))
					+ "</CancelSalesOrderResponse>";
		}
		order.status = CANCELLED;
		order.statusDate = LocalDateTime.now();
		return answer + tag("PrealertID", order.prealertId) + tag("Result", "SUCCESS") + "</CancelSalesOrderResponse>";
	}

	String purchaseOrder(String keycode) {
		PurchaseOrder order = purchaseOrders.get(keycode);
		if (order == null) return error("Unknown purchase order " + keycode);
		StringBuilder sb = new StringBuilder("<result><table><PurchaseOrder>");
		sb.append(tag("PurchaseNumber", order.number)).append(tag("Status", "Received"));
		for (Line line : order.lines) {
			// taken in full on arrival: received equals ordered
			sb.append("<Orderline>").append(tag("ArticleID", line.sku)).append(tag("Ordered", line.quantity))
					.append(tag("Received", line.quantity)).append("</Orderline>");
		}
		return sb.append("</PurchaseOrder></table></result>").toString();
	}

	static Line line(Element content) {
		Line line = new Line();
		line.sku = text(content, "SKUCode");
		line.description = text(content, "SKUDescription");
		line.quantity = Integer.parseInt(text(content, "Quantity"));
		String price = text(content, "Price");
		if (price != null) line.price = new BigDecimal(price);
		return line;
	}

	void describe(Line line) {
		if (line.description != null && !line.description.isEmpty()) descriptions.put(line.sku, line.description);
	}

	static Element parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		return doc.getDocumentElement();
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		if (parent == null) return list;
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && name.equals(node.getNodeName())) list.add((Element) node);
		}
		return list;
	}

	static Element first(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	static String text(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? null : element.getTextContent().trim();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	static String error(String details) {
		return "<Error>" + tag("Details", details) + "</Error>";
	}

	static String tag(String name, Object value) {
		String text = value == null ? "" : value.toString();
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
