// Stand-in for the billing SDK's purchase request: holds what it is given.
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;

public class EfunPayEntity {
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;
    private final String productId;
    private final EfunPayCallBack callBack;

    public EfunPayEntity(String userId, String serverCode, String roleId, String roleName, String roleLevel, String remark, String productId, EfunPayCallBack callBack) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
        this.productId = productId;
        this.callBack = callBack;
    }

    public String getProductId() {
        return productId;
    }

    public EfunPayCallBack getCallBack() {
        return callBack;
    }

    @Override
    public String toString() {
        return productId + " for " + userId + ";" + serverCode + ";" + roleId + ";" + roleName + ";" + roleLevel + ";" + remark;
    }
}
