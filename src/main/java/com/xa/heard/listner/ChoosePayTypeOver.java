package com.xa.heard.listner;

/**
 * Called once a payment type is chosen, passing that type on.
 */
public interface ChoosePayTypeOver{
    /**
     * 选择好了，购买
     * @param payType 支付方式
     */
    void over(String payType);
}
