package com.ixvitia.erp.warehouse.cewh.service;

import com.ixvitia.erp.warehouse.cewh.model.CancelResult;
import com.ixvitia.erp.warehouse.cewh.model.InverntoryDetail;
import com.ixvitia.erp.warehouse.cewh.model.OrderTrackAPI;
import com.ixvitia.erp.warehouse.cewh.model.Product;
import com.ixvitia.erp.warehouse.cewh.model.PurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ReceivePurchaseOrder;
import com.ixvitia.erp.warehouse.cewh.model.ThirdPartyOrderInfo;
import com.ixvitia.erp.warehouse.cewh.model.UploadInfo;

import java.util.List;

/**
 * Orders upload either as a list, giving a list of UploadInfo, or one at a time, giving one
 * UploadInfo. Each call with a warehouse behind it takes the authentication key and the URL of
 * that call. The second downloadOrderSatus adds a keyCode argument that, when not empty, looks up
 * one order instead of the given date.
 */
public interface IThirdParty {
    /**
     * 商品资料上传
     * 上传商品基础数据，包括商品相关信息等。
     * 
     * @param products 商品列表
     */
    public UploadInfo upLoadProduct(List<Product> products);

    /**
     * 上传第三方订单到系统
     * 
     * @param orders 订单列表
     * @param key 商户key
     * @param uploadUrl 上传地址
     */
    public List<UploadInfo> upLoadOrders(List<ThirdPartyOrderInfo> orders, String key, String uploadUrl);
    
    /**
     * 上传第三方订单到系统
     * @param order 订单信息详情
     * @param key 商户key
     * @param uploadUrl 上传地址
     * @return UploadInfo
     */
    public UploadInfo upLoadOrders(ThirdPartyOrderInfo order, String key, String uploadUrl);

    /**
     * 上传入库单到仓库
     * 
     * @param purchaseOrders 入库单列表
     * @param key 商户key
     * @param uploadUrl 上传地址
     */
    public UploadInfo upLoadASN(List<PurchaseOrder> purchaseOrders,String key,String uploadUrl);

    /**
     * 下载采购单到备货系统
     */
    public List<PurchaseOrder> downloadASNInfo();

    /**
     * 下载实时库存
     * 
     */
    public List<InverntoryDetail> downloadInverntory(String key, String downUrl);

    /**
     * 下载订单的跟踪状态
     * 
     * @param orderday
     * @param ordermonth
     * @param orderyear
     * @param key
     * @param downUrl
     */
    public List<OrderTrackAPI> downloadOrderSatus(int orderday, int ordermonth, int orderyear, String key,
            String downUrl);
    /**
     * 下载订单的跟踪状态
     * @param orderday
     * @param ordermonth
     * @param orderyear
     * @param key
     * @param downUrl
     * @param keyCode
     */
    public List<OrderTrackAPI> downloadOrderSatus(int orderday, int ordermonth, int orderyear, String key,
    		String downUrl, String keyCode);
    /**
     * 取消订单
     * @param key 商户key
     * @param url 取消地址
     * @param keyCode 订单关键码
     */
    public CancelResult cancelOrder(String key ,String url,String keyCode);
    
    /**
     * 收货单收货结果
     * @param key 商户key
     * @param url 查询地址
     * @param keyCode 入库单号
     */
    public ReceivePurchaseOrder getReceivePurchaseOrder( String key ,  String url, String keyCode);
}
