/*
 * Declares the backend HTTP endpoints the app calls, as a Retrofit service interface whose calls
 * each return an RxJava 2 Observable. Each method maps to one path: its arguments become form
 * fields, query parameters or multipart parts, and the reply is turned into the named bean by
 * whatever converter the Retrofit builder holds, or handed over raw as a ResponseBody. The
 * interface keeps no state, so callers pass the session on each call as the uuid and sessionId
 * arguments. The graphic-code image request and the two SMS-code requests all send the same
 * graphicCodeKey field, which links the code shown to the code typed.
 */
package com.norterix.fruitsEStore.http;

import com.norterix.fruitsEStore.data.AccountLogBean;
import com.norterix.fruitsEStore.data.AddressDetail;
import com.norterix.fruitsEStore.data.AddressListBean;
import com.norterix.fruitsEStore.data.BankListBean;
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.BannerListBean;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.BindBankBean;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.data.CardListBean;
import com.norterix.fruitsEStore.data.CartNumberBean;
import com.norterix.fruitsEStore.data.ChatListBean;
import com.norterix.fruitsEStore.data.CheckInBean;
import com.norterix.fruitsEStore.data.CodeBean;
import com.norterix.fruitsEStore.data.CollectionListBean;
import com.norterix.fruitsEStore.data.CollectionTreeListBean;
import com.norterix.fruitsEStore.data.DiscountGoods;
import com.norterix.fruitsEStore.data.EvaluationInitBean;
import com.norterix.fruitsEStore.data.FlowerRecordBean;
import com.norterix.fruitsEStore.data.FreightBean;
import com.norterix.fruitsEStore.data.GoodsCommentBean;
import com.norterix.fruitsEStore.data.GoodsInfo;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.data.GoodsRecommendedBean;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;
import com.norterix.fruitsEStore.data.HaveUserNumBean;
import com.norterix.fruitsEStore.data.HelpListBean;
import com.norterix.fruitsEStore.data.HotGoodsBean;
import com.norterix.fruitsEStore.data.HotSeachBean;
import com.norterix.fruitsEStore.data.HotSelectedBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.InitOrderListBean;
import com.norterix.fruitsEStore.data.InviteCodeBean;
import com.norterix.fruitsEStore.data.InviteListBean;
import com.norterix.fruitsEStore.data.KeyBean;
import com.norterix.fruitsEStore.data.LoginBean;
import com.norterix.fruitsEStore.data.LogisticsListBean;
import com.norterix.fruitsEStore.data.LookCommentBean;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.MyTreeOrderBean;
import com.norterix.fruitsEStore.data.MyTreeOrderDetailBean;
import com.norterix.fruitsEStore.data.MyTreeSearchListBean;
import com.norterix.fruitsEStore.data.NoticeListBean;
import com.norterix.fruitsEStore.data.NotifyListBean;
import com.norterix.fruitsEStore.data.OrderDetailBean;
import com.norterix.fruitsEStore.data.OrderNumberBean;
import com.norterix.fruitsEStore.data.PaySuccessUrlBean;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.data.ProductPayNoticeBean;
import com.norterix.fruitsEStore.data.RechargeAmountArrayBean;
import com.norterix.fruitsEStore.data.RegisterAgreementBean;
import com.norterix.fruitsEStore.data.RulesListBean;
import com.norterix.fruitsEStore.data.SearchResultListBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.data.TreeBannerBean;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.data.TreeGoodsBean;
import com.norterix.fruitsEStore.data.TreeProtocolBean;
import com.norterix.fruitsEStore.data.UpdateBean;
import com.norterix.fruitsEStore.data.UserfulBankListBean;
import com.norterix.fruitsEStore.data.VerifiedBean;
import com.norterix.fruitsEStore.data.WXPicBean;
import com.norterix.fruitsEStore.data.WalletBean;
import com.norterix.fruitsEStore.data.WheelBannerBean;
import com.norterix.fruitsEStore.data.WheelCountBean;
import com.norterix.fruitsEStore.data.WheelSurfPanBean;
import com.norterix.fruitsEStore.data.WheelTimeBean;
import com.norterix.fruitsEStore.data.WinningRecordAllBean;
import com.norterix.fruitsEStore.data.WithDrawInitBean;
import com.norterix.fruitsEStore.data.WxPayBean;
import com.norterix.fruitsEStore.data.YjListBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderListBean;
import com.norterix.fruitsEStore.shoppingcart.BuyOrderBackBean;
import com.norterix.fruitsEStore.shoppingcart.CheckOrderBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit.create builds a proxy for this interface, and each call assembles one request from the
 * method's annotations. Nothing goes out until the returned Observable is subscribed, and each new
 * subscription sends the request again. Every path starts with "/", so Retrofit resolves it
 * against the host of the base URL and drops any path the base URL carries. Several paths are
 * declared more than once with different fields or reply types, for example
 * changeAddressAndRecalcFee in getPostAge and getFreight, cartSubtract in cartSubtract and
 * cartJian, and cartList in getCartList and cardList. Changing the server contract for one path
 * therefore means checking each of its declarations.
 */
