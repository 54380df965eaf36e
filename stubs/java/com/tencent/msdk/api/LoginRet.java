// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): a login result.
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet extends CallbackRet {
    public String open_id;
    public String pf;
    public String pf_key;
    public Vector<TokenRet> token = new Vector<TokenRet>();

    /**
     * The value of the first access token (type 1 for QQ, type 3 for WeChat), or "" without one.
     */
    public String getAccessToken() {
        for (TokenRet tr : token) {
            if (tr.type == 1 || tr.type == 3) {
                return tr.value;
            }
        }
        return "";
    }
}
