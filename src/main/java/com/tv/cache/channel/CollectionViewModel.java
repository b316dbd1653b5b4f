/*
 * A process-wide singleton holding the user's collected channels from the server.
 * requestCollection runs the fetch from the IO executor. On success every channel's categoryId
 * becomes COLLECTION_CATEGORY_ID, and a null or empty answer becomes an empty list. The list is
 * then posted to channels and passed to updateCollection, which refreshes the category LiveData
 * and forwards it to ChannelViewModel.setCollectChannels. A failed fetch is only logged.
 */
package com.tv.cache.channel;

import androidx.lifecycle.MutableLiveData;

import com.tv.base.app.AppExecutors;
import com.tv.cache.api.ApiService;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.net.response.JsonResponseHandler;

import com.tv.net.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionViewModel {

    private static final String TAG = "CollectionVM";

    /**
     * ChannelViewModel finds the collection entry at the front of its category list by this name,
     * and skips this id when building its flat list.
     */
    public static final int COLLECTION_CATEGORY_ID = 9999;
    public static final String COLLECTION_CATEGORY_NAME = "收藏频道";

    private MutableLiveData<List<ChanInfoModel>> channels;
    private MutableLiveData<ChanCategory> collectionCategory;

    private static CollectionViewModel INSTANCE = new CollectionViewModel();

    public static CollectionViewModel getInstance() {
        return INSTANCE;
    }

    /**
     * A linear search by channel id that returns null until the list has arrived; the getChannels
     * call starts a fetch in that case.
     */
    public ChanInfoModel findChannel(int channelId) {
        List<ChanInfoModel> infoModels = getChannels().getValue();
        if (infoModels != null && infoModels.size() != 0) {
            for (ChanInfoModel channelInfo : infoModels) {
                if (channelInfo.channelId == channelId) {
                    return channelInfo;
                }
            }
        }
        return null;
    }

    /**
     * Uses the cached channels only when the category is still empty and channels already hold
     * data. In every other case, including a category that already has channels, it starts a new
     * fetch. The locally built category is posted only on the cached-data path.
     */
    public MutableLiveData<ChanCategory> getCollectionCategory() {
        if (collectionCategory == null) {
            collectionCategory = new MutableLiveData<>();
        }
        ChanCategory category = collectionCategory.getValue();
        if (category == null) {
            category = new ChanCategory(COLLECTION_CATEGORY_ID, COLLECTION_CATEGORY_NAME, 0, null);
        }
        category.setId(COLLECTION_CATEGORY_ID);
        category.setName(COLLECTION_CATEGORY_NAME);
        if (category.getChannelList() == null || category.getChannelList().size() == 0) {
            MutableLiveData<List<ChanInfoModel>> liveData = getChannels();
            if (liveData != null) {
                List<ChanInfoModel> channelInfos = liveData.getValue();
                if (channelInfos != null && channelInfos.size() > 0) {
                    category.setChannelList(channelInfos);
                    category.setCategoryChannelNum(channelInfos.size());
                    collectionCategory.postValue(category);
                    return collectionCategory;
                }
            }
        }

        requestCollection();
        return collectionCategory;
    }

    /**
     * Every call that finds a missing or empty list issues another request, so calls made before
     * an answer arrives each start their own.
     */
    public MutableLiveData<List<ChanInfoModel>> getChannels() {
        if (channels == null) {
            channels = new MutableLiveData<>();
        }
        List<ChanInfoModel> collectionChannels = channels.getValue();
        if (collectionChannels == null || collectionChannels.size() == 0) {
            requestCollection();
        }
        return channels;
    }

    public void requestCollection() {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ApiService.getCollectList(new JsonResponseHandler<List<ChanInfoModel>>() {
                    @Override
                    public void onSuccess(List<ChanInfoModel> data) {
                        LogHelper.i("ChannelVM", "request collection List onSuccess");

                        if (data != null && data.size() > 0) {
                            LogHelper.i("ChannelVM", "request collection List onSuccess->size=" + data.size());
                            for (ChanInfoModel info : data) {
                                info.categoryId = COLLECTION_CATEGORY_ID;
                            }
                        } else {
                            data = new ArrayList<>(0);
                        }
                        if (channels == null) {
                            channels = new MutableLiveData<>();
                        }
                        channels.postValue(data);
                        updateCollection(data);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LogHelper.i("ChannelVM", "request collection List onFailure->errCode=" + errCode + ",errMsg=" + errMsg);
                    }
                });
            }
        });
    }

    /**
     * Reuses the posted category object, resetting its id and name before swapping in the list.
     * data must not be null because its size is read; requestCollection never passes null.
     */
    public void updateCollection(List<ChanInfoModel> data) {
        if (collectionCategory == null) {
            collectionCategory = new MutableLiveData<>();
        }
        ChanCategory category = collectionCategory.getValue();
        if (category == null) {
            category = new ChanCategory(COLLECTION_CATEGORY_ID, COLLECTION_CATEGORY_NAME, 0, null);
        }
        category.setId(COLLECTION_CATEGORY_ID);
        category.setName(COLLECTION_CATEGORY_NAME);
        category.setChannelList(data);
        category.setCategoryChannelNum(data.size());
        collectionCategory.postValue(category);
        ChannelViewModel.getInstance().setCollectChannels(data);
    }

}