public interface ApiService {
    /**获取公钥*/
    @GET("/api/web/registLogin/getPubKey")
    Observable<KeyBean> getKey();
    /**获取图形验证码*/
    @GET("/api/web/registLogin/getGraphicCode")
    Observable<ResponseBody> getImageCode(@Query("language")String languag,@Query("graphicCodeKey")String code);
    /**获取配置网址*/
    @POST("/api/web/system/getNotifyUrl")
    Observable<PaySuccessUrlBean> getSuccessUrl();
    /**获取热搜*/
    @POST("/api/web/goods/getHotSearch")
    Observable<HotSeachBean> getHotSearch();
    /**轮播图*/
    @POST("/api/web/system/bannerList")
    Observable<BannerListBean> getBannerList();
    /**首页商品*/
    @POST("/api/web/goods/goodsCommend")
    Observable<GoodsRecommendedBean> getGoodsCommend();
    /**商品分类*/
    @POST("/api/web/goods/goodsTypeList")
    Observable<GoodsTypeListBean> goodsTypeList();
    /**热销商品*/
    @FormUrlEncoded
    @POST("/api/web/goods/hotList")
    Observable<HotGoodsBean> getHotGoddsList(@Field("uuid")String uuid,
                                             @Field("sessionId")String sessionId,
                                             @Field("pageNumber")int page,
                                             @Field("pageSize")int size);
    /**商品列表*/
    @FormUrlEncoded
    @POST("/api/web/goods/goodsList")
    Observable<HotGoodsBean> getGoodsList(@Field("pageNumber")int page,
                                             @Field("pageSize")int size,
                                          @Field("id")int id);              //分类id
    /**获取首页商品分类*/
    @POST("/api/web/goods/homeGoodsType")
    Observable<GoodsTypeListBean> getHomeGoodsListType();
    /**商品详情*/
    @FormUrlEncoded
    @POST("/api/web/goods/goodsProps")
    Observable<GoodsPropsBean> getProduct(@Field("goodsId")int goodsId);
    /**获取商品信息*/
    @FormUrlEncoded
    @POST("/api/web/goods/getGoodsInfo")
    Observable<GoodsInfo> getgoodsInfo(@Field("goodsId")int goodsId,                        //商品id
                                       @Field("skuId")String skuId);                        //颜色id:尺码id
    /**获取商品信息-卡包传参*/
    @FormUrlEncoded
    @POST("/api/web/goods/getGoodsInfo")
    Observable<GoodsInfo> getgoodsInfo(@Field("goodsId")int goodsId,                        //商品id
                                       @Field("skuId")String skuId,                        //颜色id:尺码id
                                       @Field("type")int type);


    /**返回商品评论*/
    @FormUrlEncoded
    @POST("/api/web/goods/goodsComment")
    Observable<GoodsCommentBean> goodsComment(@Field("goodsId")int goodsId,
                                              @Field("commentLevel")int level,
                                              @Field("pageNumber")int page,
                                              @Field("pageSize")int size);

    /**获取用户信息*/
    @FormUrlEncoded
    @POST("/api/web/user/getUserBasicProfile")
    Observable<MyInformationBean> getMyInformation(@Field("sessionId")String sessionId,
                                                   @Field("uuid")String uuid);

    /**购物车*/
    @FormUrlEncoded
    @POST("/api/web/goods/cartList")
    Observable<ShoppingCartListBean> getCartList(@Field("uuid")String uuid,
                                                 @Field("sessionId") String sessionId);


    /**切换规格*/
    @FormUrlEncoded
    @POST("/api/web/goods/editCartGoodsSku")
    Observable<BaseInfo> editCartGoodsSku(@Field("uuid") String uuid,
                                          @Field("sessionId") String sessionId,
                                          @Field("skuId") String skuId,
                                          @Field("cartId") int cartId,
                                          @Field("number") String number,
                                          @Field("icon") String icon);

    /**获取收藏列表*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/getPage")
    Observable<CollectionListBean> getCollectionList(@Field("pageNumber") int page,
                                                     @Field("pageSize") int size,
                                                     @Field("sessionId") String sessionId,
                                                     @Field("uuid") String uuid);

    /**获取树收藏列表*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/getTreePage")
    Observable<CollectionTreeListBean> getCollectionTreeList(@Field("pageNumber") int page,
                                                             @Field("pageSize") int size,
                                                             @Field("sessionId") String sessionId,
                                                             @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("/api/web/goods/delCart")
    Observable<BaseInfo> deleteCartNumber(@Field("uuid") String uuid,
                                          @Field("sessionId") String sessionId,
                                          @Field("ids") String ids);

    /**删除收藏*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/deleteByIds")
    Observable<BaseInfo> deleteCollection(@Field("sessionId") String sessionId,
                                          @Field("uuid") String uuid,
                                          @Field("ids") String ids);

    /**购物车商品移入收藏*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/cartGoodMoveCollect")
    Observable<BaseInfo> collectInvalid(@Field("skuIds") String skuIds,
                                              @Field("uuid") String uuid,
                                              @Field("sessionId") String sessionId);
    /**获取提现初始数据*/
    @POST("/api/web/user/account/cashView")
    Observable<WithDrawInitBean> withDrawInit();
    /**获取个人资产信息*/
    @FormUrlEncoded
    @POST("/api/web/user/account/getWallet")
    Observable<WalletBean> getWallet(@Field("pageNumber") int page,         //页号
                                     @Field("pageSize") int size,           //页大小
                                     @Field("sessionId") String sessionId,  //登录测后台返回的sesssionId
                                     @Field("uuid") String uuid);           //登录后台返回的uuid
    /**获取个人流水*/
    @FormUrlEncoded
    @POST("/api/web/user/account/getAccountLogPage")
    Observable<AccountLogBean> getAccountLog(@Field("pageNumber") int page,         //页号
                                     @Field("pageSize") int size,           //页大小
                                     @Field("sessionId") String sessionId,  //登录测后台返回的sesssionId
                                     @Field("uuid") String uuid);           //登录后台返回的uuid
    /**转账到云账户，优惠券卡，保险卡，功能卡*/
    @FormUrlEncoded
    @POST("/api/web/user/account/carryOver")
    Observable<BaseInfo> transfer(@Field("language") String language,       //语言：1中文，2英文-->国家化
                                      @Field("uuid") String uuid,           //登录后台返回的
                                      @Field("sessionId") String sessionId); //登录后台返回的
    /**转账到银行卡*/
    @FormUrlEncoded
    @POST("/api/web/user/account/cashToCard")
    Observable<BaseInfo> withDraw(@Field("cardId") int cardId,          //提现的银行卡id
                                      @Field("amount") String amount,       //提现金额
                                      @Field("encryptPayPwd") String encryptPayPwd);    //加密的密码
    /**充值*/
    @FormUrlEncoded
    @POST("/api/web/member/llPay/recharge/payAndroid")
    Observable<BaseInfo> recharge(@Field("cardId") int cardId,          //充值的银行卡id
                                      @Field("amount") String amount);      //充值金额
    /**获取可用银行卡列表*/
    @FormUrlEncoded
    @POST("/api/web/user/account/getBankList")
    Observable<UserfulBankListBean> getUserfulBank(@Field("uuid") String uuid,
                                                    @Field("sessionId") String sessionId);
    /**获取银行列表*/
    @FormUrlEncoded
    @POST("/api/web/user/account/getBankCardPage")
    Observable<BankListBean> getBankList(@Field("sessionId") String sessionId,
                                         @Field("uuid") String uuid);
    /**删除银行卡*/
    @FormUrlEncoded
    @POST("/api/web/user/account/delUserCard")
    Observable<BaseInfo> deleteBank(@Field("cardId") String cardId,
                                    @Field("sessionId") String sessionId,
                                    @Field("uuid") String uuid);

