// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): what every result carries.
package com.tencent.msdk.api;

public class CallbackRet {
    public int flag;
    public String desc;
    public int platform;
}
