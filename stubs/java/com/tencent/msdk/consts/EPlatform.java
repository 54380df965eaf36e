// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): the platforms of a result.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_Weixin(1),
    ePlatform_QQ(2),
    ePlatform_QQHall(4);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
