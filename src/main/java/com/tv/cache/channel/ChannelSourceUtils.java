/*
 * Remembers, per channel, which playback source was last used and finds it again in a fresh source
 * list. saveChannelSource stores the index as text with its URL. findLastSourcePosition reads that
 * row back and returns a position into the given list.
 */
package com.tv.cache.channel;

import android.text.TextUtils;

import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.ChannelSourceEntity;
import com.tv.cache.model.ChanSourceModel;

import java.util.List;

public class ChannelSourceUtils {

    private static final String TAG = "ChannelSourceVM";

    /**
     * Channel ids of zero or below are not stored.
     */
    public static void saveChannelSource(int channelId, String index, String url) {
        if (channelId > 0) {
            AppDatabase.getInstance().channelSourceDao().insert(new ChannelSourceEntity(channelId, index, url));
        }
    }

    /**
     * 根据channelId请求该频道上次播放的源的位置
     *
     * @param channelId
     * @return 上次播放源索引
     */
    public static int findLastSourcePosition(int channelId, List<ChanSourceModel> chanSourceModels) {
        try {
            ChannelSourceEntity entity = AppDatabase.getInstance().channelSourceDao().getByChannelId(channelId);
            if (entity == null) {
                return 0;
            }
            String lastSource = entity.getIndex();
            int lastIndex = 0;
            if (!TextUtils.isEmpty(lastSource) && !"null".equals(lastSource)) {
                lastIndex = Integer.parseInt(lastSource);
            }
            // For example, saved "2" with URL U: if item 2 still has U, 2 is returned; otherwise
            // the loop returns U's new position, or 0 if U is gone. A non-numeric index or a null
            // URL also ends in 0 through the catch.
            if (lastIndex < chanSourceModels.size()) {
                //之前记录的index还存在
                ChanSourceModel sourceModel = chanSourceModels.get(lastIndex);
                if (entity.getUrl().equals(sourceModel.url)) {
                    //如果以前记录的url与上次相同则直接返回记录的index
                    return lastIndex;
                }
            }
            //之前记录的index不存在或者url不同,查找一下列表是否有该url
            for (int i = 0; i < chanSourceModels.size(); i++) {
                ChanSourceModel sourceModel = chanSourceModels.get(i);
                if (sourceModel.url.equals(entity.getUrl())) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

}
