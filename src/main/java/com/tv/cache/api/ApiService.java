/*
 * Maps each server endpoint to a static call. Each call builds a small parameter map, usually
 * holding the device uid, and hands it to ApiClient.postJson with the matching ApiUrls address;
 * postJson adds the common fields, signs the body and sends it. Results and errors reach the
 * caller only through the JsonResponseHandler it passes in. Calls that need a uuid send nothing
 * when it is null or empty, and their callback is then never invoked. Uploads go through
 * createUploadBuilder instead, and images through loadBitmap.
 */
package com.tv.cache.api;

import android.text.TextUtils;

import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.SharedPrefsUtil;
import com.tv.base.entities.response.AuthResponse;
import com.tv.base.entities.response.BlockBean;
import com.tv.base.entities.response.DownloadFileInfo;
import com.tv.base.entities.response.OrderUrlResponse;
import com.tv.base.entities.response.QueryLoginResponse;
import com.tv.base.entities.response.QueryVipResponse;
import com.tv.base.entities.response.ShareResponse;
import com.tv.base.entities.response.UpdateBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChannelForbidModel;
import com.tv.cache.model.InitModel;
import com.tv.cache.model.ProgramModel;
import com.tv.cache.model.VipProductModel;
import com.tv.net.bean.BaseBean;
import com.tv.net.builder.UploadBuilder;
import com.tv.net.response.BitmapResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state; extending ApiClient only gives access to its static helpers and shared client.
 */
public class ApiService extends ApiClient {

    /**
     * An empty uuid sends no request, so the caller must not wait on the callback in that case.
     */
    public static void confirmOrder(String uuid, JsonResponseHandler<QueryVipResponse> callback) {
        if (!TextUtils.isEmpty(uuid)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", uuid);
            params.put("uid", getUid());
            postJson(ApiUrls.orderConfirmUrl, params, callback);
        }
    }

    /**
     * Same request shape as confirmOrder, sent to the query address; both expect a
     * QueryVipResponse.
     */
    public static void queryOrder(String uuid, JsonResponseHandler<QueryVipResponse> callback) {
        if (!TextUtils.isEmpty(uuid)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", uuid);
            params.put("uid", getUid());
            postJson(ApiUrls.orderQueryUrl, params, callback);
        }
    }

    /**
     * 确认命令消息
     */
    public static void confirmPush(long pushId) {
        // Negative ids are dropped, while zero is still sent. The reply is ignored whether it
        // succeeds or fails, so nothing here retries a failed confirmation.
        if (pushId >= 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pushid", pushId);
            params.put("uid", getUid());
            postJson(ApiUrls.cmdConfirmUrl, params, new JsonResponseHandler<BaseBean>() {

                @Override
                public void onSuccess(BaseBean data) {
                    // do nothing
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // do nothing
                }
            });
        }
    }

    /**
     * addCollect and cancelCollect send the same uid and channelId pair; only the address differs.
     */
    public static void addCollect(int channelId, JsonResponseHandler<BaseBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("channelId", channelId);
        postJson(ApiUrls.collectAddUrl, params, callback);
    }

    public static void cancelCollect(int channelId, JsonResponseHandler<BaseBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("channelId", channelId);
        postJson(ApiUrls.collectCancelUrl, params, callback);
    }