    /**添加银行卡短信验证码*/
    @FormUrlEncoded
        @POST("/api/web/user/account/getSmsForAddNewBankCard")
        Observable<BaseInfo> getBankCode(@Field("phone") String phone,
                                         @Field("sessionId") String sessionId,
                                         @Field("uuid") String uuid);
    /**添加银行卡*/
    @FormUrlEncoded
    @POST("/api/web/user/account/addBankCard")
    Observable<BaseInfo> addNewBank(@Field("cardNo") String cardNo,
                                    @Field("bankId") String bankId,
                                    @Field("realName") String realName,
                                    @Field("sessionId") String sessionId,
                                    @Field("uuid") String uuid);
    /**我的订单中状态以及数量*/
    @FormUrlEncoded
    @POST("/api/web/order/orderCount")
    Observable<OrderNumberBean> getNumber(@Field("sessionId") String sessionId,
                                           @Field("uuid") String uuid);
    /**我的团队*/
    @FormUrlEncoded
    @POST("/api/web/user/invite/getInvitePage")
    Observable<InviteListBean> myInviteList(@Field("pageNumber") int page,
                                           @Field("pageSize") int size,
                                           @Field("sessionId") String sessionId,
                                           @Field("uuid") String uuid);
    /**注销*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/logout")
    Observable<BaseInfo> loginOut(@Field("sessionId") String sessionId,
                                  @Field("uuid") String uuid);

    /**获取充值金额列表*/
    @FormUrlEncoded
    @POST("/api/web/weChat/getPayAmountArray")
    Observable<RechargeAmountArrayBean> getPayAmountArray(@Field("sessionId")String sessionId,
                                                          @Field("uuid") String uuid);

    /**微信充值*/
    @FormUrlEncoded
    @POST("/api/web/weChat/appRecharge")
    Observable<WxPayBean> wxPay(@Field("uuid") String uuid,
                                @Field("sessionId") String sessionId,
                                @Field("amount") String amount);

    /**在线充值  其他支付 非微信和余额*/
    @FormUrlEncoded
    @POST("/api/web/qyfPay/rechargePayH5")
    Observable<BanlancePayBean> newRecharge(@Field("uuid") String uuid,
                                             @Field("sessionId") String sessionId,
                                             @Field("language") String language,
                                             @Field("amount") String amount,
                                             @Field("payType") String payType);      //1 银联快捷 2网关支付
    /**其他支付*/
    @FormUrlEncoded
    @POST("/api/web/qyfPay/orderPayH5")
    Observable<BanlancePayBean> otherPay(@Field("uuid") String uuid,
                                            @Field("sessionId") String sessionId,
                                            @Field("orderId") String orderId,
                                            @Field("payType") String payType,
                                            @Field("language") String language);
    /**余额支付*/
    @FormUrlEncoded
    @POST("/api/web/member/balance/payOrder")
    Observable<BanlancePayBean> balancePayment(@Field("uuid") String uuid,
                                             @Field("sessionId") String sessionId,
                                             @Field("orderId") String orderId,
                                             @Field("encryptPayPwd") String encryptPayPwd);

    /**我的订单*/
    @FormUrlEncoded
    @POST("/api/web/order/orderList")
    Observable<OrderListBean> getOrderList(@Field("status") int status,
                                           @Field("uuid") String uuid,
                                           @Field("sessionId") String sessionId,
                                           @Field("pageNumber") int page,
                                           @Field("pageSize") int size);
    /**查看物流*/
    @FormUrlEncoded
    @POST("/api/web/order/lookLogistics")
    Observable<LogisticsListBean> getLogistics(@Field("uuid") String uuid,
                                               @Field("sessionId") String sessionId,
                                               @Field("orderId") int orderId);
    /**订单详情*/
    @FormUrlEncoded
    @POST("/api/web/order/orderDetail")
    Observable<OrderDetailBean> getOrderDetail(@Field("orderId") int orderId,
                                               @Field("uuid") String uuid,
                                               @Field("sessionId") String sessionId);

