// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): a share result.
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
