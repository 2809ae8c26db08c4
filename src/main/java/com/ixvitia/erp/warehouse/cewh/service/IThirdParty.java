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
 * UploadInfo. upLoadProduct and the download methods take no credentials, cancelOrder takes only
 * appKey, and getReceivePurchaseOrder takes an auth string instead. The second downloadOrderSatus
 * adds an orderId argument to the same paging and time arguments; times are plain strings with no
 * format fixed here.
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
     * @param appKey 商户key
     * @param appSecret 密码
     */
    public List<UploadInfo> upLoadOrders(List<ThirdPartyOrderInfo> orders, String appKey, String appSecret);
    
    /**
     * 上传第三方订单到系统
     * @param order 订单信息详情
     * @param appKey 商户key
     * @param appSecret 密码
     * @return UploadInfo
     */
    public UploadInfo upLoadOrders(ThirdPartyOrderInfo order, String appKey, String appSecret);

    /**
     * 上传入库单到仓库
     * 
     * @param purchaseOrders 入库单列表
     * @param appKey 商户key
     * @param appSecret 密码
     */
    public UploadInfo upLoadASN(List<PurchaseOrder> purchaseOrders,String appKey,String appSecret);

    /**
     * 下载采购单到备货系统
     */
    public List<PurchaseOrder> downloadASNInfo();

    /**
     * 下载实时库存
     * 
     */
    public List<InverntoryDetail> downloadInverntory(String warehouseCode, String skuCode);

    /**
     * 下载订单的跟踪状态
     * 
     * @param pageIndex
     * @param pageSize
     * @param status
     * @param startTime
     * @param endTime
     */
    public List<OrderTrackAPI> downloadOrderSatus(int pageIndex, int pageSize, int status, String startTime,
            String endTime);
    /**
     * 下载订单的跟踪状态
     * @param pageIndex
     * @param pageSize
     * @param status
     * @param startTime
     * @param endTime
     * @param orderId
     */
    public List<OrderTrackAPI> downloadOrderSatus(int pageIndex, int pageSize, int status, String startTime,
    		String endTime, String orderId);
    /**
     * 取消订单
     * @param orderId 订单的ID
     * @param refId 参考订单号
     * @param appKey 商户key
     */
    public CancelResult cancelOrder(String orderId ,String refId,String appKey);
    
    /**
     * 收货单收货结果
     * @param purchaseNumber 入库单号
     * @param prealertrefence 参考号
     * @param auth 商家账号
     */
    public ReceivePurchaseOrder getReceivePurchaseOrder( String purchaseNumber ,  String prealertrefence, String auth);
}