    /**取消订单*/
    @FormUrlEncoded
    @POST("/api/web/order/cancelOrder")
    Observable<BaseInfo> cancelOrder(@Field("orderId") int orderId,
                                        @Field("type") int type,
                                        @Field("uuid") String uuid,
                                        @Field("sessionId") String sessionId);

    /**确认收货*/
    @FormUrlEncoded
    @POST("/api/web/order/confirmation")
    Observable<BaseInfo> confirmGet(@Field("orderId") int orderId,
                                           @Field("payPwd") String payPwd,
                                           @Field("uuid") String uuid,
                                           @Field("sessionId") String sessionId);

    /**查看评价*/
    @FormUrlEncoded
    @POST("/api/web/order/lookComment")
    Observable<HttpResult<LookCommentBean>> lookComment(@Field("uuid") String uuid,
                                                        @Field("sessionId") String sessionId,
                                                        @Field("orderId") int orderId);
    /**删除订单*/
    @FormUrlEncoded
    @POST("/api/web/order/delete")
    Observable<BaseInfo> deleteOrder(@Field("orderId") int orderId,
                                       @Field("uuid") String uuid,
                                       @Field("sessionId") String sessionId);
    /**搜索订单*/
    @FormUrlEncoded
    @POST("/api/web/order/search")
    Observable<OrderListBean> searchOrder(@Field("pagerParams") String pagerParams);

    /**获取发票初始信息*/
    @FormUrlEncoded
    @POST("/api/web/order/buyInit")
    Observable<InitOrderListBean> buyInit(@Field("goodsItems") String goodsItems);

    /**获取账户资金*/
    @FormUrlEncoded
    @POST("/api/web/common")
    Observable<CartNumberBean> getCommon(@Field("uuid") String uuid,
                                          @Field("sessionId") String sessionId);
    /**添加收货地址*/
    @FormUrlEncoded
    @POST("/api/web/address/addAddress")
    Observable<BaseInfo> addAddress(@Field("name") String name,
                                    @Field("phone") String phone,
                                    @Field("province") String province,
                                    @Field("city") String city,
                                    @Field("area") String area,
                                    @Field("addrFull") String addrFull,
                                    @Field("addrDetail") String addrDetail,
                                    @Field("type") String type,
                                    @Field("uuid") String uuid,
                                    @Field("sessionId") String sessionId);
    /**延长收货*/
    @FormUrlEncoded
    @POST("/api/web/order/extend")
    Observable<BaseInfo> extend(@Field("orderId") int orderId,
                                  @Field("uuid") String uuid,
                                  @Field("sessionId") String sessionId);

    /**获取地址列表*/
    @FormUrlEncoded
    @POST("/api/web/address/getAddrList")
    Observable<AddressListBean> getAddressList(@Field("sessionId") String sessionId,
                                                @Field("uuid") String uuid);
    /**获取默认地址*/
    @FormUrlEncoded
    @POST("/api/web/order/changeAddressAndRecalcFee")
    Observable<AddressListBean> getPostAge(@Field("sessionId") String sessionId,
                                               @Field("uuid") String uuid,
                                               @Field("goodsItems") String goodsItems,
                                               @Field("addressId") String addressId);
    /**修改收货地址*/
    @FormUrlEncoded
    @POST("/api/web/address/addrModify")
    Observable<BaseInfo> changeAddress(@Field("id") int id,
                                       @Field("name") String name,
                                       @Field("phone") String phone,
                                       @Field("province") String province,
                                       @Field("city") String city,
                                       @Field("area") String area,
                                       @Field("addrFull") String addrFull,
                                       @Field("addrDetail") String addrDetail,
                                       @Field("type") String type,
                                       @Field("uuid") String uuid,
                                       @Field("sessionId") String sessionId);
    /**删除收货地址*/
    @FormUrlEncoded
    @POST("/api/web/address/delAddr")
    Observable<BaseInfo> deleteAddress(@Field("id") int id,
                                    @Field("uuid") String uuid,
                                    @Field("sessionId") String sessionId);
    /**修改昵称*/
    @FormUrlEncoded
    @POST("/api/web/user/modifyNickName")
    Observable<BaseInfo> changeNickName(@Field("nickName") String nickName,
                                          @Field("sessionId") String sessionId,
                                          @Field("uuid") String uuid);
    /**获取收货地址详情*/
    @FormUrlEncoded
    @POST("/api/web/address/addrDetail")
    Observable<AddressDetail> addressDetail(@Field("id") int id,
                                           @Field("uuid") String uuid,
                                           @Field("sessionId") String sessionId);
    /**修改头像*/
    @FormUrlEncoded
    @POST("/api/web/user/modifyAvatar")
    Observable<BaseInfo> touxiang(@Field("picUrl") String picUrl,
                                        @Field("sessionId") String sessionId,
                                        @Field("uuid") String uuid);
    /**修改登录密码*/
    @FormUrlEncoded
    @POST("/api/web/user/modifyPwd")
    Observable<BaseInfo> changePassword(@Field("encryptOldPwd") String encryptOldPwd,
                                           @Field("encryptNewPwd") String encryptNewPwd,
                                           @Field("encryptConfirmNewPwd") String encryptConfirmNewPwd,
                                           @Field("sessionId") String sessionId,
                                           @Field("uuid") String uuid);

