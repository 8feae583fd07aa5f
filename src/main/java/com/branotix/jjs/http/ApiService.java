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
import com.branotix.jjs.model.HttpRuelrModel;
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

import d.a.x;

import h.e0;
import h.j0;

import j.a0.d_2;
import j.a0.e_2;
import j.a0.f_2;
import j.a0.i_2;
import j.a0.l;
import j.a0.o;
import j.a0.p;
import j.a0.q;
import j.a0.r;
import j.a0.s;
import j.a0.u;
import j.t;

import java.util.List;
import java.util.Map;

/**
 * Several paths are declared more than once with different result types (api/v1/cart,
 * api/v1/classes, api/v1/meet, api/v1/member, api/v1/member_question, api/v1/service,
 * api/v1/order). Pick the method whose declared type matches the reply expected.
 */
public interface ApiService {

    //刷新token
    @p("api/v1/token/refresh")
    x<t<HttpResult<HttpLoginModel>>> refreshToken(@i_2("User-Refresh-Token") String refreshToken);

    // 注册页--发送验证码
    @e_2
    @o("api/v1/sms_code")
    x<t<HttpResult<List>>> sendSmsCode(@d_2 Map<String, String> params);

    // 注册页--发送验证码
    @e_2
    @o("api/v1/email_code")
    x<t<HttpResult<List>>> sendEmailCode(@d_2 Map<String, String> params);

    // 注册页
    @e_2
    @o("api/oauth/register")
    x<t<HttpResult<UserModel>>> register(@d_2 Map<String, Object> params);

    // 登录页
    @e_2
    @o("api/v1/login")
    x<t<HttpResult<UserModel>>> login(@d_2 Map<String, String> params);

    // 首页
    @f_2("api/v1/member/home")
    x<t<HttpResult<HttpHomeModel>>> getMemberHome();
    // 提问专家页
    @f_2("api/v1/member_question")
    x<t<HttpResult<HttpAskHomeModel>>> getAskHome();
    // 图文咨询页
    @l
    @o("api/v1/member_question")
    x<t<HttpResult<HttpPayForModel>>> uploadAsk(@r Map<String, j0> params, @q List<e0.b_2> files);

    //知识圈-列表
    @f_2("api/v1/news/home")
    x<t<HttpResult<HttpKnowHomeModel>>> getKnowHome(@u Map<String, Object> params);

    //个人的相关3
    @f_2("api/v1/member")
    x<t<HttpResult<HttpUserDetailsModel>>> getMemberProfile();

    //个人的相关4
    @p("api/v1/login/{phone}")
    x<t<HttpResult<HttpResult>>> updateLoginPhone(@s("phone") String id, @u Map<String, Object> params);

    // 个人-专属服务(用户拥有的服务)
    @f_2("api/v1/member_service")
    x<t<HttpResult<HttpUserCardModel>>> getMemberServices();

    // 个人-服务详情
    @f_2("api/v1/classes/{id}")
    x<t<HttpResult<HttpOneDetailsModel>>> getClassDetails(@s("id") String id);

    //个人的相关5
    @p("api/v1/aftersale/{id}")
    x<t<HttpResult<HttpResult>>> updateAfterSale(@s("id") String id);

    // 个人-服务-取消服务
    @p("api/v1/classes/{id}")
    x<t<HttpResult<HttpResult>>> patchClass(@s("id") String id, @u Map<String, Object> params);

    //食材库2
    @f_2("api/v1/food")
    x<t<HttpResult<HttpFoodModel>>> getFoodList(@u Map<String, Object> params);

    //食材库3
    @f_2("api/v1/food/{id}")
    x<t<HttpResult<HttpFoodDetailsModel>>> getFoodDetails(@s("id") String id);

    //食材库1
    @f_2("/api/v1/food_category")
    x<t<HttpResult<HttpFoodTypeModel>>> getFoodTypes();

    //个人的相关2
    @e_2
    @p("api/v1/memberAddress/{id}")
    x<t<HttpResult<HttpResult>>> updateAddress(@s("id") String id, @d_2 Map<String, Object> params);

    // 商城首页
    @f_2("api/v1/shop")
    x<t<HttpResult<HttpMallHomeModel>>> getShopHome();

    // 活动页 3
    @f_2("api/v1/meet")
    x<t<HttpResult<HttpActiveListModel>>> getMeetList(@u Map<String, Object> params);

    // 热点聊天 2
    @f_2("api/v1/message_contact")
    x<t<HttpResult<HttpTalkListModel>>> getTalkList();

    // 知识库 2
    @f_2("api/v1/news/{id}")
    x<t<HttpResult<HttpKnowNewsDetailsModel>>> getNewsDetails(@s("id") String id);

    // 活动页 2
    @f_2("api/v1/meet/{id}")
    x<t<HttpResult<HttpActiveDetailsModel>>> getMeetDetails(@s("id") String id);

