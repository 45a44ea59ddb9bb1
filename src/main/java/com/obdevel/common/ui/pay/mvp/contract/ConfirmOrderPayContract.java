/*
 * Declares the order-payment MVP roles. For single orders the model has one password call, one
 * Alipay call and one WeChat call, and cart orders have the same three. The view supplies order
 * numbers, the chosen pay type and the password, and it receives each kind of result.
 */
package com.obdevel.common.ui.pay.mvp.contract;

import com.obdevel.baselib.api.OrderWxPayBean;
import com.obdevel.baselib.mvp.BaseContract;
import com.obdevel.baselib.mvp.HttpResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * 订单支付（主单、加单子单、购物车单）。
 * Written in Java so the presenter reads the view's values as properties (packNo) while the
 * activity overrides them as functions (getPackNo()).
 */
public interface ConfirmOrderPayContract {

    interface Model extends BaseContract.Model {
        /**
         * 钱包（3）或余额（4）支付，需要支付密码（MD5）
         */
        Observable<HttpResult<Object>> payOrder(int memberId, int payType, String packNo, int lastSubOrderPayType,
                                                String lastSubOrderNo, String payPassword);

        /**
         * 支付宝支付：返回调起支付宝的订单串
         */
        Observable<HttpResult<String>> aliPayOrder(int memberId, String packNo, String lastSubOrderNo);

        /**
         * 微信支付：返回调起微信的支付参数
         */
        Observable<HttpResult<OrderWxPayBean>> weChatPayOrder(int memberId, String packNo, String lastSubOrderNo);

        /**
         * The cart form of payOrder takes the cart's packNo and the packNoList of its orders and
         * has no sub-order parameters.
         */
        Observable<HttpResult<Object>> payCarOrder(int memberId, int payType, String cartPackNo, String payPassword,
                                                   List<String> packNoList);

        Observable<HttpResult<String>> aliPayCarOrder(int memberId, String packNo, List<String> packNoList);

        Observable<HttpResult<OrderWxPayBean>> weChatPayCarOrder(int memberId, String packNo, List<String> packNoList);
    }

    /**
     * getPayPassword gives plain text while payOrder expects MD5, so the value must be hashed
     * before it reaches payOrder, for example with PayPasswordUtils.convertMD5. The 1 to 4 of
     * getPayType and the 10 or 20 of getLastSubOrderPayType are separate codes.
     */
    interface View extends BaseContract.View {
        /**
         * 串联（加单）子单号，"" 为无
         */
        String getLastSubOrderNo();

        String getPackNo();

        /**
         * 1 支付宝 2 微信 3 钱包 4 余额，-1 未选择
         */
        int getPayType();

        /**
         * 子单支付方式：10 支付宝 20 微信，-1 无
         */
        int getLastSubOrderPayType();

        /**
         * 6 位支付密码（明文）
         */
        String getPayPassword();

        /**
         * 购物车订单的 packNo 集合
         */
        List<String> getPackNoList();

        /**
         * 密码支付的结果，code 200 为成功，其余为失败
         */
        void onOrderPaySuccess(HttpResult<Object> result);

        void onOrderAliPaySuccess(String data);

        void onOrderWeChatPaySuccess(OrderWxPayBean data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void httpPayOrder();

        void httpCarPayOrder();
    }
}
