/*
 * Front door for device-sharing operations. Each public method forwards its arguments to one
 * ShareBusiness request and wraps the caller's callback in a listener that turns the server reply
 * into SDK beans or a plain success or error. The methods return at once, and results arrive later
 * through those listeners, each of which receives this manager as owner. getInstance creates the
 * single instance lazily, and that instance keeps one ShareBusiness for its whole life. The chosen
 * listener decides the success rule: some accept any successful response, while others require the
 * server to return true.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.List;

/**
 * 设备分享管理器
 * <p>
 * 负责设备分享相关的所有功能
 */
public class ShareManager implements ShareApi {

    /**
     * Created on the first getInstance call and never cleared, so the same object is returned even
     * after destroy().
     */
    private static ShareManager instance;
    /**
     * The one request issuer shared by every operation of this manager; destroy() forwards to its
     * onDestroy.
     */
    private final ShareBusiness business;

    private ShareManager() {
        this.business = new ShareBusiness();
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    @Override
    public void destroy() {
        business.onDestroy();
    }

    @Override
    public void getSentShareDetail(long shareId, final ITuyaResultCallback<ShareSentUserDetailBean> callback) {
        // The sent-share reply is converted into a ShareSentUserDetailBean before the callback
        // sees it.
        business.requestSentShareDetail(shareId, new SentShareDetailListener(this, callback));
    }

    @Override
    public void deleteShare(long shareId, final IResultCallback callback) {
        business.requestDeleteShare(shareId, new DeleteShareListener(this, callback));
    }

    @Override
    public void updateShareRemark(long shareId, String remake, long uid, long memberId, final IResultCallback callback) {
        // Needs a true reply from the server; a false reply reaches onError with the response's
        // error code and message.
        business.requestUpdateShareRemark(shareId, remake, uid, memberId, new ShareResultListener(this, callback));
    }

    @Override
    public void renameShareUser(long shareUserId, String newName, final IResultCallback callback) {
        // Reported through a listener that treats any successful response as success, whatever
        // Boolean comes back.
        business.requestRenameShareUser(shareUserId, newName, new ShareDeleteListener(this, callback));
    }

    @Override
    public void addShareUser(long shareUserId, String countryCode, String userName, ShareIdBean bean, boolean autoConfirm, final ITuyaResultCallback<SharedUserInfoBean> callback) {
        // Only the device ids and mesh ids are read from the ShareIdBean, so bean must be
        // non-null. The request's fifth argument is passed as null. The user name also goes to the
        // listener so it can appear in the returned bean.
        business.requestAddShareUser(shareUserId, countryCode, userName, bean.getDevIds(), null, bean.getMeshIds(), autoConfirm,
                new AddShareMemberListener(this, callback, userName));
    }

    @Override
    public void addShareMembers(long shareId, String account, String regionCode, List<String> members, final ITuyaResultCallback<SharedUserInfoBean> callback) {
        // The region code is the listener's third argument, so it becomes the user name of the
        // returned SharedUserInfoBean.
        business.requestAddShareMembers(shareId, account, regionCode, members,
                new AddShareMembersListener(this, callback, regionCode));
    }

    @Override
    public void updateShareDevices(long shareId, List<String> devices, final IResultCallback callback) {
        // Any successful response counts; the returned Boolean is not checked.
        business.requestUpdateShareDevices(shareId, devices, new ShareDevicesListener(this, callback));
    }

    @Override
    public void setShareEnabled(long shareId, boolean enabled, final IResultCallback callback) {
        // Completes on any successful response, whatever the Boolean value.
        business.requestSetShareEnabled(shareId, enabled, new ShareFlagListener(this, callback));
    }

    @Override
    public void getSharedUsers(final ITuyaResultCallback<List<SharedUserInfoBean>> cb) {
        // Replies arrive as received-share entries and are converted to SharedUserInfoBean by
        // ReceivedSharesListener.
        business.requestSharedUsers(new ReceivedSharesListener(this, cb));
    }

    @Override
    public void setMemberRemark(String memberId, long shareId, final IResultCallback callback) {
        // Any successful response produces onSuccess.
        business.requestSetMemberRemark(memberId, shareId, new ShareSendListener(this, callback));
    }

    @Override
    public void getDeviceSharedUsers(String devId, final ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        // The DevShareUserBean list is converted before delivery.
        business.requestDeviceSharedUsers(devId, new DeviceShareUsersListener(this, callback));
    }

    @Override
    public void removeDeviceShare(String devId, final IResultCallback callback) {
        // The device id is also passed to the listener, so a successful removal evicts the device
        // from the local cache.
        business.requestRemoveDeviceShare(devId, new RemoveDeviceShareListener(this, callback, devId));
    }

    @Override
    public void getReceivedShareDetail(long shareId, final ITuyaResultCallback<ShareReceivedUserDetailBean> callback) {
        business.requestReceivedShareDetail(shareId, new ReceivedShareDetailListener(this, callback));
    }

    @Override
    public void cancelShare(long shareId, final IResultCallback callback) {
        // Completes on any successful response without checking the Boolean.
        business.requestCancelShare(shareId, new CancelShareListener(this, callback));
    }

    @Override
    public void updateShareStatus(long shareId, String userName, long uid, long memberId, final IResultCallback callback) {
        // Needs a true server reply; false is delivered as an error.
        business.requestUpdateShareStatus(shareId, userName, uid, memberId, new ShareConfirmListener(this, callback));
    }

    @Override
    public void sendShareInvite(long shareId, String userName, final IResultCallback callback) {
        // Any successful response counts as a sent invite.
        business.requestSendShareInvite(shareId, userName, new ShareUpdateListener(this, callback));
    }

    public void getShareDevices(final ITuyaResultCallback<List<DeviceRespBean>> callback) {
        business.requestShareDevices(new DevicesListener(this, callback));
    }

    @Override
    public void setDeviceShareEnabled(String devId, long memberId, final IResultCallback callback) {
        // Any successful response produces onSuccess.
        business.requestSetDeviceShareEnabled(devId, memberId, new ShareRenameListener(this, callback));
    }

    @Override
    public void getSharedUserInfo(String parentUserId, final ITuyaResultCallback<SharedUserInfoBean> callback) {
        // The listener runs the SharerInfoBean reply through ShareBeanConverter.convertSharerInfo
        // before delivery.
        business.requestSharedUserInfo(parentUserId, new SharerInfoListener(this, callback));
    }

    @Override
    public void getShareMembers(long shareId, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        // The PersonBean list is converted to SharedUserInfoBean entries.
        business.requestShareMembers(shareId, new ShareMembersListener(this, callback));
    }

    /**
     * Like getShareDevices, this sits outside the interface, and each group is stamped with the
     * response time.
     */
    public void getShareGroups(ITuyaResultCallback<List<GroupRespBean>> callback) {
        business.requestShareGroups(new GroupsListener(this, callback));
    }

    @Override
    public void acceptShare(String userName, long memberId, final IResultCallback callback) {
        // Acceptance, like rejection below, requires a true server reply; false is delivered
        // through onError.
        business.requestAcceptShare(userName, memberId, new ShareEnableListener(this, callback));
    }

    @Override
    public void rejectShare(String userName, long memberId, final IResultCallback callback) {
        business.requestRejectShare(userName, memberId, new ShareDisableListener(this, callback));
    }
}