    // 个人-专属服务(所有服务列表)
    @f_2("api/v1/service")
    x<t<HttpResult<List<HttpServiceListModel>>>> getServiceList();




    // 专属服务-详情
    @f_2("api/v1/service/{id}")
    x<t<HttpResult<HttpServiceListModel>>> getServiceDetails(@s("id") String id);

    // 专属服务-立即上线
    @e_2
    @o("api/v1/service")
    x<t<HttpResult<HttpPayForModel>>> orderService(@d_2 Map<String, Object> params);


    // 个人-个人信息页
    @f_2("api/v1/member")
    x<t<HttpResult<HttpUserDetailsModel>>> getMemberInfo();

    /**
     * Same annotations and path as updateMember; this variant also sends one file argument.
     */
    @l
    @o("api/v1/member")
    x<t<HttpResult<HttpChangeUserModel>>> updateMemberWithFile(@r Map<String, j0> params, @q e0.b_2 file);

    /**
     * Same params-map form as likeShare and likeTopic. Each uses its own *_like path and returns
     * HttpChangeLikeModel.
     */
    @o("api/v1/news_like")
    @e_2
    x<t<HttpResult<HttpChangeLikeModel>>> likeNews(@d_2 Map<String, Object> params);

    /**
     * The id selects the page under api/v1/page, and the reply is always read as HttpRuelrModel.
     */
    @f_2("api/v1/page/{id}")
    x<t<HttpResult<HttpRuelrModel>>> getPageDetail(@s("id") String id);

    /**
     * Shares its path with getClassList and getClassListByQuery but sends a params map and returns
     * HttpPayForModel, like orderService and createOrder.
     */
    @o("api/v1/classes")
    @e_2
    x<t<HttpResult<HttpPayForModel>>> createClass(
            @d_2 Map<String, Object> params
    );

    /**
     * Same path as updateAddress but takes only the id, with no params map.
     */
    @j.a0.b_2("api/v1/memberAddress/{id}")
    x<t<HttpResult<HttpResult>>> deleteAddress(
            @s("id") String id
    );

    // 个人-我的地址
    @f_2("api/v1/memberAddress")
    x<t<HttpResult<List<HttpAddressModel>>>> getAddressList();

    /**
     * Returns HttpAddAddressModel rather than the bare HttpResult given back by updateAddress and
     * deleteAddress.
     */
    @o("api/v1/memberAddress")
    @e_2
    x<t<HttpResult<HttpAddAddressModel>>> addAddress(
            @d_2 Map<String, Object> params
    );

    // 知音圈-点赞
    @o("api/v1/share_like")
    @e_2
    x<t<HttpResult<HttpChangeLikeModel>>> likeShare(
            @d_2 Map<String, Object> params
    );

    // 获取知音圈列表
    @f_2("api/v1/Share")
    x<t<HttpResult<HttpShareListModel>>> getShareList(@u Map<String, Object> params);
    // 上传知音圈
    @l
    @o("api/v1/Share")
    x<t<HttpResult<HttpResult>>> uploadShare(@r Map<String, j0> params, @q e0.b_2 file);

    // 专题
    @f_2("api/v1/cases")
    x<t<HttpResult<HttpTopicModel>>> getTopicList(@u Map<String, Object> params);

    //好物搜索
    @f_2("api/v1/goods")
    x<t<HttpResult<List<HttpGoodsModel>>>> getGoodsList(@u Map<String, Object> params);


    //加入购物车
    @o("api/v1/cart")
    @e_2
    x<t<HttpResult<HttpResult>>> addToCart(@d_2 Map<String, Object> params);

    // 下单
    @o("api/v1/order")
    @e_2
    x<t<HttpResult<HttpGoodsBuyModel>>> buyGoods(
            @d_2 Map<String, Object> params
    );

    // 好物详情
    @f_2("api/v1/goods/{userId}")
    x<t<HttpResult<HttpGoodsDetailsModel>>> getGoodsDetails(@s("userId") int userId);

    // 订单详情
    @f_2("api/v1/order/{sn}")
    x<t<HttpResult<HttpPayResultModel>>> getPayResult(@s("sn") String sn, @u Map<String, Object> params);

    //购物车2
    @p("api/v1/cart/{id}")
    @e_2
    x<t<HttpResult<HttpShopCarModel>>> updateCartItem(@s("id") String id, @d_2 Map<String, Object> params);

    //购物车3
    @j.a0.b_2("api/v1/cart/{id}")
    x<t<HttpResult<HttpResult>>> deleteCartItem(@s("id") String id);

    // 话题点赞
    @o("api/v1/cases_like")
    @e_2
    x<t<HttpResult<HttpChangeLikeModel>>> likeTopic(
            @d_2 Map<String, Object> params
    );

