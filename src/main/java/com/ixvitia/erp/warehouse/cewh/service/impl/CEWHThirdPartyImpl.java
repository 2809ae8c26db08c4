/*
 * Connects the ERP to the transit warehouse's XML-over-HTTP service. It downloads stock and order
 * status, uploads pick-and-pack orders and purchase pre-alerts, cancels orders, and reads back
 * received purchase orders. Each public method builds a URL or an XML body, opens a URLConnection,
 * reads the whole UTF-8 response into one string, parses it with parseXml and maps the elements
 * onto model objects. Outgoing XML is assembled by hand in the private builders, with free-text
 * fields passed through escapeXml, and hideKey masks the authentication key before payloads or
 * URLs are logged. The class keeps no state besides its static logger, so calls may come in any
 * order, and failures come back as null returns or error fields on the result objects instead of
 * exceptions.
 */
package com.ixvitia.erp.warehouse.cewh.service.impl;

import com.ixvitia.erp.warehouse.cewh.model.CancelResult;
import com.ixvitia.erp.warehouse.cewh.model.InverntoryDetail;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackAPI;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackDetailAPI;
import com.ixvitia.erp.warehouse.cewh.model.Product;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseDetail;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrderDetail;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderDetail;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderInfo;
import com.ixvitia.erp.warehouse.cewh.model.UploadInfo;
import com.ixvitia.erp.warehouse.cewh.service.IThirdParty;
import com.ixvitia.erpsystem.utils.DateUtil;
import com.ixvitia.erpsystem.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 *欧洲中转仓接口实现
 */
public class CEWHThirdPartyImpl implements IThirdParty {
	static Log logger = LogFactory.getLog(CEWHThirdPartyImpl.class);
	
