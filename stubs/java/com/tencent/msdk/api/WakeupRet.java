// Stand-in for Tencent's MSDK, the sign-in service (not rebuilt here): a wakeup result.
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
}
