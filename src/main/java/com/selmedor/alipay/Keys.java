/*
 * Groups constant merchant values for Alipay payments: partner, seller account, the Alipay RSA
 * public key and the merchant private key, all read as static fields.
 */
package com.selmedor.alipay;

/**
 * 支付宝支付所需的商户信息与密钥
 */
public final class Keys {

    public static final String DEFAULT_PARTNER = "";

    // 商户收款账号
    public static final String DEFAULT_SELLER = "";
    public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    // 商户私钥
    public static final String PRIVATE =
            "";
}
