/*
 * Maps the home-member operations onto one shared AuxiliaryBusiness instance and turns each
 * Business.ResultListener outcome into the caller's SDK callback. Most operations pass the error
 * code and message on failure, and on success either signal plain completion or hand over
 * converted data. Add and create build a MemberBean before the request and fill in the member id
 * the server returns. File upload takes two steps: it first gets a storage signature through the
 * business object, then PUTs the file with OkHttp to the returned URI. onDestroy hands teardown to
 * the shared business object.
 */
package com.tuya.smart.common;

import com.tuya.sdk.home.bean.MemberResponseBean;
import com.tuya.sdk.home.bean.StorageSignResponseBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.MemberWrapperBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaMemberResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MemberModelImpl extends BaseModel implements MemberModel {

    /**
     * One instance serves every request made through this model; onDestroy passes teardown to it.
     */
    private AuxiliaryBusiness business = new AuxiliaryBusiness();

    public MemberModelImpl() {
        // The base model gets the SDK's application context, not a context the caller supplies.
        super(TuyaSdk.getApplication());
    }

    @Override
    public void getMemberList(long homeId, final ITuyaGetMemberListCallback callback) {
        business.queryMemberList(homeId, new Business.ResultListener<ArrayList<MemberResponseBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<MemberResponseBean> members, String s) {
                // A null callback silently drops the result. The error code and message come from
                // the business response, and the listener's data argument is ignored.
                if (callback != null)
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<MemberResponseBean> members, String s) {
                // BeanConverter turns the raw response beans into the public MemberBean list
                // before the caller sees them.
                if (callback != null)
                    callback.onSuccess(BeanConverter.toMemberBeanList(members));
            }
        });
    }

    @Override
    public void removeMember(long memberId, final IResultCallback callback) {
        // The Boolean payload is not read; success or failure is decided only by which listener
        // method runs.
        business.removeMember(memberId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null)
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    @Override
    public void getMemberData(long memberId, final ITuyaDataCallback<Map<String, Object>> callback) {
        business.queryMemberData(memberId, new Business.ResultListener<Map<String, Object>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Map<String, Object> stringObjectMap, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Map<String, Object> stringObjectMap, String s) {
                if (callback != null) {
                    // The map is passed to the caller unchanged, with no conversion.
                    callback.onSuccess(stringObjectMap);
                }
            }
        });
    }

    @Override
    public void addMember(long homeId, String countryCode, String account, String nickName, boolean isAdmin, final ITuyaMemberResultCallback callback) {
        // The bean is filled from the arguments before the request and captured by the listener,
        // so the caller gets back what it sent plus the new id. countryCode goes to the server but
        // is not stored on the bean.
        final MemberBean bean = new MemberBean();
        bean.setHomeId(homeId);
        bean.setNickName(nickName);
        bean.setAccount(account);
        bean.setAdmin(isAdmin);
        business.addMember(homeId, countryCode, account, nickName, isAdmin,new Business.ResultListener<Long>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Long memberId, String s) {
                        if (callback != null) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Long memberId, String s) {
                        if (callback != null) {
                            // The id is set only when a callback exists to receive the bean. For
                            // example, adding nickname "kid" as admin to home 7, with the server
                            // returning 42, gives a bean with homeId 7, admin true and memberId
                            // 42.
                            bean.setMemberId(memberId);
                            callback.onSuccess(bean);
                        }
                    }
                });
    }

    @Override
    public void updateMember(long memberId, String nickName, String account, boolean isAdmin, final IResultCallback callback) {
        // Same pattern as removeMember: the Boolean result is ignored and the caller only learns
        // success or the error.
        business.updateMember(memberId, nickName, account, isAdmin, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void inviteMember(long homeId, String account, boolean isAdmin, final IResultCallback callback) {
        // The invite goes by account within the given home; the admin flag travels with it.
        business.inviteMember(homeId, account, isAdmin, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void setInvitationAccept(long homeId, boolean accept, final IResultCallback callback) {
        // accept carries the caller's answer to the invitation for this home; the outcome comes
        // back as plain success or error.
        business.setInvitationAccept(homeId, accept, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void updateMemberInfo(MemberWrapperBean memberWrapperBean, final IResultCallback callback) {
        // The whole wrapper is handed on as is; this model reads none of its fields.
        business.updateMemberInfo(memberWrapperBean, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void createMember(MemberWrapperBean memberWrapperBean, final ITuyaDataCallback<MemberBean> callback) {
        // Unlike addMember, the head picture is also copied from the wrapper, so the returned bean
        // reflects it.
        final MemberBean bean = new MemberBean();
        bean.setHomeId(memberWrapperBean.getHomeId());
        bean.setNickName(memberWrapperBean.getNickName());
        bean.setHeadPic(memberWrapperBean.getHeadPic());
        bean.setAccount(memberWrapperBean.getAccount());
        bean.setAdmin(memberWrapperBean.isAdmin());
        // The bean is only completed on success: memberId is set just before it is handed to the
        // callback.
        business.createMember(memberWrapperBean, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long memberId, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long memberId, String s) {
                if (callback != null) {
                    bean.setMemberId(memberId);
                    callback.onSuccess(bean);
                }
            }
        });
    }

    @Override
    public void uploadFile(final String path, final File file, final IBooleanCallback callback) {
        // Unlike the other operations, callback is not null-checked here or in putFileToStorage,
        // so callers must pass one. The path is sent only to the sign request.
        business.requestStorageSign(path, new Business.ResultListener<StorageSignResponseBean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, StorageSignResponseBean storageSignResponseBean, String s) {
                // A failed sign request ends the upload; the PUT is never attempted.
                callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, StorageSignResponseBean storageSignResponseBean, String s) {
                // Continues the chain: the upload happens only after a sign response exists.
                putFileToStorage(storageSignResponseBean, file, callback);
            }
        });
    }

    // PUTs the file to the signed storage URI with the headers returned by the sign request
    private void putFileToStorage(StorageSignResponseBean responseBean, File file, final IBooleanCallback callback) {
        // The same Content-Type value sets the body's media type and the explicit header, so the
        // two stay consistent.
        MediaType mediaType = MediaType.parse(responseBean.getHeaders().get("Content-Type"));
        // Authorization and Date are copied exactly as the sign response gave them. The file is
        // streamed as the PUT body.
        Request request = new Request.Builder().url(responseBean.getUri())
                .put(RequestBody.create(mediaType, file)).addHeader("Content-Type", responseBean.getHeaders().get("Content-Type"))
                .addHeader("Authorization", responseBean.getHeaders().get("Authorization"))
                .addHeader("Date", responseBean.getHeaders().get("Date"))
                .build();
        // enqueue runs the call asynchronously. OkHttp invokes these callbacks on its own
        // background thread, so callers must switch threads before touching UI.
        TuyaSmartNetWork.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no HTTP status, so the exception message fills both the
                // code and the message slot.
                callback.onError(e.getMessage(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful covers 2xx statuses only. For example, a 403 reply becomes
                    // onError("403", reason phrase).
                    if (response.isSuccessful()) {
                        callback.onSuccess();
                    } else {
                        callback.onError(String.valueOf(response.code()), response.message());
                    }
                } finally {
                    // The body is never read, but closing in finally releases the connection even
                    // if a callback throws.
                    response.close();
                }
            }
        });
    }


    @Override
    public void setAutoAccept(long homeId, boolean autoAccept, final IResultCallback callback) {
        // Sends the home's auto-accept setting; the Boolean payload is ignored as in the other
        // update calls.
        business.setAutoAccept(homeId,autoAccept,new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback!=null){
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Teardown is delegated entirely to the shared business object; this model holds no other
        // resources, and the raw OkHttp upload call is not tracked or cancelled here.
        business.onDestroy();
    }
}