    /**修改支付密码*/
    @FormUrlEncoded
    @POST("/api/web/user/modifyPayPwd")
    Observable<BaseInfo> changePayPassword(@Field("encryptPayPwd") String encryptPayPwd,
                                        @Field("encryptConfirmPayPwd") String encryptConfirmPayPwd,
                                        @Field("sessionId") String sessionId,
                                        @Field("uuid") String uuid);
    /**校验原支付密码*/
    @FormUrlEncoded
    @POST("/api/web/user/checkPayPwd")
    Observable<BaseInfo> indentifyOldPayPassword(@Field("encryptPayPwd") String encryptPayPwd,
                                                 @Field("sessionId") String sessionId,
                                                 @Field("uuid") String uuid);
    /**分页获取银行卡列表*/
    @FormUrlEncoded
    @POST("/api/web/user/account/getBankCardPage")
    Observable<BankListBean> getBankList(@Field("pageNumber") int pageNumber,
                                               @Field("pageSize") int pageSize,
                                               @Field("sessionId") String sessionId,
                                               @Field("uuid") String uuid);


    /**设置支付密码*/
    @FormUrlEncoded
    @POST("/api/web/user/setPayPwd")
    Observable<BaseInfo> setPayPassword(@Field("encryptPayPwd") String encryptPayPwd,
                                        @Field("sessionId") String sessionId,
                                        @Field("uuid") String uuid);
    /**重置支付密码*/
    @FormUrlEncoded
    @POST("/api/web/user/resetPayPwd")
    Observable<BaseInfo> resetPayPassword(@Field("encryptPayPwd") String encryptPayPwd,
                                        @Field("encryptConfirmPayPwd") String encryptConfirmPayPwd,
                                        @Field("sessionId") String sessionId,
                                        @Field("uuid") String uuid);
    /**更换手机号 获取原手机验证码*/
    @FormUrlEncoded
    @POST("/api/web/user/getSmsCodeForOldPhone")
    Observable<BaseInfo> getOldCode(@Field("sessionId") String sessionId,
                                    @Field("uuid") String uuid);
    /**更换手机号 验证原手机*/
    @FormUrlEncoded
    @POST("/api/web/user/checkSmsCodeForOldPhone")
    Observable<BaseInfo> indentifyOldPhoneCode(@Field("sessionId") String sessionId,
                                               @Field("uuid") String uuid,
                                               @Field("verifyCode") String verifyCode);

    /**更换手机号 发送新验证码*/
    @FormUrlEncoded
    @POST("/api/web/user/getSmsCodeForNewPhone")
    Observable<BaseInfo> getNewCode(@Field("newPhone") String newPhone,
                                    @Field("sessionId") String sessionId,
                                    @Field("uuid") String uuid);
    /**更换手机号 更换*/
    @FormUrlEncoded
    @POST("/api/web/user/changePhone")
    Observable<BaseInfo> changePhone(@Field("newPhone") String newPhone,
                                     @Field("verifyCode") String verifyCode,
                                     @Field("sessionId") String sessionId,
                                     @Field("uuid") String uuid);

    /**忘记支付密码，获取验证码*/
    @FormUrlEncoded
    @POST("/api/web/user/getSmsCodeForResetPayPwd")
    Observable<BaseInfo> getSmsCodeForResetPayPwd(@Field("uuid") String uuid,
                                                  @Field("sessionId") String sessionId);
    /**忘记支付密码，校验验证码*/
    @FormUrlEncoded
    @POST("/api/web/user/checkSmsCodeForResetPayPwd")
    Observable<BaseInfo> checkSmsCodeForResetPayPwd(@Field("verifyCode") String verifyCode,
                                                    @Field("uuid") String uuid,
                                                    @Field("sessionId") String sessionId);

    /**购买*/
    @FormUrlEncoded
    @POST("/api/web/order/buyImmediatelyConfirmOrder")
    Observable<BuyImmediatelyConfirmOrderBean> getBuyImmediatelyConfirmOrder(@Field("uuid") String uuid,
                                                                            @Field("sessionId") String sessionId,
                                                                            @Field("goodsItems") String goodsItems);

    /**结算*/
    @FormUrlEncoded
    @POST("/api/web/order/cartGoSettlement")
    Observable<BuyImmediatelyConfirmOrderBean> getCartGoSettlement(@Field("uuid") String uuid,
                                                                    @Field("sessionId") String sessionId,
                                                                    @Field("cartIdList") String cartIdList);

    /**获取运费*/
    @FormUrlEncoded
    @POST("/api/web/order/changeAddressAndRecalcFee")
    Observable<FreightBean> getFreight(@Field("sessionId") String sessionId,
                                       @Field("uuid") String uuid,
                                       @Field("goodsItems") String goodsItems,
                                       @Field("addressId") String addressId);
    /**提交订单 购物车*/
    @FormUrlEncoded
    @POST("/api/web/order/cartSubmitOrder")
    Observable<BuyOrderBackBean> orderBuy(@Field("uuid") String uuid,
                                                         @Field("sessionId") String sessionId,
                                                         @Field("cartIdList") String cartIdList,
                                                         @Field("addressId") String addressId,
                                                         @Field("userBackUp") String userBackUp,
                                                         @Field("totalFee") String totalFee,
                                                         @Field("taxType") String taxType,
                                                         @Field("invoiceTitle") String invoiceTitle,
                                                         @Field("taxNumber") String taxNumber,
                                                         @Field("redFlowerTotal") String redFlowerTotal);