    // 知音圈-评论
    @o("api/v1/share_comment")
    @e_2
    x<t<HttpResult<HttpResult>>> postShareComment(
            @d_2 Map<String, Object> params
    );


    //搜索商品
    @f_2("api/v1/shop/search")
    x<t<HttpResult<List<HttpHomeSearchGoodsModel>>>> searchGoods(@u Map<String, Object> params);

    // 专属服务-上线前预览
    @o("api/v1/service")
    @e_2
    x<t<HttpResult<HttpPreviewServiceOrderModel>>> previewServiceOrder(
            @d_2 Map<String, Object> params
    );

    //提交订单
    @o("api/v1/order")
    @e_2
    x<t<HttpResult<HttpPayForModel>>> createOrder(
            @d_2 Map<String, Object> params
    );


    // 个人-我的活动3
    @f_2("api/v1/meet")
    x<t<HttpResult<HttpActiveListModel>>> searchMeets(@u Map<String, Object> params);

    // 个人-我的提问
    @f_2("api/v1/member_question")
    x<t<HttpResult<List<HttpAskListModel>>>> getAskList(@u Map<String, Object> params);

    // 图文咨询-详情
    @f_2("api/v1/member_question/{id}")
    x<t<HttpResult<HttpAskDetailsModel>>> getAskDetails(@s("id") String id, @u Map<String, Object> params);

    // 更新回答
    @p("api/v1/member_question/{answer_id}")
    x<t<HttpResult<HttpResult>>> updateAnswer(@s("answer_id") String answer_id, @u Map<String, Object> params);

    // 话题详情
    @f_2("api/v1/cases/{id}")
    x<t<HttpResult<HttpTopicDetailsModel>>> getTopicDetails(@s("id") String id);

    // 知音圈详情
    @f_2("api/v1/Share/{id}")
    x<t<HttpResult<HttpShareDetailsModel>>> getShareDetails(@s("id") String id);

    // 知音圈-评论列表
    @f_2("api/v1/share_comment")
    x<t<HttpResult<HttpShareDetailsCommentModel>>> getShareComments(
            @u Map<String, Object> queryMap
    );

    // 个人-我的陪聊3 定义-服务-图文咨询
    @f_2("api/v1/classes")
    x<t<HttpResult<List<HttpOneHomeListModel>>>> getClassListByQuery(@u Map<String, Object> queryMap);

    // 个人-开始上课
    @p("api/v1/classes/{id}")
    @e_2
    x<t<HttpResult<HttpResult>>> updateClass(@s("id") String id, @d_2 Map<String, Object> queryMap);




    // 服务-图文咨询 定义-服务-图文咨询
    @f_2("api/v1/classes")
    x<t<HttpResult<HttpOneHomeModel>>> getClassList();

    // 资讯列表
    @f_2("api/v1/news")
    x<t<HttpResult<HttpNewsModel>>> getNewsList(@u Map<String, Object> params);


    /**
     * Same path as updateMemberWithFile, without the file argument.
     */
    @l
    @o("api/v1/member")
    x<t<HttpResult<HttpChangeUserModel>>> updateMember(@r Map<String, j0> params);


    //待支付订单
    @f_2("api/v1/order")
    x<t<HttpResult<List<HttpOrderListModel>>>> getOrderList(@u Map<String, Object> params);

    //获取订单详情或处理退款情况
    @f_2("api/v1/order/{id}")
    x<t<HttpResult<HttpOrderDetailsModel>>> getOrderDetails(@s("id") String id);

    /**
     * All fields travel in the params map; single records are reached through
     * api/v1/aftersale/{id} by getAfterSaleDetails and updateAfterSale.
     */
    @e_2
    @o("api/v1/aftersale")
    x<t<HttpResult<HttpResult>>> applyAfterSale(@d_2 Map<String, Object> params);

    /**
     * The argument is named orderSN, yet it fills the {id} placeholder of the path.
     */
    @f_2("api/v1/aftersale/{id}")
    x<t<HttpResult<HttpOrderCancelDetailsModel>>> getAfterSaleDetails(@s("id") String orderSN);

    //购物车1
    @f_2("api/v1/cart")
    x<t<HttpResult<HttpShopCarModel>>> getCart();

    //购物车2
    @f_2("api/v1/cart")
    x<t<HttpResult<HttpShopCarModel>>> getCartByParams(@u Map<String, Object> params);

    //购物车4
    @f_2("api/v1/cart")
    x<t<HttpResult<HttpCarNumberModel>>> getCartCount(@u Map<String, Object> params);

    //提交购物车
    @o("api/v1/cart")
    @e_2
    x<t<HttpResult<HttpShopCarModel>>> submitCart(
            @d_2 Map<String, Object> params
    );

    //取消订单1
    @p("api/v1/order/{id}")
    x<t<HttpResult<HttpResult>>> updateOrder(@s("id") String id);
}
