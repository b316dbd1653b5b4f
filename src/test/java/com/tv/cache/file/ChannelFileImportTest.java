/*
 * Imports the ChannelData files into a cleared database. It then checks the stored rows, the
 * category list published by ChannelViewModel, each channel's sources and the programme lookup by
 * time. A second test imports again, first a changed file and then a malformed one, to show that
 * only a complete file replaces the channels.
 */
package com.tv.cache.file;

import static org.junit.Assert.assertEquals;

import com.tv.Await;
import com.tv.cache.ChannelData;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.dao.LiveChannelDao;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelFileImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importedFilesGiveCategoriesChannelsSourcesAndTheProgrammeAtATime() throws Exception {
        // Starts from empty tables, so the count below covers this import only.
        AppDatabase.getInstance().clearAllTables();
        ChannelFileUtils.importFromFile(ChannelData.channelFile(folder.getRoot()), "test");
        ProgramFileUtils.importFromFile(ChannelData.programFile(folder.getRoot()));
        // The import reloads the channel list as well.
        List<ChanCategory> before = ChannelViewModel.getInstance().getCategoryList().getValue();
        // Waits for a new list object, as reload in ChannelViewModelTest does.
        Await.until(() -> ChannelViewModel.getInstance().getCategoryList().getValue() != before);
        // While the list was empty, each getCategoryList() could start another load; they end here,
        // so that no post of theirs is left for the next test's main looper, which never delivers it.
        Await.ioTasksDone();

        LiveChannelDao dao = AppDatabase.getInstance().liveChannelDao();
        // 104 rows: 50 × 2 + 1 + 1 + 2, as ChannelData writes them.
        assertEquals(104, dao.countChannels());
        List<ChanCategory> categories = ChannelViewModel.getInstance().getCategoryList().getValue();
        // The file's four categories appear in file order, between a first and a last category
        // that the file does not contain.
        assertEquals("[收藏频道, 央视, VIP, 购物, 地方, 自建频道]", names(categories));
        // Index 1 is the file's first category, category 1.
        List<ChanInfoModel> cctv = categories.get(1).getChannelList();
        assertEquals(50, cctv.size());
        assertEquals("CCTV-1", cctv.get(0).getName());
        assertEquals("44", dao.getChannelsByCode("44").get(0).code);

        // The two sources of 101 come in file order: the type-2 URL first and the type-9 one
        // second.
        List<ChanSourceModel> sources = ChannelViewModel.getInstance().getChannelSources(101);
        assertEquals(2, sources.size());
        assertEquals("http://127.0.0.1/101.m3u8", sources.get(0).url);
        assertEquals(9, sources.get(1).type);

        // At 12:30 on channel 101, the current programme is the 12:00 one and the next is the
        // 19:00 one; 102's 12:00 row plays no part, because the lookup is per channel.
        assertEquals("新闻30分", AppDatabase.getInstance().liveProgramDao().getCurrentProgram(101, "12:30").getProgramName());
        assertEquals("新闻联播", AppDatabase.getInstance().liveProgramDao().getNextProgram(101, "12:30").getProgramName());
    }

    /**
     * A file imported again gives the sources read before it anew; one that breaks off at a
     * malformed line leaves the stored channels as they were.
     */
    @Test
    public void importingAgainReplacesTheChannelsOnlyWithAWholeFile() throws Exception {
        AppDatabase.getInstance().clearAllTables();
        File file = ChannelData.channelFile(folder.getRoot());
        ChannelFileUtils.importFromFile(file, "test");
        // Reads 101's sources once, so a copy read before the second import exists and must not be
        // returned afterwards.
        ChannelViewModel.getInstance().getChannelSources(101);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Only 101's URL row contains "/101.m3u8", so only that source changes.
        Files.write(file.toPath(), text.replace("/101.m3u8", "/1010.m3u8").getBytes(StandardCharsets.UTF_8));
        ChannelFileUtils.importFromFile(file, "test");
        assertEquals("http://127.0.0.1/1010.m3u8", ChannelViewModel.getInstance().getChannelSources(101).get(0).url);

        // Inserts a short row, "41,地方,x", right after the type-2 header, so the import is expected
        // to break off there. The text is the original one, so a complete import would also have
        // brought back 101's first URL.
        Files.write(file.toPath(), text.replace("2\n41,", "2\n41,地方,x\n41,").getBytes(StandardCharsets.UTF_8));
        ChannelFileUtils.importFromFile(file, "test");
        // Waits for any IO work the broken import left running before counting.
        Await.ioTasksDone();
        // Still 104 rows: the import that broke off left the stored channels as they were.
        assertEquals(104, AppDatabase.getInstance().liveChannelDao().countChannels());
    }

    private static String names(List<ChanCategory> categories) {
        // Builds "[a, b]" in the form of List.toString, but from the category names.
        StringBuilder sb = new StringBuilder();
        for (ChanCategory category : categories) {
            sb.append(sb.length() == 0 ? "[" : ", ").append(category.getName());
        }
        return sb.append(']').toString();
    }
}
