/*
 * Callback the adapter uses to ask for one password entry's deletion.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import cn.calvito.ttlock.model.PwdAllBean;

public interface PwdDeleteListener {

    void onPwdDelete(PwdAllBean.ListBean pwdItem);
}
