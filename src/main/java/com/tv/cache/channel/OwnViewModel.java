/*
 * A process-wide singleton holding the self-built channel list from the server. requestOwnChannels
 * calls the service without going through the IO executor. On success each channel gets
 * OWN_CATEGORY_ID as its categoryId; a null or empty answer becomes an empty list. The list then
 * goes to updateOwnChannels, which posts it, refreshes the category LiveData and forwards it to
 * ChannelViewModel.setOwnChannels.
 */
package com.tv.cache.channel;

import androidx.lifecycle.MutableLiveData;

import com.tv.cache.api.ApiService;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.net.response.JsonResponseHandler;

import com.tv.net.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class OwnViewModel {

    private static final String TAG = "OwnVM";

    public static final String OWN_CATEGORY_NAME = "自建频道";
    public static final int OWN_CATEGORY_ID = 10000;

    private MutableLiveData<List<ChanInfoModel>> ownChannels;
    private MutableLiveData<ChanCategory> ownCategory;

    private static OwnViewModel INSTANCE = new OwnViewModel();

    public static OwnViewModel getInstance() {
        return INSTANCE;
    }

    /**
     * Clearing goes through updateOwnChannels so that the self-built entry in ChannelViewModel's
     * category list is emptied as well.
     */
    public void resetOwnChannels() {
        List<ChanInfoModel> channelInfos = new ArrayList<>(0);
        updateOwnChannels(channelInfos);
    }

    /**
     * Only a null channel list, not an empty one, makes it look at the cached channels. Otherwise
     * a fetch starts, and the answer reaches the LiveData later through updateOwnChannels.
     */
    public MutableLiveData<ChanCategory> getOwnCategory() {
        if (ownCategory == null) {
            ownCategory = new MutableLiveData<>();
        }
        ChanCategory category = ownCategory.getValue();
        if (category == null) {
            category = new ChanCategory(OWN_CATEGORY_ID, OWN_CATEGORY_NAME, 0, null);
        }
        category.setId(OWN_CATEGORY_ID);
        category.setName(OWN_CATEGORY_NAME);
        if (category.getChannelList() == null) {
            MutableLiveData<List<ChanInfoModel>> liveData = getOwnChannels();
            if (liveData != null) {
                List<ChanInfoModel> channelInfos = liveData.getValue();
                if (channelInfos != null && channelInfos.size() > 0) {
                    category.setChannelList(channelInfos);
                    category.setCategoryChannelNum(channelInfos.size());
                    ownCategory.postValue(category);
                    return ownCategory;
                }
            }
        }

        requestOwnChannels();
        return ownCategory;
    }

    /**
     * Starts a fetch whenever the list is missing or empty, including right after
     * resetOwnChannels.
     */
    public MutableLiveData<List<ChanInfoModel>> getOwnChannels() {
        if (ownChannels == null) {
            ownChannels = new MutableLiveData<>();
        }
        List<ChanInfoModel> channelInfos = ownChannels.getValue();
        if (channelInfos == null || channelInfos.size() == 0) {
            requestOwnChannels();
        }
        return ownChannels;
    }

    public void requestOwnChannels() {
        ApiService.getSelfBuiltList(new JsonResponseHandler<List<ChanInfoModel>>() {
            @Override
            public void onSuccess(List<ChanInfoModel> data) {
                LogHelper.i(TAG, "request own List onSuccess");

                if (data != null && data.size() > 0) {
                    LogHelper.i(TAG, "request own List onSuccess->size=" + data.size());
                    for (ChanInfoModel info : data) {
                        info.categoryId = OWN_CATEGORY_ID;
                    }
                } else {
                    data = new ArrayList<>(0);
                    LogHelper.i(TAG, "request own List onSuccess->size is 0");
                }
                updateOwnChannels(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogHelper.i(TAG, "request own List onFailure->errCode=" + errCode + ",errMsg=" + errMsg);
            }
        });
    }

    /**
     * data must not be null because its size is read. It is posted to both LiveData objects and
     * then pushed into ChannelViewModel's category list.
     */
    public void updateOwnChannels(List<ChanInfoModel> data) {
        if (ownChannels == null) {
            ownChannels = new MutableLiveData<>();
        }
        ownChannels.postValue(data);
        if (ownCategory == null) {
            ownCategory = new MutableLiveData<>();
        }
        ChanCategory category = ownCategory.getValue();
        if (category == null) {
            category = new ChanCategory(OWN_CATEGORY_ID, OWN_CATEGORY_NAME, 0, null);
        }
        category.setId(OWN_CATEGORY_ID);
        category.setName(OWN_CATEGORY_NAME);
        category.setChannelList(data);
        category.setCategoryChannelNum(data.size());
        ownCategory.postValue(category);
        ChannelViewModel.getInstance().setOwnChannels(data);
    }

}
