// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): the ids the game registered.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String wxAppKey;
    public String offerId;
}