	// parses a warehouse response without loading external entities or DTDs
	private static Document parseXml(String text) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Reads from a StringReader because callers have already decoded the response bytes as
		// UTF-8, so any encoding named in the XML prolog plays no part in decoding.
		return reader.read(new StringReader(text));
	}
	
	// keeps the authentication key out of log output
	private static String hideKey(String text, String key) {
		// A null text passes through as null. A null or empty key returns the text unchanged,
		// because String.replace with an empty target would insert the mask between every
		// character.
		if(text==null || key==null || key.isEmpty()){
			return text;
		}
		// Every occurrence is masked. For example, with key abc the text
		// ?AuthenticationKey=abc&Keycode=7 becomes ?AuthenticationKey=******&Keycode=7.
		return text.replace(key, "******");
	}
	
	// encodes a value as XML character data
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the four characters null and turns numbers into their
		// toString form, so a quantity of 3 is written as 3.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		// Each input character is replaced at most once, so the entities written here are never
		// escaped again. For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
		for(int i=0; i<text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Fetches the stock table and turns each article element under table into an InverntoryDetail.
	 * It returns the list, which is empty when table has no article children. It returns null when
	 * the root has an error child, when table is missing (the NullPointerException from
	 * elementIterator is caught), or when any I/O or parse step fails.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InverntoryDetail> downloadInverntory(String key, String downUrl) {
		List<InverntoryDetail> list = new ArrayList<InverntoryDetail>();
		try {
			// This is logged before the key is appended, so the key does not reach this log line.
			logger.info("欧洲中转仓库存下载的url:"+downUrl);
			// The key is added with a leading question mark, so the configured URL is expected to
			// carry no query of its own.
			downUrl += ("?AuthenticationKey=" + key);
			
			logger.debug("欧洲中转仓库存下载开始: " + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			URL url = new URL(downUrl);
	        
	        URLConnection con = url.openConnection();
	        // For an HTTP URL, setting doOutput and then opening the output stream makes the
	        // request a POST.
	        con.setDoOutput(true);
	        con.setRequestProperty ( "Pragma", "no-cache" );
	        con.setRequestProperty ( "Cache-Control", "no-cache" );
	        // Nothing is written, so the POST body is empty and the key travels only in the query
	        // string.
	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());  
	        
	        out.flush();
	        out.close();
	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        String line = "";
	        String str = "";
	        // readLine strips line terminators and the lines are joined with no separator, so any
	        // multi-line text content reaches the parser without its newlines.
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	        	str += line;
	        }  
	        br.close();
	        			
	        Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			// A lowercase error child of the root marks a failed download here, while the upload
			// methods look at the root element's own name instead.
			if(rootElt.element("error")==null){
				Element table = rootElt.element("table");
				Iterator<Element> iter = table.elementIterator("article");
				while (iter.hasNext()) {
					Element recordEle = iter.next();
					InverntoryDetail detail = new InverntoryDetail();
					detail.setSku(recordEle.elementTextTrim("ARTICLEID"));
					detail.setDescription(recordEle.elementTextTrim("DESCRIPTION"));
					String stockStr = recordEle.elementTextTrim("STOCK");
					// Each count is parsed only when the element is present and passes
					// StringUtil.isInteger. Otherwise the field keeps whatever InverntoryDetail
					// holds by default, and the article is still added.
					if(stockStr!=null && StringUtil.isInteger(stockStr)){
						detail.setStock(Integer.parseInt(stockStr));
					}
					stockStr = recordEle.elementTextTrim("FREESTOCK");
					if(stockStr!=null && StringUtil.isInteger(stockStr)){
						detail.setFreeStock(Integer.parseInt(stockStr));
					}
					stockStr = recordEle.elementTextTrim("ALLOCATED_STOCK");
					if(stockStr!=null && StringUtil.isInteger(stockStr)){
						detail.setAllocatedStock(Integer.parseInt(stockStr));
					}
					stockStr = recordEle.elementTextTrim("IN_BACKORDERS");
					if(stockStr!=null && StringUtil.isInteger(stockStr)){
						detail.setInBackOrders(Integer.parseInt(stockStr));
					}
					list.add(detail);
				}
				return list;
			}else{
				logger.error("欧洲中转仓下载库存出错："+rootElt.elementText("error"));
			}
		} catch(Exception e){
			logger.error("欧洲中转仓下载库存出错:", e);
		} 
		return null;
	}

	/**
	 * Sends all orders as one P05 pre-alert and returns one UploadInfo per input order, in input
	 * order. Null or empty input returns null without any request.
	 */
	@Override
	public List<UploadInfo> upLoadOrders(List<ThirdPartyOrderInfo> orders, String key, String uploadUrl) {
		if(orders==null || orders.isEmpty()){
			logger.debug("欧洲中转仓订单上传错误:无可上传的订单");
			return null;
		}
		
		// An empty errorMsg means success. thirdPartyOrderId stays empty when the request or parse
		// fails.
		String errorMsg = "";
		String thirdPartyOrderId = "";
		String xmlData = getUploadOrderXMLInfo(orders, key);
		logger.info("欧洲中转仓订单上传xml:"+hideKey(xmlData, key));
		System.out.println("欧洲中转仓订单上传xml:"+hideKey(xmlData, key));
		List<UploadInfo> infos = new ArrayList<UploadInfo>(); 
		try {
			logger.info("欧洲中转仓订单上传的url:"+uploadUrl);
			
			URL url = new URL(uploadUrl);
	        URLConnection con = url.openConnection();
	        con.setDoOutput(true);
	        con.setRequestProperty ( "Pragma", "no-cache" );
	        con.setRequestProperty ( "Cache-Control", "no-cache" );
	        con.setRequestProperty("Content-Type", "text/xml");
	        
	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
	        out.write(xmlData);  
	        out.flush();
	        out.close();
	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        String line = "";
	        String str = "";
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	        	str += line;
	        }  
	        br.close();
	        
	        // This check only writes a log entry. Success or failure is decided below from the
	        // parsed root element's name.
	        if(str.indexOf("<Error>")>0){
				logger.error("欧洲中转仓订单上传失败:"+str);
			}
	        			
	        Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			// A root named Error, in any case, supplies its Details text as the error. Any other
			// root is read for PreAlertID, and dom4j returns null when that child is absent.
			if("Error".equalsIgnoreCase(rootElt.getName())){
				errorMsg = rootElt.elementTextTrim("Details");
			}else{
				thirdPartyOrderId = rootElt.elementTextTrim("PreAlertID");
			}
		} catch(Exception e){
			logger.error("欧洲中转仓上传订单出错:", e);
			errorMsg = e.getMessage();
		}finally{
			// The finally block builds the results whether the call succeeded or not, and one
			// response covers the whole batch. For example, three orders and an Error reply with
			// Details X give three UploadInfo objects, each with exceptionMsg X and hasException
			// true. On success, all three carry the same PreAlertID.
			for(ThirdPartyOrderInfo order : orders){
				UploadInfo info = new UploadInfo();
				infos.add(info);
				// The ERP order id is stored as the pre-alert reference so callers can match each
				// result to its order.
				info.setPrealertReference(order.getOrderId());
				info.setThirdPartyOrderId(thirdPartyOrderId);
				if(errorMsg!=null && !"".equals(errorMsg)){
					info.setExceptionMsg(errorMsg);
					info.setHasException(true);
				}
			}
		}
		return infos;
	}

	@Override
	public UploadInfo upLoadProduct(List<Product> products) {
		return null;
	}

	/**
	 * Posts all purchase orders as one P06 pre-alert and returns a single UploadInfo. Null or
	 * empty input returns null without a request.
	 */
	@Override
	public UploadInfo upLoadASN(List<PurchaseOrder> orders, String key, String uploadUrl) {
		if(orders==null || orders.size()==0){
			return null;
		}
		
		// The builder reads getPurchaseDetails().size() for each order, so every order needs a
		// non-null detail list before this call.
		String xmlData = getUploadASNXMLInfo(orders, key);
		UploadInfo info = new UploadInfo();
		try {
			logger.debug("欧洲中转仓出货通知单上传开始: " + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			logger.info("欧洲中转仓出货通知单上传XML文件:"+hideKey(xmlData, key));
			logger.info("欧洲中转仓出货通知单上传的url:"+uploadUrl);
			
			URL url = new URL(uploadUrl);
	        URLConnection con = url.openConnection();
	        con.setDoOutput(true);
	        con.setRequestProperty ( "Pragma", "no-cache" );
	        con.setRequestProperty ( "Cache-Control", "no-cache" );
	        con.setRequestProperty("Content-Type", "text/xml");
	        
	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
	        out.write(xmlData);  
	        out.flush();
	        out.close();
	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        String line = "";
	        String str = "";
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	        	str += line;
	        }  
	        br.close();
	        
	        logger.debug("欧洲中转仓出货通知单上传接口返回:" + str);
	        Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			// An Error root flags the result and copies its Details text. Any other root is read
			// for PreAlertID.
			if("Error".equalsIgnoreCase(rootElt.getName())){
				info.setHasException(true);
				info.setExceptionMsg(rootElt.elementTextTrim("Details"));
				return info;
			}
			info.setThirdPartyOrderId(rootElt.elementTextTrim("PreAlertID"));
			return info;
			
		} catch(Exception e){
			logger.error("欧洲中转仓上传出货通知单出错:", e);
			info.setHasException(true);
			info.setExceptionMsg(e.getMessage());
			return info;
		}finally{
			// The finally block runs after the return value is chosen, but info is the same
			// object, so the caller sees this reference on every path: success, Error reply or
			// exception. The value is today's date in yyyy-MM-dd, the same pattern written into
			// the XML's PrealertReference.
			info.setPrealertReference(DateUtil.format(new Date(), "yyyy-MM-dd"));
		} 
	}

	@Override
	public List<PurchaseOrder> downloadASNInfo() {
		return null;
	}
	
	/**
	 * Builds a P06 pre-alert with one PurchaseOrders block per order and one PurchaseContent block
	 * per detail line. For example, two orders with three and one detail lines give
	 * TotalPurchaseContentLines of 3 and 1, and TotalPurchaseOrders of 2.
	 */
	private String getUploadASNXMLInfo(List<PurchaseOrder> orders, String key){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Prealert>");
		sb.append("\t\t<AuthenticationKey>" + escapeXml(key) + "</AuthenticationKey>");
		sb.append("\t\t<LayoutType>P06</LayoutType>");
		sb.append("\t\t<LayoutPlatform>L01</LayoutPlatform>");
		sb.append("\t\t<LayoutVersion>2.0</LayoutVersion>");
		sb.append("\t\t<PrealertReference>" + DateUtil.format(new Date(),"yyyy-MM-dd") + "</PrealertReference>");
		for(PurchaseOrder order : orders){
			sb.append("\t\t<PurchaseOrders>");
			sb.append("\t\t\t<PurchaseNumber>" + escapeXml(order.getLadingno()) + "</PurchaseNumber>");
			// Dates are formatted with DateUtil rather than escaped, since the yyyy-MM-dd pattern
			// yields only digits and hyphens.
			sb.append("\t\t\t<PurchaseDate>"+ DateUtil.format(order.getPurchaseDate(), "yyyy-MM-dd") +"</PurchaseDate>");
			sb.append("\t\t\t<TotalPurchaseContentLines>" + order.getPurchaseDetails().size() + "</TotalPurchaseContentLines>");
			for(PurchaseDetail detail : order.getPurchaseDetails()){
				sb.append("\t\t\t<PurchaseContent>");
				// Each content line carries the PurchaseNumber from its own detail, separate from
				// the order-level PurchaseNumber taken from getLadingno.
				sb.append("\t\t\t\t<PurchaseNumber>" + escapeXml(detail.getPurchaseNumber()) + "</PurchaseNumber>");
				sb.append("\t\t\t\t<SKUCode>" + escapeXml(detail.getSkuCode()) + "</SKUCode>");
				sb.append("\t\t\t\t<SKUDescription>" + escapeXml(detail.getSkuDescription()) + "</SKUDescription>");
				// HSCode, TaricCode and Category are sent as empty elements on every line.
				sb.append("\t\t\t\t<HSCode/>");
				sb.append("\t\t\t\t<TaricCode/>");
				sb.append("\t\t\t\t<Quantity>" + escapeXml(detail.getQuantity()) + "</Quantity>");
				sb.append("\t\t\t\t <Category/>");
				sb.append("\t\t\t</PurchaseContent>");
			}
			sb.append("\t\t</PurchaseOrders>");
		}
		sb.append("\t\t<PurchaseOrdersValidation>");
		sb.append("\t\t\t<TotalPurchaseOrders>" + orders.size() + "</TotalPurchaseOrders>");
		sb.append("\t\t</PurchaseOrdersValidation>");
		sb.append("\t</Prealert>");
		return sb.toString();
	}
	
	/**
	 * Builds a P05 pre-alert with one PickandPack block per order, in list order. Each block holds
	 * the order header, a ShipmentAddress, one PickandPackContent per detail line and a
	 * ShipmentContact. The closing validation count equals the number of orders.
	 */
	private String getUploadOrderXMLInfo(List<ThirdPartyOrderInfo> orders, String key){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Prealert>");
		sb.append("<AuthenticationKey>" + escapeXml(key) + "</AuthenticationKey>");
		sb.append("<LayoutType>P05</LayoutType>");
		sb.append("<LayoutPlatform>L01</LayoutPlatform>");
		sb.append("<LayoutVersion>2.0</LayoutVersion>");
		sb.append("<PrealertReference>" + DateUtil.format(new Date(),"yyyy-MM-dd") + "</PrealertReference>");
		for(ThirdPartyOrderInfo order : orders){
			sb.append("<PickandPack>");
			sb.append("<OrderNumber>" + escapeXml(order.getOrderId()) + "</OrderNumber>");
			sb.append("<OrderReference>" + escapeXml(order.getOrderReference()) + "</OrderReference>");
			sb.append("<OrderContent>" + escapeXml(order.getOrderContent()) + "</OrderContent>");
			sb.append("<ShippingMethod>" + escapeXml(order.getShippingMethod()) + "</ShippingMethod>");
			sb.append("<CountryCodeOrigin>" + escapeXml(order.getFromRegion()) + "</CountryCodeOrigin>");
			// Non-string fields such as the order date and the detail numbers are written as
			// whatever String.valueOf yields for their type.
			sb.append("<OrderDate>" + escapeXml(order.getOrderDate()) + "</OrderDate>");
			sb.append("<CustomsService>" + escapeXml(order.getCustomsService()) + "</CustomsService>");
			sb.append("<ShipmentAddress>");
			sb.append("<AddressType>" + escapeXml(order.getAddressType()) + "</AddressType>");
			sb.append("<ConsigneeName>" + escapeXml(order.getConsigneeName()) + "</ConsigneeName>");
			sb.append("<CompanyName>" + escapeXml(order.getCompanyName()) + "</CompanyName>");
			sb.append("<Street>" + escapeXml(order.getAddress()) + "</Street>");
			sb.append("<AdditionalAddressInfo>" + escapeXml(order.getAdditionalAddressInfo()) + "</AdditionalAddressInfo>");
			sb.append("<AddressBlock>" + escapeXml(order.getAddressBlock()) + "</AddressBlock>");
			sb.append("<AddresFloor>" + escapeXml(order.getAddresFloor()) + "</AddresFloor>");
			sb.append("<CityOrTown>" + escapeXml(order.getCity()) + "</CityOrTown>");
			sb.append("<StateOrProvince>" + escapeXml(order.getProvince()) + "</StateOrProvince>");
			sb.append("<ZIPCode>" + escapeXml(order.getPostCode()) + "</ZIPCode>");
			sb.append("<CountryCode>" + escapeXml(order.getToRegion()) + "</CountryCode>");
			sb.append("</ShipmentAddress>");
			// Content lines sit between the address and contact blocks of the same order, so the
			// nesting depends on this order of appends.
			for(ThirdPartyOrderDetail detail : order.getDetails()){
				sb.append("<PickandPackContent>");
				sb.append("<SKUCode>" + escapeXml(detail.getProductCode()) + "</SKUCode>");
				sb.append("<SKUDescription>" + escapeXml(detail.getProductDescription()) + "</SKUDescription>");
				sb.append("<Quantity>" + escapeXml(detail.getQuantity()) + "</Quantity>");
				sb.append("<Price>" + escapeXml(detail.getTotalPrice()) + "</Price>");
				sb.append("<VATPercentage>" + escapeXml(detail.getVatPercentage()) + "</VATPercentage>");
				sb.append("<Currency>" + escapeXml(detail.getCurrencyName()) + "</Currency>");
				sb.append("</PickandPackContent>");
			}
			sb.append("<ShipmentContact>");
			sb.append("<PhoneNumber>" + escapeXml(order.getPhoneNumber()) + "</PhoneNumber>");
			sb.append("<SMSNumber>" + escapeXml(order.getSmsNumber()) + "</SMSNumber>");
			sb.append("<EmailAddress>" + escapeXml(order.getEmail()) + "</EmailAddress>");
			sb.append("<PersonalNumber>" + escapeXml(order.getPersonalNumber()) + "</PersonalNumber>");
			sb.append("</ShipmentContact>");
			sb.append("</PickandPack>");
		}
		// The three mail flags are always sent as empty elements.
		sb.append("<InformationExchange>");
		sb.append("<SendRerouteMail></SendRerouteMail>");
		sb.append("<SendTrackingMail></SendTrackingMail>");
		sb.append("<SendRYPMail></SendRYPMail>");
		sb.append("</InformationExchange>");
		sb.append("<PickandPackValidation>");
		sb.append("<TotalPickandPackOrders>" + orders.size() + "</TotalPickandPackOrders>");
		sb.append("</PickandPackValidation>");
		sb.append("</Prealert>");
		return sb.toString();
	}
	
	/**
	 * Produces the same P05 layout as the list builder for a single order, with
	 * TotalPickandPackOrders fixed at 1. It is used by the single-order upLoadOrders.
	 */
	private String getUploadOrderXMLInfo(ThirdPartyOrderInfo order, String key){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Prealert>");
		sb.append("<AuthenticationKey>" + escapeXml(key) + "</AuthenticationKey>");
		sb.append("<LayoutType>P05</LayoutType>");
		sb.append("<LayoutPlatform>L01</LayoutPlatform>");
		sb.append("<LayoutVersion>2.0</LayoutVersion>");
		sb.append("<PrealertReference>" + DateUtil.format(new Date(),"yyyy-MM-dd") + "</PrealertReference>");
		sb.append("<PickandPack>");
		sb.append("<OrderNumber>" + escapeXml(order.getOrderId()) + "</OrderNumber>");
		sb.append("<OrderReference>" + escapeXml(order.getOrderReference()) + "</OrderReference>");
		sb.append("<OrderContent>" + escapeXml(order.getOrderContent()) + "</OrderContent>");
		sb.append("<ShippingMethod>" + escapeXml(order.getShippingMethod()) + "</ShippingMethod>");
		sb.append("<CountryCodeOrigin>" + escapeXml(order.getFromRegion()) + "</CountryCodeOrigin>");
		sb.append("<OrderDate>" + escapeXml(order.getOrderDate()) + "</OrderDate>");
		sb.append("<CustomsService>" + escapeXml(order.getCustomsService()) + "</CustomsService>");
		sb.append("<ShipmentAddress>");
		sb.append("<AddressType>" + escapeXml(order.getAddressType()) + "</AddressType>");
		sb.append("<ConsigneeName>" + escapeXml(order.getConsigneeName()) + "</ConsigneeName>");
		sb.append("<CompanyName>" + escapeXml(order.getCompanyName()) + "</CompanyName>");
		sb.append("<Street>" + escapeXml(order.getAddress()) + "</Street>");
		sb.append("<AdditionalAddressInfo>" + escapeXml(order.getAdditionalAddressInfo()) + "</AdditionalAddressInfo>");
		sb.append("<AddressBlock>" + escapeXml(order.getAddressBlock()) + "</AddressBlock>");
		sb.append("<AddresFloor>" + escapeXml(order.getAddresFloor()) + "</AddresFloor>");
		sb.append("<CityOrTown>" + escapeXml(order.getCity()) + "</CityOrTown>");
		sb.append("<StateOrProvince>" + escapeXml(order.getProvince()) + "</StateOrProvince>");
		sb.append("<ZIPCode>" + escapeXml(order.getPostCode()) + "</ZIPCode>");
		sb.append("<CountryCode>" + escapeXml(order.getToRegion()) + "</CountryCode>");
		sb.append("</ShipmentAddress>");
		for(ThirdPartyOrderDetail detail : order.getDetails()){
			sb.append("<PickandPackContent>");
			sb.append("<SKUCode>" + escapeXml(detail.getProductCode()) + "</SKUCode>");
			sb.append("<SKUDescription>" + escapeXml(detail.getProductDescription()) + "</SKUDescription>");
			sb.append("<Quantity>" + escapeXml(detail.getQuantity()) + "</Quantity>");
			sb.append("<Price>" + escapeXml(detail.getTotalPrice()) + "</Price>");
			sb.append("<VATPercentage>" + escapeXml(detail.getVatPercentage()) + "</VATPercentage>");
			sb.append("<Currency>" + escapeXml(detail.getCurrencyName()) + "</Currency>");
			sb.append("</PickandPackContent>");
		}
		sb.append("<ShipmentContact>");
		sb.append("<PhoneNumber>" + escapeXml(order.getPhoneNumber()) + "</PhoneNumber>");
		sb.append("<SMSNumber>" + escapeXml(order.getSmsNumber()) + "</SMSNumber>");
		sb.append("<EmailAddress>" + escapeXml(order.getEmail()) + "</EmailAddress>");
		sb.append("<PersonalNumber>" + escapeXml(order.getPersonalNumber()) + "</PersonalNumber>");
		sb.append("</ShipmentContact>");
		sb.append("</PickandPack>");
		sb.append("<InformationExchange>");
		sb.append("<SendRerouteMail></SendRerouteMail>");
		sb.append("<SendTrackingMail></SendTrackingMail>");
		sb.append("<SendRYPMail></SendRYPMail>");
		sb.append("</InformationExchange>");
		sb.append("<PickandPackValidation>");
		sb.append("<TotalPickandPackOrders>1</TotalPickandPackOrders>");
		sb.append("</PickandPackValidation>");
		sb.append("</Prealert>");
		return sb.toString();
	}

	@Override
	public List<OrderTrackAPI> downloadOrderSatus(int orderday, int ordermonth, int orderyear, String key, String downUrl) {
		// Passing a null keyCode selects the date-based query in the full overload.
		return downloadOrderSatus(orderday, ordermonth, orderyear, key, downUrl,null);
	}
	
	/**
	 * Posts one order as a P05 pre-alert and returns one UploadInfo. A null order returns null
	 * without a request. Success and error handling match the list version.
	 */
	@Override
	public UploadInfo upLoadOrders(ThirdPartyOrderInfo order, String key, String uploadUrl) {
		if(order==null){
			logger.debug("欧洲中转仓订单上传错误:无可上传的订单");
			return null;
		}
		
		String errorMsg = "";
		String thirdPartyOrderId = "";
		String xmlData = getUploadOrderXMLInfo(order, key);
		logger.info("欧洲中转仓上传订单XML文件:"+hideKey(xmlData, key));
		UploadInfo info = new UploadInfo();
		try {
			logger.info("欧洲中转仓订单上传的url:"+uploadUrl);
			
			URL url = new URL(uploadUrl);
	        URLConnection con = url.openConnection();
	        con.setDoOutput(true);
	        con.setRequestProperty ( "Pragma", "no-cache" );
	        con.setRequestProperty ( "Cache-Control", "no-cache" );
	        con.setRequestProperty("Content-Type", "text/xml");
	        
	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
	        out.write(xmlData);  
	        out.flush();
	        out.close();
	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        String line = "";
	        String str = "";
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	        	str += line;
	        }  
	        br.close();
	        
	        if(str.indexOf("<Error>")>0){
				logger.error("欧洲中转仓订单上传失败:"+str);
			}
	        			
	        Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			if("Error".equalsIgnoreCase(rootElt.getName())){
				errorMsg = rootElt.elementTextTrim("Details");
			}else{
				thirdPartyOrderId = rootElt.elementTextTrim("PreAlertID");
			}
		} catch(Exception e){
			logger.error("欧洲中转仓上传订单出错:", e);
			errorMsg = e.getMessage();
		}finally{
			// The finally block fills the result on every path, so a failed call still reports the
			// order id, with thirdPartyOrderId empty and the error message set.
			info.setPrealertReference(order.getOrderId());
			info.setThirdPartyOrderId(thirdPartyOrderId);
			if(errorMsg!=null && !"".equals(errorMsg)){
				info.setExceptionMsg(errorMsg);
				info.setHasException(true);
			}
		}
		return info;
	}

	/**
	 * Downloads order status records and maps each order element under table to an OrderTrackAPI
	 * with its Orderline children. It returns the list, or null when the root has an error child,
	 * table is missing, or any step throws.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<OrderTrackAPI> downloadOrderSatus(int orderday, int ordermonth, int orderyear, String key, String downUrl, String keyCode) {
		List<OrderTrackAPI> list = new ArrayList<OrderTrackAPI>();
		try {
			// Day and month are zero-padded to two digits and the year is sent as given. For
			// example, day 7 and month 3 give Orderday=07 and Ordermonth=03.
			String urlStr = downUrl + "?AuthenticationKey=" + key 
					+ "&Orderday=" + (orderday<10 ? "0" + orderday : orderday) 
					+ "&Ordermonth=" + (ordermonth<10 ? "0" + ordermonth : ordermonth) 
					+ "&Orderyear=" + orderyear;
			// A non-empty keyCode replaces the whole query with the key and that Keycode, so the
			// date arguments are then ignored.
			if(keyCode!=null && !"".equals(keyCode)){
				urlStr = downUrl + "?AuthenticationKey=" + key
						+ "&Keycode=" + keyCode;
			}
			// The key is part of urlStr here, so it is masked before logging.
			logger.info("欧洲中转仓订单状态下载的url:"+hideKey(urlStr, key));
			logger.debug("欧洲中转仓订单状态下载开始: " + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			
			URL url = new URL(urlStr);
	        URLConnection con = url.openConnection();
	        con.setDoOutput(true);
	        con.setRequestProperty ( "Pragma", "no-cache" );
	        con.setRequestProperty ( "Cache-Control", "no-cache" );
	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());  
	        
	        out.flush();
	        out.close();
	        
	        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        String line = "";
	        String str = "";
	        for (line = br.readLine(); line != null; line = br.readLine()) {
	        	str += line;
	        }
	        br.close();
	        
	        Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			if(rootElt.element("error")==null){
				Element table = rootElt.element("table");
				// A missing table returns null with an info log. A table with no order children
				// gives an empty list instead.
				if(table==null){
					logger.info("未找到返回XML的节点:table");
					return null;
				}
				Iterator<Element> iter = table.elementIterator("order");
				while (iter.hasNext()) {
					Element recordEle = iter.next();
					OrderTrackAPI detail = new OrderTrackAPI();
					detail.setOrderId(recordEle.elementTextTrim("KEYCODE"));
					detail.setThirdPartyOrderNO(recordEle.elementTextTrim("ABCCODE"));
					detail.setTrackingNumber(recordEle.elementTextTrim("SUPPLIERCODE"));//供应商跟踪号
					detail.setOrderStatus(recordEle.elementTextTrim("PODSTATUS"));
					String statusDate = recordEle.elementTextTrim("STATUSDATE");
					if(statusDate!=null && !"".equals(statusDate)){
						detail.setStatusDate(DateUtil.getDate(statusDate));//状态日期
					}
					detail.setShippingMethod(recordEle.elementTextTrim("PRODUCTNAME"));
					detail.setStatusComment(recordEle.elementTextTrim("COMMENT"));//状态备注
					String orderstatus2 = recordEle.elementTextTrim("O_STATUS");
					// A non-numeric O_STATUS, STATUSID, ORDERID, WEIGHT or PRICE throws, and the
					// outer catch then makes the whole download return null. Orders already parsed
					// are discarded.
					if(orderstatus2!=null && !"".equals(orderstatus2)){
						detail.setOrderStatus2(Integer.parseInt(orderstatus2));
					}
					detail.setSupplier(recordEle.elementTextTrim("SUPPLIER"));
					String statusId = recordEle.elementTextTrim("STATUSID");
					if(statusId!=null && !"".equals(statusId)){
						detail.setStatusId(Integer.parseInt(statusId));//订单状态ID
					}
					detail.setEmail(recordEle.elementTextTrim("EMAIL"));
					String weight = recordEle.elementTextTrim("WEIGHT");
					if(weight!=null && !"".equals(weight)){
						detail.setWeight(new BigDecimal(weight));
					}
					String price = recordEle.elementTextTrim("PRICE");
					if(price!=null && !"".equals(price)){
						detail.setPrice(new BigDecimal(price));
					}
					String thirdPartyOrderId = recordEle.elementTextTrim("ORDERID");
					if(thirdPartyOrderId!=null && !"".equals(thirdPartyOrderId)){
						detail.setThirdPartyOrderId(Integer.parseInt(thirdPartyOrderId));
					}
					
					// The detail list is attached before it is filled, so an order with no
					// Orderline elements gets an empty list rather than null.
					Iterator<Element> iterLine = recordEle.elementIterator("Orderline");
					List<OrderTrackDetailAPI> details = new ArrayList<OrderTrackDetailAPI>();
					detail.setDetails(details);
					while(iterLine.hasNext()){
						Element record = iterLine.next();
						OrderTrackDetailAPI otd = new OrderTrackDetailAPI();
						details.add(otd);
						otd.setSku(record.elementTextTrim("ARTICLEID"));//sku
						otd.setProcessed(record.elementTextTrim("PROCESSED"));
						otd.setStatus(record.elementTextTrim("LINESTATUS"));
						otd.setComment(record.elementTextTrim("COMMENT"));//行备注
						String qty = record.elementTextTrim("QUANTITY");
						// A non-numeric QUANTITY throws into the outer catch like the order-level
						// numbers do.
						if(qty!=null && !"".equals(qty)){
							otd.setQty(Integer.parseInt(qty));
						}
					}
					list.add(detail);
				}
				return list;
			}else{
				logger.error("欧洲中转仓库下载订单状态出错："+rootElt.elementText("error"));
			}
		} catch(Exception e){
			logger.error("欧洲中转仓下载库存出错:", e);
		} 
		return null;
	}
	
	/**
	 * Posts a CancelSalesOrder request for one keyCode and always returns a CancelResult whose
	 * result is SUCCESS or ERROR. Every failure, including exceptions, is reported through that
	 * result.
	 */
	@Override
	public CancelResult cancelOrder(String key, String url, String keyCode){
		logger.info("欧洲中转仓订单取消的url:" + url);
		String errorMsg = "";
		// The result starts as SUCCESS and is only downgraded below.
		String cancelresult = "SUCCESS";
		CancelResult cr = new CancelResult();

		try {
			URL urlX = new URL(url);
			URLConnection con = urlX.openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Pragma", "no-cache");
			con.setRequestProperty("Cache-Control", "no-cache");
			con.setRequestProperty("Content-Type", "text/xml");

			OutputStreamWriter out = new OutputStreamWriter(con
					.getOutputStream(), "UTF-8");
		 	// The key travels in the request body here, not in the URL.
		 	String xmlData = getCancelOrderXMLData(key, keyCode);
		 	out.write(xmlData);
			out.flush();
			out.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(con
					.getInputStream(), "UTF-8"));
			String line = "";
			String str = "";
			for (line = br.readLine(); line != null; line = br.readLine()) {
				str += line;
			}
			br.close();
			if (str.indexOf("<Error>") > 0) {
				logger.error("欧洲中转仓订单取消失败:" + str+",keyCode:"+keyCode);
			}
			logger.info("欧洲中转仓订单取消返回结果:" + str);
			Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			
			// An Error root gives ERROR with its Details. Otherwise the reply must contain a
			// Result element whose text, compared ignoring case, is not ERROR. Any other value,
			// such as OK, keeps SUCCESS.
			if ("Error".equalsIgnoreCase(rootElt.getName())) {
				errorMsg = rootElt.elementTextTrim("Details");
				cancelresult = "ERROR";
			} else {
				Element Keycode = rootElt.element("Keycode");
				cr.setKeyCode(Keycode==null ? "":Keycode.getText());
				Element prealertID = rootElt.element("PrealertID");
				// A missing PrealertID gives 0. A non-numeric one throws into the catch, which
				// turns the result into ERROR even though the reply was parsed.
				cr.setPrealertID(prealertID==null ? 0:Integer.parseInt(prealertID.getTextTrim()));
				Element result = rootElt.element("Result");
				if(result==null || "ERROR".equalsIgnoreCase(result.getTextTrim())){
					Element error =rootElt.element("ERROR");
					// The message comes from the reply's ERROR element when Result says ERROR. A
					// fixed text is used instead when Result or ERROR is missing.
					errorMsg = result==null?"未找到节点 Result":(error==null?"未找到节点ERROR":error.getTextTrim());
					cancelresult = "ERROR";
				}
			}
		} catch (Exception e) {
			errorMsg = e.getMessage();
			cancelresult = "ERROR";
			logger.info("欧洲中转仓订单取消出錯，keycode:"+keyCode, e);
		}

		// These are set after the try, so the message and result are filled in on every path.
		cr.setErrorMessage(errorMsg);
		cr.setResult(cancelresult);
		return cr;
	}
	
	/**
	 * Both values are escaped. A null keyCode is written as the text null.
	 */
	private String getCancelOrderXMLData(String key, String keyCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<CancelSalesOrder>");
		sb.append("<AuthenticationKey>" + escapeXml(key) + "</AuthenticationKey>");
		sb.append("<SalesOrder>");
		sb.append("<Keycode>" + escapeXml(keyCode) + "</Keycode>");
		sb.append("</SalesOrder>");
		sb.append("</CancelSalesOrder>");
		return sb.toString();
	}
	
	/**
	 * Fetches the receiving state of one uploaded purchase order by keyCode. It returns a
	 * ReceivePurchaseOrder with its lines, or null on an Error root, a missing table or
	 * PurchaseOrder, or any exception.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ReceivePurchaseOrder getReceivePurchaseOrder(String key, String url, String keyCode){
		logger.info("欧洲中转仓获取已上传出货通知单的url:" + url);
		// The key is appended after the URL is logged above, so that log line does not include it.
		url += "?AuthenticationKey=" + key + "&keycode=" + keyCode;
		try {
			URL urlX = new URL(url);
			URLConnection con = urlX.openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Pragma", "no-cache");
			con.setRequestProperty("Cache-Control", "no-cache");
			con.setRequestProperty("Content-Type", "text/xml");

			OutputStreamWriter out = new OutputStreamWriter(con
					.getOutputStream(), "UTF-8");
		 	out.flush();
			out.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(con
					.getInputStream(), "UTF-8"));
			String line = "";
			String str = "";
			for (line = br.readLine(); line != null; line = br.readLine()) {
				str += line;
			}
			br.close();
			if (str.indexOf("<Error>") > 0) {
				logger.error("欧洲中转仓获取已上传出货通知单失败:" + str+",keyCode:"+keyCode);
			}
			logger.info("欧洲中转仓获取已上传出货通知单的返回结果:" + str);
			Document doc = parseXml(str);
			Element rootElt = doc.getRootElement();
			
			if ("Error".equalsIgnoreCase(rootElt.getName())) {
				logger.error("欧洲中转仓已上传出货通知单出錯，:" + rootElt.getText());
				return null;
			} else {
				Element table = rootElt.element("table");
				// Only the first PurchaseOrder under table is read. Any further PurchaseOrder
				// elements are ignored.
				if(table==null || table.element("PurchaseOrder")==null){
					logger.info("欧洲中转仓已上传出货通知单出錯，keycode:"+keyCode+";未找到正确的节点");
					return null;
				}
				ReceivePurchaseOrder rpo = new ReceivePurchaseOrder();
				Element e;
				Element purchaseOrder = table.element("PurchaseOrder");
				e = purchaseOrder.element("PurchaseNumber");
				if(e!=null){
					rpo.setPurchaseNumber(e.getTextTrim());
				}
				e = purchaseOrder.element("Status");
				if(e!=null){
					rpo.setStatus(e.getTextTrim());
				}
				List<ReceivePurchaseOrderDetail> details = new ArrayList<ReceivePurchaseOrderDetail>();
				rpo.setDetails(details);
				// Each Orderline becomes a detail. ArticleID, Ordered and Received are optional,
				// but a non-numeric Ordered or Received throws, and the catch then returns null
				// for the whole call.
				Iterator<Element> iter = purchaseOrder.elementIterator("Orderline");
				while (iter.hasNext()) {
					ReceivePurchaseOrderDetail detail = new ReceivePurchaseOrderDetail();
					details.add(detail);
					Element orderline = iter.next();
					Element articleID = orderline.element("ArticleID");
					if(articleID!=null){
						detail.setCode(articleID.getTextTrim());
					}
					e = orderline.element("Ordered");
					if(e!=null){
						detail.setOrderedqty(Integer.parseInt(e.getTextTrim()));
					}
					e = orderline.element("Received");
					if(e!=null){
						detail.setReceivedqty(Integer.parseInt(e.getTextTrim()));
					}
				}
				return rpo;
			}
		} catch (Exception e) {
			logger.error("欧洲中转仓已上传出货通知单出錯，keycode:"+keyCode, e);
		}
		// This is reached only after the catch above.
		return null;
	}
}
