/*
 * Checks the 自建 channels of a VIP user, set up through the same TestServer that the app calls. The
 * helpers at the end post to its HTTP endpoints with OkHttp to sign in a second user, upload
 * channel files and read share codes, and own() reads the result back from ChannelViewModel's
 * categories. The share code is typed on the on-screen keyboard by moving focus key by key, while
 * the test tracks the focused row and column. @After resets OwnViewModel's own channels before
 * ending the app, so none carry over into the next test.
 */
package com.cynoza.tv.ui.owner;

import static com.cynoza.tv.ui.login.Member.press;
import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.fragment.app.FragmentActivity;

import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tv.TestServer;
import com.tv.base.app.SessionManager;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class OwnChannelsTest {

    private Host host;

    @After
    public void logOut() throws Exception {
        OwnViewModel.getInstance().resetOwnChannels();
        Member.end(host);
    }

    /**
     * A VIP user's 自建 page: the guide; the channels that another user shares by a 6-digit
     * code typed on the keyboard, replacing the own ones; the own share code; clearing them all.
     */
    @Test
    public void ownChannels() throws Exception {
        // The other user's share code is fetched first, so it is known before this box signs in.
        String code = shareCode(newUser("共享台,http://127.0.0.1/hls/ch1.m3u8\n"));
        host = Member.signedIn(true);
        // Own channels exist before the share arrives, so that 替换已有 has something to replace.
        upload(SessionManager.getInstance().getUserInfo().uid, "我的台,http://127.0.0.1/hls/ch2.m3u8\n");
        press(host, "DOWN");
        assertTrue(top(host), top(host).contains("清空自建频道 | 如何添加自建频道"));

        press(host, "RIGHT", "DOWN", "RIGHT"); // 获取自建频道, its keyboard on 1
        // Focus starts on 1, at row 0 and column 0, and these two values track it from digit to
        // digit.
        int row = 0;
        int column = 0;
        for (char digit : code.toCharArray()) {
            // Digits 1 to 9 map to keys 0 to 8 in rows of three, and 0 maps to key 10, which is
            // row 3, column 1; for '5', key 4 is row 1, column 1.
            int key = digit == '0' ? 10 : digit - '1';
            // Steps one row at a time toward the key's row using signum, pressing DOWN or UP for
            // each step; from '5' to '9' (key 8, row 2, column 2) this takes one DOWN here and one
            // RIGHT below.
            for (; row != key / 3; row += Integer.signum(key / 3 - row)) {
                press(host, key / 3 > row ? "DOWN" : "UP");
            }
            for (; column != key % 3; column += Integer.signum(key % 3 - column)) {
                press(host, key % 3 > column ? "RIGHT" : "LEFT");
            }
            press(host, "CENTER");
        }
        until(host, () -> top(host).startsWith("OwnerKeepDialog: 收到分享的自建频道"));
        press(host, "RIGHT", "CENTER"); // 替换已有
        // Only 共享台 remains, so 我的台 was replaced rather than merged.
        until(host, () -> ownList().equals(List.of("共享台")));

        // UP is pressed row + 1 times, once more than the rows above focus, so that focus leaves
        // the keyboard upward.
        for (; row >= 0; row--) {
            press(host, "UP");
        }
        press(host, "DOWN", "RIGHT", "CENTER"); // 分享自建频道
        // The server is asked for this user's code, which is the code the page must show.
        String mine = shareCode(SessionManager.getInstance().getUserInfo().uid);
        until(host, () -> top(host).endsWith("清空自建频道 | 我的分享码 | " + mine));

        press(host, "UP", "DOWN", "CENTER"); // 清空自建频道
        assertTrue(top(host), top(host).startsWith("OwnerClearDialog: 确定清空全部自建频道吗？"));
        press(host, "RIGHT", "CENTER");
        until(host, () -> ownList().isEmpty());
    }

    /**
     * A USB stick attached (UsbReceiver) opens UsbReadDialog for a VIP user; reading finds no
     * mass storage device here, which the user is told, and the dialog closes; the content of a
     * read channel.txt goes to /selfBuilt/add and comes back as the own list, and the dialog closes.
     */
    @Test
    public void usbImport() throws Exception {
        host = Member.signedIn(true);
        // The device has no configurations, so the read that follows finds no mass storage device.
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, "SanDisk",
                "Cruzer", "1.0", new UsbConfiguration[0], "4C53", false, false, false, false, false).build(new IUsbSerialReader.Default());
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, stick);
        String asked = "UsbReadDialog: 检测到U盘，是否读取U盘根目录下的 channel.txt 导入自建频道？ | 读取 | 取消";
        // Sent through the top activity, where UsbReceiver picks it up and opens UsbReadDialog.
        host.top().sendBroadcast(attached);
        until(host, () -> top(host).equals(asked));
        // CENTER presses 读取; the failed read closes the dialog, returns to the live menu and shows
        // a toast.
        press(host, "CENTER");
        until(host, () -> top(host).startsWith("LiveMenuDialog"));
        assertTrue(host.toasts().contains("请插入可用U盘"));

        host.top().sendBroadcast(attached);
        until(host, () -> top(host).equals(asked));
        // The dialog is found by its class-name tag, and its private saveAndUpload is called with
        // file content, so the upload runs on this text without reading a stick.
        Object dialog = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag(UsbReadDialog.class.getName());
        ReflectionHelpers.callInstanceMethod(dialog, "saveAndUpload",
                ClassParameter.from(String.class, "U盘台,http://127.0.0.1/hls/ch3.m3u8\nU盘台,tvbus://1tv0003\n"));
        // Both lines share the name U盘台, so they come back as one channel with two sources, which
        // the next line counts.
        until(host, () -> ownList().equals(List.of("U盘台")) && top(host).startsWith("LiveMenuDialog"));
        assertEquals(2, own().get(0).getSourceList().size());
    }

    /** The own channels of the channel page's 自建频道 category. */
    private static List<ChanInfoModel> own() {
        // Looks for the category whose id is OWN_CATEGORY_ID; a missing category and a null
        // channel list both give an empty list.
        for (ChanCategory category : ChannelViewModel.getInstance().getCategoryList().getValue()) {
            if (category.getId() == OwnViewModel.OWN_CATEGORY_ID && category.getChannelList() != null) {
                return category.getChannelList();
            }
        }
        return List.of();
    }

    private static List<String> ownList() {
        List<String> names = new ArrayList<>();
        own().forEach(channel -> names.add(channel.name));
        return names;
    }

    /** Another user, signed in on another box. */
    private static int newUser(String channels) throws Exception {
        // The empty JSON body asks for a login uuid, which TestServer.signIn then completes as if
        // the code had been scanned, giving the new uid.
        String uuid = post("/member/authUrl", RequestBody.create(MediaType.get("application/json"), "{}"))
                .getAsJsonObject("data").get("uuid").getAsString();
        int uid = TestServer.get().signIn(uuid);
        upload(uid, channels);
        return uid;
    }

    /** Own channels added as from a USB stick. */
    private static void upload(int uid, String channels) throws Exception {
        // Posts a multipart form with the uid and a file part named channel.txt, the same upload
        // the USB import makes; the answer is not read.
        post("/selfBuilt/add", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", String.valueOf(uid))
                .addFormDataPart("file", "channel.txt", RequestBody.create(MediaType.get("text/plain"), channels))
                .build());
    }

    private static String shareCode(int uid) throws Exception {
        return post("/selfBuilt/getShareCode", RequestBody.create(MediaType.get("application/json"), "{\"uid\":" + uid + "}"))
                .getAsJsonObject("data").get("shareCode").getAsString();
    }

    private static JsonObject post(String path, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + path).post(body).build();
        // A new client is made for each call; try-with-resources closes the response, whose body
        // is parsed as a JSON object whatever its status.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
