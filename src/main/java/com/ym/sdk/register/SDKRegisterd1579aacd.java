/*
 * Registers one SDK with constant values, using the largest possible level instead of the 50 that
 * every other registration here returns.
 */
package com.ym.sdk.register;

import com.ym.sdk.router.IRegisterRouter;

/**
 * 配量注册
 * IUser IPay
 */
public final class SDKRegisterd1579aacd implements IRegisterRouter {
    @Override
    public String getName() {
        return "Allot";
    }

    @Override
    public Integer getLevel() {
        // Integer.MAX_VALUE, so no int level can be higher.
        return Integer.MAX_VALUE;
    }

    @Override
    public String getPluginClass() {
        return "{\"com.ym.sdk.base.IUser\":\"com.ym.sdk.allot.AllotUser\",\"com.ym.sdk.base.IPay\":\"com.ym.sdk.allot.AllotPay\"}";
    }

    @Override
    public String getSdkClass() {
        return "com.ym.sdk.allot.AllotSDK";
    }
}