    /**提交订单 立即购买*/
    @FormUrlEncoded
    @POST("/api/web/order/buyImmediatelySubmitOrder")
    Observable<BuyOrderBackBean> orderBuyNow(@Field("uuid") String uuid,
                                                            @Field("sessionId") String sessionId,
                                                            @Field("goodsItems") String goodsItems,
                                                            @Field("addrId") String addrId,
                                                            @Field("backupBuy") String backupBuy,
                                                            @Field("total") String total,
                                                            @Field("taxType") String taxType,
                                                            @Field("invoiceTitle") String invoiceTitle,
                                                            @Field("taxNumber") String taxNumber,
                                                            @Field("redFlowerTotal") String redFlowerTotal);
    /**联系客服*/
    @FormUrlEncoded
    @POST("/api/web/chat/getChatImg")
    Observable<WXPicBean> getPic(@Field("uuid") String uuid,
                                         @Field("sessionId") String sessionId);


    /**联系客服*/
    @FormUrlEncoded
    @POST("/api/web/member/chat/getChatList")
    Observable<ChatListBean> getChatList(@Field("pageNumber") int pageNumber,
                                         @Field("pageSize") int pageSize);

    /**联系客服*/
    @FormUrlEncoded
    @POST("/api/web/member/chat/getChatMsgList")
    Observable<ChatListBean> getChatMsgList(@Field("uuid") String uuid,
                                                @Field("sessionId") String sessionId,
                                                @Field("adminId") int adminId,
                                                @Field("pageNumber") int pageNumber,
                                                @Field("pageSize") int pageSize);

    /**联系客服*/
    @FormUrlEncoded
    @POST("/api/web/member/chat/sendChatMsg")
    Observable<HttpResult> sendMessage(@Field("adminId") int adminId,
                                         @Field("content") String content,
                                         @Field("contentType") int contentType,
                                         @Field("uuid") String uuid,
                                         @Field("sessionId") String sessionId);

    /**获取通知*/
    @FormUrlEncoded
    @POST("/api/web/member/notice/getList")
    Observable<NotifyListBean> getNotify(@Field("pageNumber") int page,
                                         @Field("pageSize") int size,
                                         @Field("uuid") String uuid,
                                         @Field("sessionId") String sessionId);

    /**获取公告列表*/
    @FormUrlEncoded
    @POST("/api/web/system/noticeList")
    Observable<NoticeListBean> getNoticeList(@Field("pageNumber") int page,
                                             @Field("pageSize") int size);

    /**删除树收藏*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/deleteByIds")
    Observable<BaseInfo> deleteTreeCollection(@Field("sessionId") String sessionId,
                                          @Field("uuid") String uuid,
                                          @Field("ids") String ids);

    /**获取消费者热线*/
    @POST("/api/web/public/article/getServicePhone")
    Observable<RegisterAgreementBean> getConsumerHotline();

    /**获取注册协议*/
    @POST("/api/web/public/article/getRegiterProtocol")
    Observable<RegisterAgreementBean> getRegistrationAgreement();

    /**获取佣金规则*/
    @POST("/api/web/public/article/getAgentCommissionRuleList")
    Observable<RulesListBean> getRule();
    /**佣金列表*/
    @FormUrlEncoded
    @POST("/api/web/user/agent/getMyAgentInfo")
    Observable<YjListBean> getYjList(@Field("pageNumber") int page,
                                         @Field("pageSize") int size,
                                         @Field("uuid") String uuid,
                                         @Field("sessionId") String sessionId);
    /**发送重置密码短信验证码*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/getSmsCodeForResetPwd")
    Observable<BaseInfo> getResetMessageCode(@Field("username") String username,
                                          @Field("graphicCodeKey") String graphicCodeKey,
                                          @Field("graphicCode") String graphicCode);
    /**发送注册短信验证码*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/getSmsCodeForRegist")
    Observable<BaseInfo> sendMessageCode(@Field("username") String username,
                                             @Field("graphicCodeKey") String graphicCodeKey,
                                             @Field("graphicCode") String graphicCode);
    /**登录*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/doLogin")
    Observable<LoginBean> login(@Field("username") String username,
                                         @Field("encryptPwd") String encryptPwd);
    /**注册*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/register")
    Observable<BaseInfo> register(@Field("username") String username,
                                @Field("encryptPwd") String encryptPwd,
                                @Field("encryptConfirmPwd") String encryptConfirmPwd,
                                @Field("inviteCode") String inviteCode,
                                @Field("verifyCode") String verifyCode,
                                @Field("agreeProtocol") String agreeProtocol);
    /**重置密码*/
    @FormUrlEncoded
    @POST("/api/web/registLogin/resetPwd")
    Observable<BaseInfo> resetPassword(@Field("username") String username,
                                  @Field("encryptPwd") String encryptPwd,
                                  @Field("encryptConfirmPwd") String encryptConfirmPwd,
                                  @Field("verifyCode") String verifyCode);
    /**上传图片 h5*/
    @FormUrlEncoded
    @POST("/api/web/upload/doUploadH5")
    Observable<PictureBean> upLoadH5(@Field("type") int type,
                                     @Field("sessionId") String sessionId,
                                     @Field("uuid") String uuid,
                                     @Field("file") String image);
    /**上传图片*/
    @Multipart
    @POST("/api/web/upload/doUploadIOS")
    Observable<PictureBean> upLoad(@Part("type") int type,
                                   @Part("sessionId") String sessionId,
                                   @Part("uuid") String uuid,
                                   @Part MultipartBody.Part file);
    /**提交实名认证*/
    //个人认证
    @FormUrlEncoded
    @POST("/api/web/user/applyRealNameIdentify")
    Observable<BaseInfo> commitVerified(@Field("realName") String realName,
                                        @Field("idCardNo") String idCardNo,
                                        @Field("idCardPicA") String idCardPicA,
                                        @Field("idCardPicB") String idCardPicB,
                                        @Field("sessionId") String sessionId,
                                        @Field("uuid") String uuid);
    /**  获取实名认证*/
    @FormUrlEncoded
    @POST("/api/web/user/getRealNameInfo")
    Observable<VerifiedBean> getVerified(@Field("uuid") String uuid,
                                               @Field("sessionId") String sessionId);
    /**获取版本信息*/
    @FormUrlEncoded
    @POST("/api/web/system/getSystemVersion")
    Observable<UpdateBean> update(@Field("type") String type);