    /**
     * Only the uid is sent; the server's reply is parsed straight into a list of channel models.
     */
    public static void getCollectList(JsonResponseHandler<List<ChanInfoModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.collectListUrl, params, callback);
    }

    public static void getInit(JsonResponseHandler<InitModel> callback) {
        // Passing null lets postJson create the map, so this request carries only mver, appId,
        // chnId, did and cdid.
        postJson(ApiUrls.initUrl, null, callback);
    }

    public static void getUserInfo(JsonResponseHandler<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.userInfoUrl, params, callback);
    }

    public static void getVipProducts(JsonResponseHandler<List<VipProductModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.vipProductListUrl, params, callback);
    }

    /**
     * payType is sent as the string "1", while productId and uid are numbers, because the JSON
     * types follow the map values.
     */
    public static void getOrderUrl(int productId, JsonResponseHandler<OrderUrlResponse> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("payType", "1");
        params.put("productId", productId);
        params.put("uid", getUid());
        postJson(ApiUrls.orderUrl, params, callback);
    }

    /**
     * Sent as multipart, carrying the upload builder's own sign header and params rather than
     * postJson's JSON sign. The file goes under the form field "file".
     */
    public static void uploadFile(File file, JsonResponseHandler<BaseBean> callback) {
        UploadBuilder builder = createUploadBuilder();
        builder.url(ApiUrls.selfBuiltAddUrl);
        builder.addFile("file", file);
        builder.enqueue(callback);
    }

    public static void getAuthUrl(JsonResponseHandler<AuthResponse> callback) {
        postJson(ApiUrls.authUrl, null, callback);
    }

    /**
     * 检测app的版本
     *
     * @param callback 回调
     */
    public static void checkAppVersion(JsonResponseHandler<UpdateBean> callback) {
        // Sends the stored zipcode, read from SharedPrefsUtil on each call, and no uid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("zipcode", SharedPrefsUtil.getZipcode(AppContextHolder.getContext()));
        postJson(ApiUrls.appVersionCheckUrl, params, callback);
    }

    /**
     * 删除自建频道
     */
    public static void deleteAllSelfBuilt(JsonResponseHandler<BaseBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.selfBuiltDelAllUrl, params, callback);
    }

    /**
     * code is passed through unchanged, and no uid is sent.
     */
    public static void getCategories(String code, final JsonResponseHandler<List<ChanCategoryEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        postJson(ApiUrls.categoryListUrl, params, callback);
    }

    /**
     * Like getInit, this sends only the common fields that postJson adds.
     */
    public static void getChannelForbidList(JsonResponseHandler<List<ChannelForbidModel>> callback) {
        postJson(ApiUrls.channelForbidListUrl, null, callback);
    }

    public static void getChannelInfo(JsonResponseHandler<DownloadFileInfo> callback) {
        postJson(ApiUrls.channelInfoUrl, null, callback);
    }

    /**
     * The block id goes under the key "block", together with the uid.
     */
    public static void getBlockItem(int blockId, JsonResponseHandler<BlockBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("block", blockId);
        params.put("uid", getUid());
        postJson(ApiUrls.blockItemUrl, params, callback);
    }

    public static void getSelfBuiltList(JsonResponseHandler<List<ChanInfoModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.selfBuiltListUrl, params, callback);
    }

    public static void getShareCode(JsonResponseHandler<ShareResponse> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        postJson(ApiUrls.shareCodeUrl, params, callback);
    }

    /**
     * date is sent exactly as given, with no format check and no uid.
     */
    public static void findPrograms(int channelId, String date, JsonResponseHandler<List<ProgramModel>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("date", date);
        postJson(ApiUrls.channelItemFindUrl, params, callback);
    }

    public static void getChannelItem(JsonResponseHandler<DownloadFileInfo> callback) {
        postJson(ApiUrls.channelItemUrl, null, callback);
    }

    /**
     * shareResult is sent under the key "type", next to the share code and uid.
     */
    public static void shareChannel(String shareCode, int shareResult, JsonResponseHandler<BaseBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("type", shareResult);
        params.put("shareCode", shareCode);

        postJson(ApiUrls.shareChannelUrl, params, callback);
    }

    /**
     * Read from DeviceIdentity on every request rather than cached, so a changed uid applies from
     * the next call.
     */
    private static int getUid() {
        return DeviceIdentity.getUid();
    }

    /**
     * Delegates to loadBitmap, so no sign or common fields are added.
     */
    public static void loadImage(String url, BitmapResponseHandler callback) {
        loadBitmap(url, callback);
    }

    /**
     * Has the same uuid gate as the order calls: nothing is sent for an empty uuid.
     */
    public static void queryLogin(String uuid, JsonResponseHandler<QueryLoginResponse> callback) {
        if (!TextUtils.isEmpty(uuid)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", uuid);
            params.put("uid", getUid());
            postJson(ApiUrls.memberQueryUrl, params, callback);
        }
    }
}
