/*
 * Declares the app's backend HTTP endpoints for Retrofit: sign-in and verification codes, home
 * pages, expert questions, news, the food library, shop, cart, orders and after-sale, addresses,
 * meets, shares, topics and classes. Each method maps one verb and relative path to a call and
 * returns an RxJava Observable of Response<HttpResult<T>>. The request runs only when the
 * Observable is subscribed, and callers can check the HTTP status and headers before unwrapping
 * the HttpResult envelope. Several methods share one verb and path and differ only in the type the
 * reply is read into, such as the three GETs on api/v1/cart or the two form POSTs on api/v1/order.
 */
package com.branotix.jjs.http;

import com.branotix.jjs.model.HttpActiveDetailsModel;
import com.branotix.jjs.model.HttpActiveListModel;
import com.branotix.jjs.model.HttpAddAddressModel;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpAskDetailsModel;
import com.branotix.jjs.model.HttpAskHomeModel;
import com.branotix.jjs.model.HttpAskListModel;
import com.branotix.jjs.model.HttpCarNumberModel;
import com.branotix.jjs.model.HttpChangeLikeModel;
import com.branotix.jjs.model.HttpChangeUserModel;
import com.branotix.jjs.model.HttpFoodDetailsModel;
import com.branotix.jjs.model.HttpFoodModel;
import com.branotix.jjs.model.HttpFoodTypeModel;
import com.branotix.jjs.model.HttpGoodsBuyModel;
import com.branotix.jjs.model.HttpGoodsDetailsModel;
import com.branotix.jjs.model.HttpGoodsModel;
import com.branotix.jjs.model.HttpHomeModel;
import com.branotix.jjs.model.HttpHomeSearchGoodsModel;
import com.branotix.jjs.model.HttpKnowHomeModel;
import com.branotix.jjs.model.HttpKnowNewsDetailsModel;
import com.branotix.jjs.model.HttpLoginModel;
import com.branotix.jjs.model.HttpMallHomeModel;
import com.branotix.jjs.model.HttpNewsModel;
import com.branotix.jjs.model.HttpOneDetailsModel;
import com.branotix.jjs.model.HttpOneHomeListModel;
import com.branotix.jjs.model.HttpOneHomeModel;
import com.branotix.jjs.model.HttpOrderCancelDetailsModel;
import com.branotix.jjs.model.HttpOrderDetailsModel;
import com.branotix.jjs.model.HttpOrderListModel;
import com.branotix.jjs.model.HttpPayForModel;
import com.branotix.jjs.model.HttpPayResultModel;
import com.branotix.jjs.model.HttpPreviewServiceOrderModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.HttpRulerModel;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.HttpShareDetailsCommentModel;
import com.branotix.jjs.model.HttpShareDetailsModel;
import com.branotix.jjs.model.HttpShareListModel;
import com.branotix.jjs.model.HttpShopCarModel;
import com.branotix.jjs.model.HttpTalkListModel;
import com.branotix.jjs.model.HttpTopicDetailsModel;
import com.branotix.jjs.model.HttpTopicModel;
import com.branotix.jjs.model.HttpUserCardModel;
import com.branotix.jjs.model.HttpUserDetailsModel;
import com.branotix.jjs.model.UserModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public interface ApiService {

    //刷新token
    @PUT("api/v1/token/refresh")
    Observable<Response<HttpResult<HttpLoginModel>>> refreshToken(@Header("User-Refresh-Token") String refreshToken);

    // 注册页--发送验证码
    @FormUrlEncoded
    @POST("api/v1/sms_code")
    Observable<Response<HttpResult<List>>> sendSmsCode(@FieldMap Map<String, String> params);

    // 注册页--发送验证码
    @FormUrlEncoded
    @POST("api/v1/email_code")
    Observable<Response<HttpResult<List>>> sendEmailCode(@FieldMap Map<String, String> params);

    // 注册页
    @FormUrlEncoded
    @POST("api/oauth/register")
    Observable<Response<HttpResult<UserModel>>> register(@FieldMap Map<String, Object> params);

    // 登录页
    @FormUrlEncoded
    @POST("api/v1/login")
    Observable<Response<HttpResult<UserModel>>> login(@FieldMap Map<String, String> params);

    // 第三方登录
    @FormUrlEncoded
    @POST("api/oauth/login")
    Observable<Response<HttpResult<UserModel>>> thirdLogin(@FieldMap Map<String, Object> params);

    // 首页
    @GET("api/v1/member/home")
    Observable<Response<HttpResult<HttpHomeModel>>> getMemberHome();
    // 提问专家页
    @GET("api/v1/member_question")
    Observable<Response<HttpResult<HttpAskHomeModel>>> getAskHome();
    // 图文咨询页
    @Multipart
    @POST("api/v1/member_question")
    Observable<Response<HttpResult<HttpPayForModel>>> uploadAsk(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    //知识圈-列表
    @GET("api/v1/news/home")
    Observable<Response<HttpResult<HttpKnowHomeModel>>> getKnowHome(@QueryMap Map<String, Object> params);

    //个人的相关3
    @GET("api/v1/member")
    Observable<Response<HttpResult<HttpUserDetailsModel>>> getMemberProfile();

    //个人的相关4
    @PUT("api/v1/login/{phone}")
    Observable<Response<HttpResult<HttpResult>>> updateLoginPhone(@Path("phone") String phone, @QueryMap Map<String, Object> params);

    // 个人-专属服务(用户拥有的服务)
    @GET("api/v1/member_service")
    Observable<Response<HttpResult<HttpUserCardModel>>> getMemberServices();

    // 个人-服务详情
    @GET("api/v1/classes/{id}")
    Observable<Response<HttpResult<HttpOneDetailsModel>>> getClassDetails(@Path("id") String id);

    //个人的相关5
    @PUT("api/v1/aftersale/{id}")
    Observable<Response<HttpResult<HttpResult>>> updateAfterSale(@Path("id") String id);

    // 个人-服务-取消服务
    @PUT("api/v1/classes/{id}")
    Observable<Response<HttpResult<HttpResult>>> patchClass(@Path("id") String id, @QueryMap Map<String, Object> params);

    //食材库2
    @GET("api/v1/food")
    Observable<Response<HttpResult<HttpFoodModel>>> getFoodList(@QueryMap Map<String, Object> params);

    //食材库3
    @GET("api/v1/food/{id}")
    Observable<Response<HttpResult<HttpFoodDetailsModel>>> getFoodDetails(@Path("id") String id);

    //食材库1
    @GET("/api/v1/food_category")
    Observable<Response<HttpResult<HttpFoodTypeModel>>> getFoodTypes();

    //个人的相关2
    @FormUrlEncoded
    @PUT("api/v1/memberAddress/{id}")
    Observable<Response<HttpResult<HttpResult>>> updateAddress(@Path("id") String id, @FieldMap Map<String, Object> params);

    // 商城首页
    @GET("api/v1/shop")
    Observable<Response<HttpResult<HttpMallHomeModel>>> getShopHome();

    // 活动页 3
    @GET("api/v1/meet")
    Observable<Response<HttpResult<HttpActiveListModel>>> getMeetList(@QueryMap Map<String, Object> params);

    // 热点聊天 2
    @GET("api/v1/message_contact")
    Observable<Response<HttpResult<HttpTalkListModel>>> getTalkList();

    // 知识库 2
    @GET("api/v1/news/{id}")
    Observable<Response<HttpResult<HttpKnowNewsDetailsModel>>> getNewsDetails(@Path("id") String id);

    // 活动页 2
    @GET("api/v1/meet/{id}")
    Observable<Response<HttpResult<HttpActiveDetailsModel>>> getMeetDetails(@Path("id") String id);

    // 个人-专属服务(所有服务列表)
    @GET("api/v1/service")
    Observable<Response<HttpResult<List<HttpServiceListModel>>>> getServiceList();




    // 专属服务-详情
    @GET("api/v1/service/{id}")
    Observable<Response<HttpResult<HttpServiceListModel>>> getServiceDetails(@Path("id") String id);

    // 专属服务-立即上线
    @FormUrlEncoded
    @POST("api/v1/service")
    Observable<Response<HttpResult<HttpPayForModel>>> orderService(@FieldMap Map<String, Object> params);


    // 个人-个人信息页
    @GET("api/v1/member")
    Observable<Response<HttpResult<HttpUserDetailsModel>>> getMemberInfo();

    @Multipart
    @POST("api/v1/member")
    Observable<Response<HttpResult<HttpChangeUserModel>>> updateMemberWithFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @POST("api/v1/news_like")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpChangeLikeModel>>> likeNews(@FieldMap Map<String, Object> params);

    /**
     * The id selects the page under api/v1/page, and the reply is always read as HttpRulerModel.
     */
    @GET("api/v1/page/{id}")
    Observable<Response<HttpResult<HttpRulerModel>>> getPageDetail(@Path("id") String id);

    /**
     * Creates a class by form POST to api/v1/classes and reads the reply as HttpPayForModel, the
     * same type that uploadAsk, orderService and createOrder return. updateClass and patchClass
     * later PUT to api/v1/classes/{id}.
     */
    @POST("api/v1/classes")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpPayForModel>>> createClass(
            @FieldMap Map<String, Object> params
    );

    /**
     * Issues a DELETE with no body to api/v1/memberAddress/{id}, with the id URL-encoded into the
     * path. addAddress, getAddressList and updateAddress work on the same resource.
     */
    @DELETE("api/v1/memberAddress/{id}")
    Observable<Response<HttpResult<HttpResult>>> deleteAddress(
            @Path("id") String id
    );

    // 个人-我的地址
    @GET("api/v1/memberAddress")
    Observable<Response<HttpResult<List<HttpAddressModel>>>> getAddressList();

    /**
     * Adds an address by form POST to api/v1/memberAddress and reads the reply as
     * HttpAddAddressModel. An existing address is changed with updateAddress, a form PUT on the
     * same path plus its id.
     */
    @POST("api/v1/memberAddress")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpAddAddressModel>>> addAddress(
            @FieldMap Map<String, Object> params
    );

    // 知音圈-点赞
    @POST("api/v1/share_like")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpChangeLikeModel>>> likeShare(
            @FieldMap Map<String, Object> params
    );

    // 获取知音圈列表
    @GET("api/v1/Share")
    Observable<Response<HttpResult<HttpShareListModel>>> getShareList(@QueryMap Map<String, Object> params);
    // 上传知音圈
    @Multipart
    @POST("api/v1/Share")
    Observable<Response<HttpResult<HttpResult>>> uploadShare(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    // 专题
    @GET("api/v1/cases")
    Observable<Response<HttpResult<HttpTopicModel>>> getTopicList(@QueryMap Map<String, Object> params);

    //好物搜索
    @GET("api/v1/goods")
    Observable<Response<HttpResult<List<HttpGoodsModel>>>> getGoodsList(@QueryMap Map<String, Object> params);


    //加入购物车
    @POST("api/v1/cart")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpResult>>> addToCart(@FieldMap Map<String, Object> params);

    // 下单
    @POST("api/v1/order")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpGoodsBuyModel>>> buyGoods(
            @FieldMap Map<String, Object> params
    );

    // 好物详情
    @GET("api/v1/goods/{id}")
    Observable<Response<HttpResult<HttpGoodsDetailsModel>>> getGoodsDetails(@Path("id") int id);

    // 订单详情
    @GET("api/v1/order/{sn}")
    Observable<Response<HttpResult<HttpPayResultModel>>> getPayResult(@Path("sn") String sn, @QueryMap Map<String, Object> params);

    //购物车2
    @PUT("api/v1/cart/{id}")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpShopCarModel>>> updateCartItem(@Path("id") String id, @FieldMap Map<String, Object> params);

    //购物车3
    @DELETE("api/v1/cart/{id}")
    Observable<Response<HttpResult<HttpResult>>> deleteCartItem(@Path("id") String id);

    // 话题点赞
    @POST("api/v1/cases_like")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpChangeLikeModel>>> likeTopic(
            @FieldMap Map<String, Object> params
    );

    // 知音圈-评论
    @POST("api/v1/share_comment")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpResult>>> postShareComment(
            @FieldMap Map<String, Object> params
    );


    //搜索商品
    @GET("api/v1/shop/search")
    Observable<Response<HttpResult<List<HttpHomeSearchGoodsModel>>>> searchGoods(@QueryMap Map<String, Object> params);

    // 专属服务-上线前预览
    @POST("api/v1/service")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpPreviewServiceOrderModel>>> previewServiceOrder(
            @FieldMap Map<String, Object> params
    );

    //提交订单
    @POST("api/v1/order")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpPayForModel>>> createOrder(
            @FieldMap Map<String, Object> params
    );


    // 个人-我的活动3
    @GET("api/v1/meet")
    Observable<Response<HttpResult<HttpActiveListModel>>> searchMeets(@QueryMap Map<String, Object> params);

    // 个人-我的提问
    @GET("api/v1/member_question")
    Observable<Response<HttpResult<List<HttpAskListModel>>>> getAskList(@QueryMap Map<String, Object> params);

    // 图文咨询-详情
    @GET("api/v1/member_question/{id}")
    Observable<Response<HttpResult<HttpAskDetailsModel>>> getAskDetails(@Path("id") String id, @QueryMap Map<String, Object> params);

    // 更新回答
    @PUT("api/v1/member_question/{answer_id}")
    Observable<Response<HttpResult<HttpResult>>> updateAnswer(@Path("answer_id") String answer_id, @QueryMap Map<String, Object> params);

    // 话题详情
    @GET("api/v1/cases/{id}")
    Observable<Response<HttpResult<HttpTopicDetailsModel>>> getTopicDetails(@Path("id") String id);

    // 知音圈详情
    @GET("api/v1/Share/{id}")
    Observable<Response<HttpResult<HttpShareDetailsModel>>> getShareDetails(@Path("id") String id);

    // 知音圈-评论列表
    @GET("api/v1/share_comment")
    Observable<Response<HttpResult<HttpShareDetailsCommentModel>>> getShareComments(
            @QueryMap Map<String, Object> queryMap
    );

    // 个人-我的陪聊3 定义-服务-图文咨询
    @GET("api/v1/classes")
    Observable<Response<HttpResult<List<HttpOneHomeListModel>>>> getClassListByQuery(@QueryMap Map<String, Object> queryMap);

    // 个人-开始上课
    @PUT("api/v1/classes/{id}")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpResult>>> updateClass(@Path("id") String id, @FieldMap Map<String, Object> queryMap);




    // 服务-图文咨询 定义-服务-图文咨询
    @GET("api/v1/classes")
    Observable<Response<HttpResult<HttpOneHomeModel>>> getClassList();

    // 资讯列表
    @GET("api/v1/news")
    Observable<Response<HttpResult<HttpNewsModel>>> getNewsList(@QueryMap Map<String, Object> params);


    /**
     * Multipart POST to api/v1/member that carries only the PartMap text parts, with each map key
     * used as a part name. updateMemberWithFile adds a file part to the same request.
     */
    @Multipart
    @POST("api/v1/member")
    Observable<Response<HttpResult<HttpChangeUserModel>>> updateMember(@PartMap Map<String, RequestBody> params);


    //待支付订单
    @GET("api/v1/order")
    Observable<Response<HttpResult<List<HttpOrderListModel>>>> getOrderList(@QueryMap Map<String, Object> params);

    //获取订单详情或处理退款情况
    @GET("api/v1/order/{id}")
    Observable<Response<HttpResult<HttpOrderDetailsModel>>> getOrderDetails(@Path("id") String id);

    /**
     * Opens an after-sale request by form POST to api/v1/aftersale. Its state is read back with
     * getAfterSaleDetails and changed with updateAfterSale, both on api/v1/aftersale/{id}.
     */
    @FormUrlEncoded
    @POST("api/v1/aftersale")
    Observable<Response<HttpResult<HttpResult>>> applyAfterSale(@FieldMap Map<String, Object> params);

    /**
     * The orderSN argument is the value placed in the {id} path segment, and the reply is read as
     * HttpOrderCancelDetailsModel.
     */
    @GET("api/v1/aftersale/{id}")
    Observable<Response<HttpResult<HttpOrderCancelDetailsModel>>> getAfterSaleDetails(@Path("id") String orderSN);

    //购物车1
    @GET("api/v1/cart")
    Observable<Response<HttpResult<HttpShopCarModel>>> getCart();

    //购物车2
    @GET("api/v1/cart")
    Observable<Response<HttpResult<HttpShopCarModel>>> getCartByParams(@QueryMap Map<String, Object> params);

    //购物车4
    @GET("api/v1/cart")
    Observable<Response<HttpResult<HttpCarNumberModel>>> getCartCount(@QueryMap Map<String, Object> params);

    //提交购物车
    @POST("api/v1/cart")
    @FormUrlEncoded
    Observable<Response<HttpResult<HttpShopCarModel>>> submitCart(
            @FieldMap Map<String, Object> params
    );

    //取消订单1
    @PUT("api/v1/order/{id}")
    Observable<Response<HttpResult<HttpResult>>> updateOrder(@Path("id") String id);
}