    /**绑定*/
    @FormUrlEncoded
    @POST("/api/web/qyfPay/bindBank")
    Observable<BindBankBean> bindCard(@Field("sessionId") String sessionId,
                                          @Field("uuid") String uuid,
                                          @Field("bankId") String bankId,
                                          @Field("smsCode") String smsCode,
                                          @Field("seqNo") String seqNo);
    /**发送短信验证码*/
    @FormUrlEncoded
    @POST("/api/web/qyfPay/sendSmsCode")
    Observable<CodeBean> sendCodeByBank(@Field("sessionId") String sessionId,
                                      @Field("uuid") String uuid,
                                      @Field("bankId") String bankId,
                                       @Field("phone") String phone);

    /**获取协议*/
    @FormUrlEncoded
    @POST("/api/web/public/article/articleById")
    Observable<TreeProtocolBean> getTreeProtocol(@Field("id") String id);

    /**收藏商品*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/collectGoodsById")
    Observable<BaseInfo> collectById(@Field("skuId") String skuId,
                                     @Field("uuid") String uuid,
                                     @Field("sessionId") String sessionId);
    /**获取分享二维码*/
    @FormUrlEncoded
    @POST("/api/web/user/invite/getInviteCode")
    Observable<InviteCodeBean> getInviteCode(@Field("sessionId") String sessionId,
                                             @Field("uuid") String uuid);

    /**获取优惠商品*/
    @FormUrlEncoded
    @POST("/api/web/goods/discountGoods")
    Observable<DiscountGoods> discountGoods(@Field("uuid")String uuid,
                                          @Field("sessionId")String sessionId,
                                          @Field("pageNumber")int page,
                                          @Field("pageSize")int size);

    /**获取礼包商品*/
    @FormUrlEncoded
    @POST("/api/web/goods/giftPackageList")
    Observable<DiscountGoods> spreeGoods(@Field("uuid")String uuid,
                                            @Field("sessionId")String sessionId,
                                            @Field("pageNumber")int page,
                                            @Field("pageSize")int size);

    /**评论输入项*/
    @FormUrlEncoded
    @POST("/api/web/order/doComment")
    Observable<EvaluationInitBean> evaluationInit(@Field("orderId") int orderId);

    /**发布评论*/
    @FormUrlEncoded
    @POST("/api/web/order/publishComment")
    Observable<BaseInfo> releaseEvaluation(@Field("commentContent") String commentContent);

    /**获取首页精选商品*/
    @FormUrlEncoded
    @POST("/api/web/goods/homeGoods")
    Observable<HotSelectedBean> homeGoods(@Field("uuid")String uuid,
                                          @Field("sessionId")String sessionId);
    /**搜索树*/
    @FormUrlEncoded
    @POST("/api/web/product/productListAll")
    Observable<MyTreeSearchListBean> searchTree(@Field("title") String title);

    /**从购物车移除*/
    @FormUrlEncoded
    @POST("/api/web/goods/cartSubtract")
    Observable<BaseInfo> cartSubtract(@Field("goodsId") int goodsId,
                                      @Field("skuId") String skuId);
    @POST("/api/web/product/productBannerList")
    Observable<TreeBannerBean> getTreeBanner();
    /**获取认养树*/
    @FormUrlEncoded
    @POST("/api/web/product/productList")
    Observable<TreeGoodsBean> getTreeGoddsList(@Field("uuid") String uuid,
                                               @Field("sessionId") String sessionId,
                                               @Field("pageNumber") int page,
                                               @Field("pageSize") int size);
    /**购物车+*/
    @FormUrlEncoded
    @POST("/api/web/goods/cartAdd")
    Observable<BaseInfo> cartJia(@Field("goodsId") int goodsId,
                                    @Field("skuId") String skuId,
                                    @Field("uuid") String uuid,
                                    @Field("sessionId") String sessionId);
    /**购物车-*/
    @FormUrlEncoded
    @POST("/api/web/goods/cartSubtract")
    Observable<BaseInfo> cartJian(@Field("goodsId") int goodsId,
                                 @Field("skuId") String skuId,
                                 @Field("uuid") String uuid,
                                 @Field("sessionId") String sessionId);
    /**获取认养树详情*/
    @FormUrlEncoded
    @POST("/api/web/product/productDetail")
    Observable<TreeDetailBean> getTreeDetail(@Field("uuid") String uuid,
                                             @Field("sessionId") String sessionId,
                                             @Field("id") String id);
    /**获取订单树列表*/
    @FormUrlEncoded
    @POST("/api/web/order/getMyTreeList")
    Observable<MyTreeOrderBean> getTreeOrderList(@Field("uuid") String uuid,
                                                 @Field("sessionId") String sessionId,
                                                 @Field("pageNumber") int page,
                                                 @Field("pageSize") int size);
    /**搜索商品*/
    @FormUrlEncoded
    @POST("/api/web/goods/search")
    Observable<SearchResultListBean> searchCommodity(@Field("dtGridPager") String dtGridPager);
    /**获取订单树明细*/
    @FormUrlEncoded
    @POST("/api/web/order/getMyTreeOrderInfo")
    Observable<MyTreeOrderDetailBean> getTreeOrderDetail(@Field("uuid") String uuid,
                                                         @Field("sessionId") String sessionId,
                                                         @Field("id") String id);

