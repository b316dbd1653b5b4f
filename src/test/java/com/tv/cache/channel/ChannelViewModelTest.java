/*
 * Tests ChannelViewModel and ProvinceManager over the Room database and the shared TestServer.
 * reload() runs an import or a load and waits until the view model publishes a new category-list
 * object, and ids() picks the channel ids out of one category. Their state outlasts a single test,
 * so the @After method signs out and drains the main looper. It then clears the tables on the IO
 * executor, waits for that, and resets the province and current-channel LiveData, in that order.
 */
package com.tv.cache.channel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import com.tv.Await;
import com.tv.TestServer;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.SessionManager;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.response.UserInfo;
import com.tv.cache.ChannelData;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.database.entity.ProvinceEntity;
import com.tv.cache.file.ChannelFileUtils;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server before any test, so it is up at the port that tv.baseUrl names
        // before the app's first request.
        TestServer.get();
    }

    @After
    public void logOut() throws InterruptedException {
        SessionManager.getInstance().clear();
        // The next tests' apps start as installed anew: no data, province or channel of this test (nor a post left pending, which would block theirs).
        Await.until(() -> true);
        // The tables are cleared on the IO executor, and ioTasksDone waits for that task and for
        // any earlier one. The province and channel resets that follow therefore happen on an
        // empty database.
        AppExecutors.getInstance().getIoExecutor().execute(() -> AppDatabase.getInstance().clearAllTables());
        Await.ioTasksDone();
        ProvinceManager.getCurrentProvince().setValue(null);
        ChannelViewModel.getInstance().getCurrentChannel().setValue(null);
    }

    /**
     * The old list is kept by reference, and the wait ends when a different object is published,
     * even one with equal contents. If nothing is published within 10 s, the old list is returned
     * and the caller's assertions decide.
     */
    private static List<ChanCategory> reload(Runnable load) throws InterruptedException {
        ChannelViewModel vm = ChannelViewModel.getInstance();
        List<ChanCategory> before = vm.getCategoryList().getValue();
        load.run();
        Await.until(() -> vm.getCategoryList().getValue() != before);
        return vm.getCategoryList().getValue();
    }

    /**
     * Collects, in list order, the channel ids of every category with the given id; a missing or
     * empty category gives an empty list, printed as "[]".
     */
    private static List<Integer> ids(List<ChanCategory> categories, int categoryId) {
        List<Integer> ids = new ArrayList<>();
        for (ChanCategory category : categories) {
            if (category.id == categoryId) {
                for (ChanInfoModel channel : category.getChannelList()) {
                    ids.add(channel.channelId);
                }
            }
        }
        return ids;
    }

    /** The plain list has the shop channels; a VIP's list leaves them out but keeps VIP channels. */
    @Test
    public void vipListLeavesOutShopChannels() throws Exception {
        // The plain import gives category 6 as [301] and category 40 as [201], as ChannelData
        // writes them.
        List<ChanCategory> plain = reload(this::importChannels);
        assertEquals("[301]", ids(plain, 6).toString());
        assertEquals("[201]", ids(plain, 40).toString());

        signInVip();
        // The same database is loaded again after the VIP sign-in, and the wait ends only when a
        // new list object appears.
        List<ChanCategory> vipList = reload(() -> ChannelViewModel.getInstance().loadChannels());
        assertEquals("[]", ids(vipList, 6).toString());
        assertEquals("[201]", ids(vipList, 40).toString());
        // All 50 channels of category 1 survive in the VIP list.
        assertEquals(50, ids(vipList, 1).size());
    }

    /**
     * A VIP's load on an empty database seeds it from the bundled channel list (assets) and
     * publishes the categories from it (a plain load at a first start: PlayerTest).
     */
    @Test
    public void aVipsLoadPublishesTheSeededList() throws Exception {
        signInVip();
        // Starts from installedAnew, so the categories can come only from the bundled list, not
        // from ChannelData.
        LiveData<List<ChanCategory>> categories = installedAnew().getCategoryList();
        Await.until(() -> categories.getValue() != null);
        // The ids 60, 61 and 62 come from that bundled list; ChannelData has no such channels.
        assertEquals("[60, 61, 62]", ids(categories.getValue(), 40).toString());
    }

    /** No channels stored and no lists or sources loaded yet, as at the first start. */
    public static ChannelViewModel installedAnew() {
        // Runs on the calling thread, so the tables are empty before the fields are reset.
        AppDatabase.getInstance().clearAllTables();
        ChannelViewModel vm = ChannelViewModel.getInstance();
        // The field names must match ChannelViewModel's private fields; the reflection fails at
        // run time, not at compile time, if they differ.
        ReflectionHelpers.setField(vm, "allChannels", null);
        ReflectionHelpers.setField(vm, "categoryList", null);
        ReflectionHelpers.setField(vm, "sourceCache", null);
        return vm;
    }

    private static void signInVip() {
        // Time is anchored as in SessionManagerTest; uid 9 has one day of VIP left, so it is not
        // expired.
        AppConfig.baseElapsedMillis = System.currentTimeMillis();
        AppConfig.startElapsedMillis = SystemClock.elapsedRealtime();
        UserInfo vip = new UserInfo();
        vip.uid = 9;
        vip.vip = true;
        vip.vipExpireTime = System.currentTimeMillis() + 86_400_000L;
        SessionManager.getInstance().saveUserInfo(vip);
    }

    /**
     * A province picked by hand is kept (the server's zipcode does not replace it); with the
     * server's categories, the province's channels go to its tag category (code 44) and the local
     * category keeps the others. The channel played last is read back at the next start.
     */
    @Test
    public void provinceAndCurrentChannelAreSavedAndReadBack() throws Exception {
        ProvinceManager.saveProvince(new ProvinceEntity(0, "44", "广东", true));
        // The province is saved asynchronously, so the test waits until the LiveData shows its
        // name.
        Await.until(() -> "广东".equals(ProvinceManager.getCurrentProvince().getValue().getName()));
        ProvinceManager.selectProvince("11", false);
        // The selection's IO work must end before the code is checked.
        Await.ioTasksDone();
        assertEquals("44", ProvinceManager.getCurrentProvinceCode());
        assertEquals("广东", ProvinceManager.getCurrentProvince().getValue().getName());
        List<ChanCategoryEntity> server = new ArrayList<>();
        // Category 41 plays the server's local category; category 43 gets code 44 and local id 1,
        // making it the tag category of the chosen province.
        server.add(new ChanCategoryEntity(41, "地方", 0, null));
        server.add(new ChanCategoryEntity(43, "广东频道", 0, null));
        server.get(1).setCode("44");
        server.get(1).setLocalId(1);
        // The server's categories are stored before the import, so the reload builds on them, and
        // they are cleared right after so no later test sees them.
        AppDatabase.getInstance().chanCategoryDao().replaceAll(server);
        List<ChanCategory> categories = reload(this::importChannels);
        AppDatabase.getInstance().chanCategoryDao().clearAll();
        // 402 (code 11) stays in the local category and 401 (code 44) moves to category 43.
        assertEquals("[402]", ids(categories, 41).toString());
        assertEquals("[401]", ids(categories, 43).toString());

        ChannelViewModel.getInstance().saveCurrentChannel(new ChanInfoModel(1, 102, "CCTV-2", false, false, null, null));
        // The saved channel is read back at once, with no wait.
        ChanInfoModel last = ChannelViewModel.getInstance().getLastChannel();
        assertEquals(102, last.channelId);
        assertEquals("CCTV-2", last.name);
    }

    private void importChannels() {
        try {
            // Checked exceptions are wrapped so the import fits the Runnable that reload takes.
            ChannelFileUtils.importFromFile(ChannelData.channelFile(folder.getRoot()), "test");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
