// Stand-in for the sign-in SDK's login result: holds what a sign-in answered.
package com.talnora.platform.login.comm.bean;

public class LoginParameters {
    private final String code;
    private final String userId;
    private final String sign;
    private final String timestamp;
    private final String thirdPlateId;
    private final String loginType;

    public LoginParameters(String code, String userId, String sign, String timestamp, String thirdPlateId, String loginType) {
        this.code = code;
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.thirdPlateId = thirdPlateId;
        this.loginType = loginType;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getThirdPlateId() {
        return thirdPlateId;
    }

    public String getLoginType() {
        return loginType;
    }
}
