// Stand-in for the SDK's platform request: a type code, with role fields for some types.
package com.talnora.sdk.entrance.entity;

public class EfunPlatformEntity {
    private final int type;
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;

    public EfunPlatformEntity(int type) {
        this(type, null, null, null, null, null, null);
    }

    public EfunPlatformEntity(int type, String userId, String serverCode, String roleId, String roleName, String roleLevel, String remark) {
        this.type = type;
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "type=" + type + " role=" + userId + ";" + serverCode + ";" + roleId + ";" + roleName + ";" + roleLevel + ";" + remark;
    }
}
