// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