    /**购买树  账户资金支付*/
    @FormUrlEncoded
    @POST("/api/web/product/pay")
    Observable<BanlancePayBean> balanceTreePayment(@Field("uuid") String uuid,
                                             @Field("sessionId") String sessionId,
                                             @Field("skuId") String skuId,
                                             @Field("type") int type,
                                             @Field("num") String num,
                                             @Field("encryptPayPwd") String encryptPayPwd);


    /**
     * 查询提交支付订单
     * @param uuid
     * @param sessionId
     * @param orderNo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/web/order/getOrderInfoForPayByOrderNo")
    Observable<CheckOrderBean> checkOrder(@Field("uuid") String uuid,
                                          @Field("sessionId") String sessionId,
                                          @Field("orderNo") String orderNo);

    /**获取支付结果*/
    @FormUrlEncoded
    @POST("/api/web/product/productPayNotice")
    Observable<ProductPayNoticeBean> getProductPayNotice(@Field("uuid") String uuid,
                                             @Field("sessionId") String sessionId,
                                             @Field("orderUuid") String orderUuid);

    /**按数量加入购物车*/
    @FormUrlEncoded
    @POST("/api/web/goods/cartAddByNumber")
    Observable<BaseInfo> cardAddByNumber(@Field("goodsId") int goodsId,
                                         @Field("skuId") String skuId,
                                         @Field("number") String number,
                                         @Field("type") String type);
    /**
     * Posts only goodsId and skuId to the same cartAdd path that cartJia uses, and reads the reply
     * as a BaseInfo. Unlike cartJia, it sends no uuid or sessionId fields. Retrofit writes the int
     * goodsId as decimal text, so goodsId 42 with skuId "12" gives the body goodsId=42&skuId=12. A
     * null skuId is left out of the body, so only goodsId is sent. cardAddByNumber adds number and
     * type fields on a separate cartAddByNumber path. Because several methods share this path, a
     * change to what the path expects affects cartJia as well.
     */
    @FormUrlEncoded
    @POST("/api/web/goods/cartAdd")
    Observable<BaseInfo> cardAdd(@Field("goodsId") int goodsId,
                                         @Field("skuId") String skuId);

    /**获取购物车列表*/
    @POST("/api/web/goods/cartList")
    Observable<CardListBean> cardList();

    /**收藏树*/
    @FormUrlEncoded
    @POST("/api/web/user/collection/collectGoodsByIdTrees")
    Observable<BaseInfo> collectTreeById(@Field("skuId") String skuId,
                                         @Field("uuid") String uuid,
                                         @Field("sessionId") String sessionId);
    /**获取签到*/
    @FormUrlEncoded
    @POST("/api/web/user/signRedFlower")
    Observable<HttpResult<CheckInBean>> signRedFlower(@Field("uuid") String uuid,
                                                @Field("sessionId") String sessionId);

    /**获取签到历史*/
    @FormUrlEncoded
    @POST("/api/web/user/redFlowerLog")
    Observable<FlowerRecordBean> redFlowerLog(@Field("uuid") String uuid,
                                                      @Field("sessionId") String sessionId,
                                                      @Field("page") int page,
                                                      @Field("size") int size);

    /**判断是否拥有抽奖机会*/
    @FormUrlEncoded
    @POST("/api/web/lottery/haveUserNum")
    Observable<HaveUserNumBean> haveUserNum(@Field("uuid") String uuid,
                                            @Field("sessionId") String sessionId,
                                            @Field("actUuid") String actUuid);

    /**判断是否拥有转盘活动*/
    @FormUrlEncoded
    @POST("/api/web/lottery/isHavaLotteryTime")
    Observable<HttpResult<WheelTimeBean>> isHavaLotteryTime(@Field("actUuid") String actUuid);
    /**获取转盘抽奖*/
    @FormUrlEncoded
    @POST("/api/web/lottery/listJson")
    Observable<WheelSurfPanBean> listJson(@Field("actUuid") String actUuid);

    /**开启转盘抽奖*/
    @FormUrlEncoded
    @POST("/api/web/lottery/startLottery")
    Observable<WheelCountBean> startLottery(@Field("uuid") String uuid,
                                                 @Field("sessionId") String sessionId,
                                                 @Field("actUuid") String actUuid);

    /**获取中奖记录*/
    @FormUrlEncoded
    @POST("/api/web/lottery/winningRecordAll")
    Observable<HttpResult<WinningRecordAllBean>> winningRecordAll(@Field("page") int page,
                                              @Field("pageSize") int pageSize,
                                              @Field("actUuid") String actUuid);
    /**获取自己中奖记录*/
    @FormUrlEncoded
    @POST("/api/web/lottery/winningRecord")
    Observable<HttpResult<WinningRecordAllBean>> winningRecord(@Field("uuid") String uuid,
                                                               @Field("sessionId") String sessionId,
                                                               @Field("page") int page,
                                                               @Field("pageSize") int pageSize,
                                                               @Field("actUuid") String actUuid);

    /**获取转盘轮播图*/
    @POST("/api/web/lottery/banner")
    Observable<HttpResult<WheelBannerBean>> wheelbanner();
    /**获取帮助中心*/
    @FormUrlEncoded
    @POST("/api/web/system/helpList")
    Observable<HttpResult<HelpListBean>> getHelpCenter(@Field("pageNumber")int pageNumber,@Field("pageSize")int pageSize);

}
