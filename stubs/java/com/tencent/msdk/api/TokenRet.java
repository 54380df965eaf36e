// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): one token of a login.
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value;
    public long expiration;
}
