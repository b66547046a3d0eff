/*
 * Reuses the fingerprint screen's whole flow for IC cards by overriding only its type hooks:
 * keyType 1, the card list call, card beans and rows, the card edit extra, and card delete and
 * clear operations.
 */
package cn.calvito.ttlock.activity.icmanage;

import android.content.Intent;

import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.fingermanage.FingerManageActivity;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.IcCardAllBean;
import cn.calvito.ttlock.network.TTLockApi;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The IC cards enrolled in the current lock: the fingerprint screen's jobs for cards. */
public class IcCardManageActivity extends FingerManageActivity {
    @Override
    protected int keyType() {
        // 1 makes the parent's initView pick the IC card title and tells AddIcOrFingerActivity to
        // add a card.
        return 1;
    }

    @Override
    protected String load(int lockId) {
        return TTLockApi.listIdentityCards(lockId);
    }

    @Override
    protected void parse(String json, List<Serializable> into, List<String> rows) {
        IcCardAllBean all = new Gson().fromJson(json, IcCardAllBean.class);
        if (all == null || all.getList() == null) return;
        for (IcCardAllBean.ListBean bean : all.getList()) {
            // Only IcCardAllBean.ListBean objects go into items, which the casts in delete and
            // clear rely on.
            into.add(bean);
            rows.add(bean.getNickName() + "  " + bean.getCardNumber());
        }
    }

    @Override
    protected void edit(Serializable item, Intent intent) {
        intent.putExtra("ic_card_bean", item);
        intent.putExtra("toolbar_title", getString(StringRes2.menu_ic_card));
    }

    @Override
    protected void delete(Serializable item) {
        TTLockSDKManger.getInstance().bleSession.setIcCardBean((IcCardAllBean.ListBean) item);
        // The card is in the session before operate connects; the null id list clears any list
        // left by an earlier clear.
        operate(Operation.DELETE_IC_CARD, null);
    }

    @Override
    protected void clear() {
        List<Integer> ids = new ArrayList<>();
        // Sends every listed card's id; an empty list still starts the lock connection.
        for (Serializable item : items) ids.add(((IcCardAllBean.ListBean) item).getCardId());
        operate(Operation.CLEAR_IC_CARD, ids);
    }
}
