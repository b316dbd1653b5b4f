/*
 * A process-wide singleton that builds a channel category list and a flat channel list from the
 * local database and publishes both through LiveData. It picks the plain load or the VIP load from
 * login and VIP status. The collection category is always placed first and the self-built category
 * last. CollectionViewModel and OwnViewModel fetch those two lists from the server and hand them
 * back through setCollectChannels and setOwnChannels. Those patch the first or last entry of the
 * posted category list, retrying every second until that list has content. The singleton also
 * keeps the current channel, saved to the database, a server-chosen default channel and a
 * per-channel source cache.
 */
package com.tv.cache.channel;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tv.base.entities.response.BlockBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.SessionManager;
import com.tv.cache.api.ApiService;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.dao.LiveChannelDao;
import com.tv.cache.database.entity.CurrentChannelEntity;
import com.tv.cache.file.ChannelFileUtils;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;
import com.tv.net.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelViewModel {

    private static final String TAG = "ChannelVM";

    private static ChannelViewModel INSTANCE = new ChannelViewModel();

    /**
     * Flat list of the database categories' channels in category order; the collection and
     * self-built channels are not in it. A channel listed under several categories appears once
     * per category.
     */
    private MutableLiveData<List<ChanInfoModel>> allChannels;
    /**
     * The posted list holds the collection category, then the database categories, then the
     * self-built category; updateCollectCategory and updateOwnCategory rely on those two end
     * positions.
     */
    private MutableLiveData<List<ChanCategory>> categoryList;

    /**
     * Source lists keyed by channel id, filled lazily by getChannelSources and emptied by
     * loadChannels, so that the sources of an imported channel file are read anew.
     */
    private HashMap<Integer, List<ChanSourceModel>> sourceCache;

    /**
     * The channel being played, set by saveCurrentChannel and by requestDefaultChannel when the
     * default channel is found.
     */
    private MutableLiveData<ChanInfoModel> currentChannel;

    /**
     * Kept category objects for the two server-fed lists; their channel lists are replaced in
     * place, not the objects.
     */
    private ChanCategory ownCategory;
    private ChanCategory collectCategory;

    /**
     * Category ids that get their own queries during a load.
     */
    private static final int SEARCH_CATEGORY_ID = 41;
    private static final int VIP_CATEGORY_ID = 40;

    /**
     * Both stay 0 until requestDefaultChannel parses a server answer.
     */
    private int defaultCategoryId;
    private int defaultChannelId;

    public static ChannelViewModel getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the collection category at once with whatever list it holds. When logged out the
     * list is emptied. When logged in a server request starts, and its answer later reaches
     * setCollectChannels and patches the first entry of the posted category list.
     */
    private ChanCategory getCollectCategory() {
        if (collectCategory == null) {
            collectCategory = new ChanCategory(CollectionViewModel.COLLECTION_CATEGORY_ID,
                    CollectionViewModel.COLLECTION_CATEGORY_NAME,
                    0, null);
        }
        if (!LoginManager.getInstance().isLoggedIn()) {
            collectCategory.setChannelList(new ArrayList<>(0));
            collectCategory.setCategoryChannelNum(0);
        } else {
            CollectionViewModel.getInstance().requestCollection();
        }
        return collectCategory;
    }

    /**
     * Works like getCollectCategory, but only a logged-in VIP user triggers a request; everyone
     * else gets an empty list. The answer arrives through setOwnChannels, which patches the last
     * entry.
     */
    private ChanCategory getOwnCategory() {
        if (ownCategory == null) {
            ownCategory = new ChanCategory(OwnViewModel.OWN_CATEGORY_ID,
                    OwnViewModel.OWN_CATEGORY_NAME,
                    0, null);
        }
        if (!LoginManager.getInstance().isLoggedIn()) {
            ownCategory.setChannelList(new ArrayList<>(0));
            ownCategory.setCategoryChannelNum(0);
        } else {
            UserInfo info = SessionManager.getInstance().getUserInfo();
            if (info != null && info.vip) {
                OwnViewModel.getInstance().requestOwnChannels();
            } else {
                ownCategory.setChannelList(new ArrayList<>(0));
                ownCategory.setCategoryChannelNum(0);
            }
        }
        return ownCategory;
    }

    /**
     * One flag guards both refreshChannelList and requestVipList, so a running load of either kind
     * makes the other return at once. It is set on the calling thread and cleared at the end of
     * the background task, or before the reload that follows seeding the database from assets.
     */
    private boolean isRefreshing;

    /**
     * Loads categories and the flat channel list for users without VIP on the IO executor and
     * posts both; returns at once while a load is running.
     */
    public void refreshChannelList() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ChanInfoModel> newAllChannels;
                final LiveChannelDao liveChannelDao = AppDatabase.getInstance().liveChannelDao();
                List<ChanCategory> categories = AppDatabase.getInstance().chanCategoryDao().getCategories();
                // The category table comes first; categories derived from the channel table are
                // the fallback.
                if(categories == null || categories.isEmpty()) {
                    categories = liveChannelDao.getCategories();
                }
                if (categories != null && categories.size() > 0) {
                    newAllChannels = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        ChanCategory category = categories.get(i);
                        // A category with a code is filled by that code instead of by id. Empty
                        // ones are dropped, and each channel's categoryId is overwritten with this
                        // category's id.
                        if (!TextUtils.isEmpty(category.getCode())) {
                            //代表是标签频道
                            List<ChanInfoModel> channelInfos = liveChannelDao.getChannelsByCode(category.getCode());
                            if (channelInfos == null || channelInfos.isEmpty()) {
                                // The post-decrement makes the next pass look at the element that
                                // slid into position i: removing index 2 leaves i at 1, the loop
                                // raises it to 2, and the former third element is checked.
                                categories.remove(i--);
                                continue;
                            }
                            for (ChanInfoModel info : channelInfos) {
                                info.setCategoryId(category.id);
                            }
                            category.setChannelList(channelInfos);
                            category.setCategoryChannelNum(channelInfos.size());
                            newAllChannels.addAll(channelInfos);
                            continue;
                        }
                        // With a current province code, channels carrying that code are left out
                        // of this category; without one, the whole category is loaded.
                        if (category.id == SEARCH_CATEGORY_ID) {
                            String pcode = ProvinceManager.getCurrentProvinceCode();
                            List<ChanInfoModel> infos;
                            if (TextUtils.isEmpty(pcode)) {
                                infos = liveChannelDao.getChannelsByCategory(category.id);
                            } else {
                                infos = liveChannelDao.getChannelsByCategoryExcludingCode(category.id, pcode);
                            }
                            category.setChannelList(infos);
                            category.setCategoryChannelNum(infos.size());
                            newAllChannels.addAll(infos);
                            continue;
                        }
                        List<ChanInfoModel> channelInfos = liveChannelDao.getChannelsByCategory(category.id);
                        category.setChannelList(channelInfos);
                        category.setCategoryChannelNum(channelInfos.size());
                        newAllChannels.addAll(channelInfos);

                    }
                    if (allChannels == null) {
                        allChannels = new MutableLiveData<>();
                    }
                    // The flat list is posted before the collection and self-built categories are
                    // added, so their channels never enter it.
                    allChannels.postValue(newAllChannels);
                    // Index 0 and the end are the slots updateCollectCategory and
                    // updateOwnCategory look at.
                    categories.add(0, getCollectCategory());
                    categories.add(categories.size(), getOwnCategory());
                    if (categoryList == null) {
                        categoryList = new MutableLiveData<>();
                    }
                    categoryList.postValue(categories);
                } else {
                    // No categories means an empty database, so it is seeded from the bundled
                    // assets. The flag is then cleared so that the reload started through
                    // getAllChannels is not turned away.
                    ChannelFileUtils.importFromAssets(AppContextHolder.getContext(), TAG);
                    isRefreshing = false;
                    getAllChannels();
                }
                isRefreshing = false;
            }
        });
    }

    /**
     * Asks the server for block item 1009 and parses its ext and extKey fields as the default
     * category and channel ids. If the flat channel list is already loaded, the channel matching
     * both is posted as current. A failure or an unparsable ext changes nothing, but a bad extKey
     * still keeps the newly parsed category id.
     */
    public void requestDefaultChannel() {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ApiService.getBlockItem(1009, new JsonResponseHandler<BlockBean>() {

                    @Override
                    public void onSuccess(BlockBean data) {
                        try {
                            defaultCategoryId = Integer.parseInt(data.ext);
                            defaultChannelId = Integer.parseInt(data.extKey);
                            if (allChannels != null) {
                                List<ChanInfoModel> channels = allChannels.getValue();
                                if (channels != null) {
                                    for (ChanInfoModel channelInfo : channels) {
                                        // Both ids must match, because one channel id can appear
                                        // under several categories.
                                        if ((channelInfo.categoryId == defaultCategoryId)
                                                && (channelInfo.channelId == defaultChannelId)) {
                                            getCurrentChannel().postValue(channelInfo);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
            }
        });
    }

    /**
     * VIP variant of refreshChannelList, sharing its flag, steps and result fields. Its queries
     * pass false as the shop argument, except for VIP_CATEGORY_ID, which is loaded by category id
     * without that filter.
     */
    public void requestVipList() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ChanInfoModel> newAllChannels;
                final LiveChannelDao liveChannelDao = AppDatabase.getInstance().liveChannelDao();
                List<ChanCategory> categories = AppDatabase.getInstance().chanCategoryDao().getCategories();
                if(categories == null || categories.isEmpty()) {
                    categories = liveChannelDao.getCategories();
                }
                if (categories != null && categories.size() > 0) {
                    newAllChannels = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        ChanCategory category = categories.get(i);
                        if (!TextUtils.isEmpty(category.getCode())) {
                            //代表是标签频道
                            List<ChanInfoModel> channelInfos = liveChannelDao.getChannelsByCodeAndShop(category.getCode(), false);
                            if (channelInfos == null || channelInfos.isEmpty()) {
                                categories.remove(i--);
                                continue;
                            }
                            for (ChanInfoModel info : channelInfos) {
                                info.setCategoryId(category.id);
                            }
                            category.setChannelList(channelInfos);
                            category.setCategoryChannelNum(channelInfos.size());
                            newAllChannels.addAll(channelInfos);
                            continue;
                        }
                        if (category.id == SEARCH_CATEGORY_ID) {
                            String pcode = ProvinceManager.getCurrentProvinceCode();
                            List<ChanInfoModel> infos;
                            if (TextUtils.isEmpty(pcode)) {
                                infos = liveChannelDao.getChannelsByCategoryAndShop(category.id, false);
                            } else {
                                infos = liveChannelDao.getChannelsByCategoryExcludingCodeAndShop(category.id, pcode, false);
                            }
                            category.setChannelList(infos);
                            category.setCategoryChannelNum(infos.size());
                            newAllChannels.addAll(infos);
                            continue;
                        }
                        if (category.id == VIP_CATEGORY_ID) {
                            List<ChanInfoModel> infos = liveChannelDao.getChannelsByCategory(category.id);
                            category.setChannelList(infos);
                            category.setCategoryChannelNum(infos.size());
                            newAllChannels.addAll(infos);
                            continue;
                        }
                        List<ChanInfoModel> channelInfos = liveChannelDao.getChannelsByCategoryAndShop(category.id, false);
                        category.setChannelList(channelInfos);
                        category.setCategoryChannelNum(channelInfos.size());
                        newAllChannels.addAll(channelInfos);

                    }
                    if (allChannels == null) {
                        allChannels = new MutableLiveData<>();
                    }
                    allChannels.postValue(newAllChannels);
                    categories.add(0, getCollectCategory());
                    categories.add(categories.size(), getOwnCategory());
                    if (categoryList == null) {
                        categoryList = new MutableLiveData<>();
                    }
                    categoryList.postValue(categories);
                } else {
                    // Here the reload after seeding starts through getCategoryList rather than
                    // getAllChannels; both paths begin another load.
                    ChannelFileUtils.importFromAssets(AppContextHolder.getContext(), TAG);
                    isRefreshing = false;
                    getCategoryList();
                }
                isRefreshing = false;
            }
        });
    }

    /**
     * Full reload: clears the source cache so that source lists are read again. It then runs the
     * VIP load for a logged-in VIP user and the plain load for everyone else.
     */
    public synchronized void loadChannels() {
        sourceCache = new HashMap<>();
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo info = SessionManager.getInstance().getUserInfo();
            if (info != null && info.vip) {
                requestVipList();
            } else {
                refreshChannelList();
            }
        } else {
            refreshChannelList();
        }
    }

    /**
     * Receives the server's collection list. If the category LiveData does not exist yet, the
     * patch is tried once after a second on a Handler bound to the calling thread's looper. If the
     * field is still null then, updateCollectCategory swallows the exception.
     */
    public void setCollectChannels(List<ChanInfoModel> infoList) {
        if (collectCategory == null) {
            collectCategory = new ChanCategory(CollectionViewModel.COLLECTION_CATEGORY_ID,
                    CollectionViewModel.COLLECTION_CATEGORY_NAME,
                    0, null);
        }
        collectCategory.setChannelList(infoList);
        collectCategory.setCategoryChannelNum(infoList.size());
        if (categoryList != null) {
            updateCollectCategory(collectCategory);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCollectCategory(collectCategory);
                }
            }, 1000);
        }
    }

    /**
     * Patches the list of the entry at index 0 when its name matches, or inserts the category
     * there otherwise, then reposts the same list object. While the posted list is null or empty
     * it tries again every second.
     */
    private void updateCollectCategory(ChanCategory category) {
        try {
            List<ChanCategory> categoryList = this.categoryList.getValue();
            if (categoryList != null && categoryList.size() > 0) {
                ChanCategory current = categoryList.get(0);
                if (current.getName().equals(CollectionViewModel.COLLECTION_CATEGORY_NAME)) {
                    current.setChannelList(category.channelList);
                } else {
                    categoryList.add(0, category);
                }
                this.categoryList.postValue(categoryList);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCollectCategory(category);
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the channel under key 0, the row getLastChannel reads, then publishes it; the insert
     * runs on the calling thread.
     */
    public void saveCurrentChannel(ChanInfoModel channelInfo) {
        if (currentChannel == null) {
            currentChannel = new MutableLiveData<>();
        }
        CurrentChannelEntity currentChannelEntity = new CurrentChannelEntity(0, channelInfo.categoryId, channelInfo.channelId, channelInfo.name, channelInfo.vipChannel, channelInfo.shopChannel, channelInfo.shopUrl);
        AppDatabase.getInstance().currentChannelDao().insert(currentChannelEntity);
        currentChannel.postValue(channelInfo);
    }

    /**
     * Self-built counterpart of setCollectChannels, with the same one-second delay when the
     * category LiveData is missing.
     */
    public void setOwnChannels(List<ChanInfoModel> infoList) {
        if (ownCategory == null) {
            ownCategory = new ChanCategory(OwnViewModel.OWN_CATEGORY_ID,
                    OwnViewModel.OWN_CATEGORY_NAME,
                    0, null);
        }
        ownCategory.setChannelList(infoList);
        ownCategory.setCategoryChannelNum(infoList.size());
        if (categoryList != null) {
            updateOwnCategory(ownCategory);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateOwnCategory(ownCategory);
                }
            }, 1000);
        }
    }

    /**
     * Works at the end of the list instead of the front. With five entries it checks entry 4 and
     * otherwise adds at index 5.
     */
    private void updateOwnCategory(ChanCategory category) {
        try {
            List<ChanCategory> categoryList = this.categoryList.getValue();
            if (categoryList != null && categoryList.size() > 0) {
                int count = categoryList.size();
                ChanCategory current = categoryList.get(count - 1);
                if (current.getName().equals(OwnViewModel.OWN_CATEGORY_NAME)) {
                    current.setChannelList(category.channelList);
                } else {
                    categoryList.add(count, category);
                }
                this.categoryList.postValue(categoryList);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateOwnCategory(category);
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the LiveData at once; if it holds no categories, a load starts and fills it later. A
     * non-empty list is returned without reloading, so loadChannels is the way to force fresh
     * data.
     */
    public MutableLiveData<List<ChanCategory>> getCategoryList() {
        if (categoryList == null) {
            categoryList = new MutableLiveData<>();
        }
        List<ChanCategory> categoryList = this.categoryList.getValue();
        if (categoryList != null && categoryList.size() > 0) {
            return this.categoryList;
        }
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo info = SessionManager.getInstance().getUserInfo();
            if (info != null && info.vip) {
                requestVipList();
            } else {
                refreshChannelList();
            }
        } else {
            refreshChannelList();
        }
        return this.categoryList;
    }

    /**
     * With no channels but a loaded category list, rebuilds the flat list from the categories,
     * skipping empty ones and the collection and self-built ones. postValue is asynchronous, so
     * the returned LiveData may still hold the old value. With neither list loaded, a load starts.
     */
    public MutableLiveData<List<ChanInfoModel>> getAllChannels() {
        if (allChannels == null) {
            allChannels = new MutableLiveData<>();
        }
        List<ChanInfoModel> channelList = allChannels.getValue();
        if (channelList != null && channelList.size() > 0) {
            return allChannels;
        }
        if (categoryList != null) {
            List<ChanCategory> categoryList = this.categoryList.getValue();
            if (categoryList != null && categoryList.size() > 0) {
                channelList = new ArrayList<>();
                for (ChanCategory category : categoryList) {
                    List<ChanInfoModel> infoList = category.channelList;
                    if (infoList == null || infoList.size() == 0) {
                        continue;
                    }
                    if (category.id == CollectionViewModel.COLLECTION_CATEGORY_ID
                            || category.id == OwnViewModel.OWN_CATEGORY_ID) {
                        continue;
                    }
                    channelList.addAll(category.channelList);
                }
                allChannels.postValue(channelList);
                return allChannels;
            }
        }

        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo info = SessionManager.getInstance().getUserInfo();
            if (info != null && info.vip) {
                requestVipList();
            } else {
                refreshChannelList();
            }
        } else {
            refreshChannelList();
        }
        return allChannels;
    }

    public MutableLiveData<ChanInfoModel> getCurrentChannel() {
        if (currentChannel == null) {
            currentChannel = new MutableLiveData<>();
        }
        return currentChannel;
    }

    public int getDefaultCategoryId() {
        return defaultCategoryId;
    }

    public int getDefaultChannelId() {
        return defaultChannelId;
    }

    /**
     * Rebuilds the last played channel from the row under key 0. No row, or a channel id of 0,
     * gives null; the source list is left null.
     */
    public ChanInfoModel getLastChannel() {
        CurrentChannelEntity currentChannelEntity =
                AppDatabase.getInstance().currentChannelDao().getById(0);
        if (currentChannelEntity == null || currentChannelEntity.getChannelId() == 0) {
            return null;
        }
        return new ChanInfoModel(currentChannelEntity.getCategoryId(),
                currentChannelEntity.getChannelId(),
                currentChannelEntity.getChannelName(),
                currentChannelEntity.getVipChannel(),
                currentChannelEntity.getShopChannel(),
                currentChannelEntity.getShopUrl(),
                null);
    }

    /**
     * Only non-empty lists are served from the cache, so an empty result is queried again on each
     * call. Devices whose Build.BRAND is "MBX" use the sorted query.
     */
    public List<ChanSourceModel> getChannelSources(int channelId) {
        if (sourceCache == null) {
            sourceCache = new HashMap<>();
        }
        List<ChanSourceModel> chanSourceModels = sourceCache.get(channelId);
        if (chanSourceModels != null && chanSourceModels.size() > 0) {
            return chanSourceModels;
        }
        if (Build.BRAND.equals("MBX")) {
            chanSourceModels = AppDatabase.getInstance().liveChannelDao().getSourcesByChannelSorted(channelId);
        } else {
            chanSourceModels = AppDatabase.getInstance().liveChannelDao().getSourcesByChannel(channelId);
        }
        sourceCache.put(channelId, chanSourceModels);
        return chanSourceModels;
    }
}
