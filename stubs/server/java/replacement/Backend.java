/*
 * STAND-IN (part of the replacement server, see ReplacementServer): the endpoints of the app's own
 * API. Answers come from the data folder (server.json and files/, with "{base}" replaced by the
 * server's URL) and from the state kept per user in <state>/state.json (collections, own channels,
 * share codes, VIP expiry). Sign-in and billing are plain stand-ins: a login is done only when
 * signIn() (the server's own call) marks its uuid, and an order is paid only when a test calls
 * payOrder(); otherwise orders stay unpaid and expire.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Backend {

    static final int OWN_CATEGORY_ID = 10000;
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** An answer with an envelope code other than 200. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Source {
        int type;
        String url;

        Source(int type, String url) {
            this.type = type;
            this.url = url;
        }
    }

    /** The shape of the app's ChanInfoModel. */
    static class Channel {
        int categoryId;
        int channelId;
        String name;
        boolean vipChannel;
        boolean shopChannel;
        String shopUrl = "";
        String code = "";
        List<Source> sourceList = new ArrayList<>();
    }

    static class User {
        int uid;
        String nickname;
        long vipExpireTime;
        String shareCode;
        int nextOwnId = 1;
        List<Integer> collections = new ArrayList<>();
        List<Channel> own = new ArrayList<>();
    }

    static class State {
        int nextUid = 10001;
        int nextDid = 1001;
        long nextPushId = 1;
        Map<String, Integer> devices = new HashMap<>();
        Map<Integer, User> users = new LinkedHashMap<>();
    }

    private static class Order {
        final String uuid;
        final int uid;
        final JsonObject product;
        final long created = System.currentTimeMillis();
        boolean paid;
        long pushId;
        long expireTime;

        Order(String uuid, int uid, JsonObject product) {
            this.uuid = uuid;
            this.uid = uid;
            this.product = product;
        }
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Random random = new Random();
    private final File filesDir;
    private final File stateFile;
    private final String base;
    private final int gatewayPort;
    private final JsonObject data;
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> programmes = new HashMap<>();
    private final State state;
    // login uuid -> uid, 0 while nobody has signed in with it
    private final Map<String, Integer> logins = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> confirmedOrders = new ArrayList<>();
    private final List<Long> confirmedPushes = new ArrayList<>();
    private String lastLoginUuid;
    private String lastOrderUuid;
    private long orderLifetime = 5 * 60 * 1000;

    Backend(File dataDir, File stateDir, String base, int gatewayPort) throws IOException {
        this.filesDir = new File(dataDir, "files");
        this.base = base;
        this.gatewayPort = gatewayPort;
        String json = new String(Files.readAllBytes(new File(dataDir, "server.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        readChannels();
        readProgrammes();
        stateDir.mkdirs();
        stateFile = new File(stateDir, "state.json");
        state = stateFile.exists()
                ? gson.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
    }

    /** A file of files/ as it is served: text files get "{base}" replaced. */
    byte[] servedFile(String name) throws IOException {
        File file = new File(filesDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (name.endsWith(".txt")) {
            return new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    /** Where a stream host sends an id of its kind ("gslb", "mgtv", "migu"), or null. */
    synchronized String streamTarget(String kind, String id) {
        JsonObject table = data.getAsJsonObject(kind);
        JsonElement target = id == null ? null : table.get(id);
        if (target == null) {
            return null;
        }
        String url = target.getAsString();
        return url.startsWith("/") ? base + url : url;
    }

    synchronized boolean hasStream(String name) {
        for (JsonElement stream : data.getAsJsonArray("streams")) {
            if (stream.getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    synchronized JsonElement call(String path, JsonObject p, byte[] upload) throws ApiError, IOException {
        switch (path) {
            case "/init":
                return init(p);
            case "/channel/getChannelInfo":
                return fileInfo("channel.txt");
            case "/channelItem/getChannelItem":
                return fileInfo("programme.txt");
            case "/channelItem/find":
                return findProgrammes(p);
            case "/category/list":
                return categories(string(p, "code"));
            case "/member/authUrl":
                return authUrl();
            case "/member/query":
                return queryLogin(string(p, "uuid"));
            case "/member/getUserInfo":
                return userInfo(user(p));
            case "/vipProduct/list":
                return data.get("products");
            case "/order/url":
                return orderUrl(p);
            case "/order/query":
                return queryOrder(string(p, "uuid"));
            case "/order/confirm":
                confirmedOrders.add(string(p, "uuid"));
                return queryOrder(string(p, "uuid"));
            case "/cmd/confirm":
                confirmedPushes.add((long) number(p, "pushid"));
                return null;
            case "/collect/add":
                return collect(p, true);
            case "/collect/cancel":
                return collect(p, false);
            case "/collect/list":
                return collections(user(p));
            case "/selfBuilt/list":
                return gson.toJsonTree(user(p).own);
            case "/selfBuilt/add":
                return addOwnChannels(user(p), upload);
            case "/selfBuilt/delAll":
                user(p).own.clear();
                save();
                return null;
            case "/selfBuilt/getShareCode":
                return shareCode(user(p));
            case "/selfBuilt/getShareChannel":
                return takeSharedChannels(user(p), number(p, "type"), string(p, "shareCode"));
            case "/appVersion/check":
                return appVersion(number(p, "mver"));
            case "/blockItem/get":
                return block(number(p, "block"));
            case "/channelForbid/list":
                return data.get("forbid");
            default:
                throw new ApiError(404, "no such endpoint: " + path);
        }
    }

    // ---- the server's own calls (sign-in and billing stand-ins) ----

    synchronized String lastLoginUuid() {
        return lastLoginUuid;
    }

    /** Marks the login uuid scanned: a new user (not VIP) signs in with it. Returns its uid. */
    synchronized int signIn(String uuid) throws IOException {
        Integer uid = logins.get(uuid);
        if (uid == null) {
            throw new IllegalArgumentException("no such login: " + uuid);
        }
        if (uid == 0) {
            User user = new User();
            user.uid = state.nextUid++;
            user.nickname = "用户" + user.uid;
            state.users.put(user.uid, user);
            save();
            logins.put(uuid, user.uid);
            uid = user.uid;
        }
        return uid;
    }

    synchronized String lastOrderUuid() {
        return lastOrderUuid;
    }

    synchronized void setOrderLifetime(long millis) {
        orderLifetime = millis;
    }

    /** Sets the rule of a block (a test's own call). */
    synchronized void setBlockRule(int id, String rule) throws ApiError {
        block(id).getAsJsonObject().addProperty("rule", rule);
    }

    /** Marks an open order paid: its user is VIP for the product's days more. */
    synchronized void payOrder(String uuid) throws IOException {
        Order order = orders.get(uuid);
        if (order == null || order.paid || expired(order)) {
            throw new IllegalArgumentException("no open order: " + uuid);
        }
        User user = state.users.get(order.uid);
        long now = System.currentTimeMillis();
        user.vipExpireTime = Math.max(now, user.vipExpireTime) + order.product.get("days").getAsInt() * DAY_MS;
        order.paid = true;
        order.pushId = state.nextPushId++;
        order.expireTime = user.vipExpireTime;
        save();
    }

    synchronized List<String> confirmedOrders() {
        return new ArrayList<>(confirmedOrders);
    }

    synchronized List<Long> confirmedPushes() {
        return new ArrayList<>(confirmedPushes);
    }

    // ---- endpoints ----

    private JsonElement init(JsonObject p) throws IOException {
        String device = string(p, "cdid");
        Integer did = state.devices.get(device);
        if (did == null) {
            did = state.nextDid++;
            state.devices.put(device, did);
            save();
        }
        JsonObject init = new JsonObject();
        init.addProperty("channelFilePath", base + "/files/channel.txt");
        init.addProperty("did", did);
        init.addProperty("gatewayIp", "127.0.0.1");
        init.addProperty("ip", "127.0.0.1");
        init.addProperty("port", gatewayPort);
        init.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        init.add("zipcode", data.get("zipcode"));
        return init;
    }

    private JsonElement fileInfo(String name) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("url", base + "/files/" + name);
        info.addProperty("md5", md5(servedFile(name)));
        return info;
    }

    private JsonElement findProgrammes(JsonObject p) throws ApiError {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(string(p, "date"));
        } catch (ParseException e) {
            throw new ApiError(400, "date must be yyyyMMdd");
        }
        // The programme file is one day's schedule; every day repeats it.
        JsonArray list = programmes.get(number(p, "channelId"));
        return list == null ? new JsonArray() : list;
    }

    private JsonElement categories(String code) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            String categoryCode = element.getAsJsonObject().get("code").getAsString();
            if (categoryCode.isEmpty() || categoryCode.equals(code)) {
                result.add(element);
            }
        }
        return result;
    }

    private JsonElement authUrl() {
        String uuid = UUID.randomUUID().toString();
        logins.put(uuid, 0);
        lastLoginUuid = uuid;
        JsonObject auth = new JsonObject();
        auth.addProperty("uuid", uuid);
        auth.addProperty("url", base + "/files/login_qr.png");
        return auth;
    }

    private JsonElement queryLogin(String uuid) {
        Integer uid = logins.get(uuid);
        JsonObject answer = new JsonObject();
        if (uid == null) {
            answer.addProperty("code", 3);
        } else if (uid == 0) {
            answer.addProperty("code", 2);
        } else {
            answer.addProperty("code", 4);
            answer.add("data", userInfo(state.users.get(uid)));
        }
        return answer;
    }

    private JsonElement userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.uid);
        info.addProperty("nickname", user.nickname);
        info.addProperty("headimgurl", base + "/files/avatar.png");
        info.addProperty("pushid", user.uid);
        info.addProperty("vip", user.vipExpireTime > System.currentTimeMillis());
        info.addProperty("vipExpireTime", user.vipExpireTime);
        return info;
    }

    private JsonElement orderUrl(JsonObject p) throws ApiError {
        User user = user(p);
        int productId = number(p, "productId");
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsInt() == productId) {
                Order order = new Order(UUID.randomUUID().toString(), user.uid, product.getAsJsonObject());
                orders.put(order.uuid, order);
                lastOrderUuid = order.uuid;
                JsonObject answer = new JsonObject();
                answer.addProperty("uuid", order.uuid);
                answer.addProperty("url", "billing-stand-in:order:" + order.uuid);
                return answer;
            }
        }
        throw new ApiError(404, "no such product: " + productId);
    }

    private JsonElement queryOrder(String uuid) {
        Order order = orders.get(uuid);
        JsonObject answer = new JsonObject();
        if (order != null && order.paid) {
            JsonObject result = new JsonObject();
            result.addProperty("pushid", order.pushId);
            result.addProperty("expireTime", order.expireTime);
            result.addProperty("amount", order.product.get("price").getAsInt());
            result.addProperty("result", 1);
            answer.addProperty("code", 4);
            answer.add("data", result);
        } else {
            answer.addProperty("code", order == null || expired(order) ? 3 : 2);
        }
        return answer;
    }

    private boolean expired(Order order) {
        return System.currentTimeMillis() - order.created > orderLifetime;
    }

    private JsonElement collect(JsonObject p, boolean add) throws ApiError, IOException {
        User user = user(p);
        Integer channelId = number(p, "channelId");
        if (!channels.containsKey(channelId)) {
            throw new ApiError(404, "no such channel: " + channelId);
        }
        user.collections.remove(channelId);
        if (add) {
            user.collections.add(channelId);
        }
        save();
        return null;
    }

    private JsonElement collections(User user) {
        List<Channel> list = new ArrayList<>();
        for (Integer channelId : user.collections) {
            list.add(channels.get(channelId));
        }
        return gson.toJsonTree(list);
    }

    /** The uploaded channel file: one "name,url" a line; lines of one name are one channel. */
    private JsonElement addOwnChannels(User user, byte[] upload) throws ApiError, IOException {
        List<Channel> added = new ArrayList<>();
        String text = upload == null ? "" : new String(upload, StandardCharsets.UTF_8);
        for (String line : text.split("\r?\n")) {
            int comma = line.indexOf(',');
            if (comma > 0 && line.indexOf("://", comma) > comma) {
                String url = line.substring(comma + 1).trim();
                Channel channel = new Channel();
                channel.name = line.substring(0, comma).trim();
                channel.sourceList.add(new Source(url.startsWith("tvbus://") ? 9 : 2, url));
                added.add(channel);
            }
        }
        if (added.isEmpty()) {
            throw new ApiError(400, "no channel in the file");
        }
        mergeOwn(user, added);
        save();
        return null;
    }

    private void mergeOwn(User user, List<Channel> added) {
        for (Channel channel : added) {
            Channel same = null;
            for (Channel mine : user.own) {
                if (mine.name.equals(channel.name)) {
                    same = mine;
                }
            }
            if (same == null) {
                same = new Channel();
                same.categoryId = OWN_CATEGORY_ID;
                same.channelId = OWN_CATEGORY_ID * 10 + user.nextOwnId++;
                same.name = channel.name;
                user.own.add(same);
            }
            for (Source source : channel.sourceList) {
                if (same.sourceList.stream().noneMatch(s -> s.url.equals(source.url))) {
                    same.sourceList.add(new Source(source.type, source.url));
                }
            }
        }
    }

    private JsonElement shareCode(User user) throws IOException {
        while (user.shareCode == null || owner(user.shareCode) != user) {
            user.shareCode = String.format("%06d", random.nextInt(1000000));
        }
        save();
        JsonObject answer = new JsonObject();
        answer.addProperty("shareCode", user.shareCode);
        return answer;
    }

    /** type 1 keeps my channels and adds the shared ones, type 2 replaces mine with them. */
    private JsonElement takeSharedChannels(User user, int type, String code) throws ApiError, IOException {
        User owner = owner(code);
        if (owner == null) {
            throw new ApiError(500, "分享码不存在");
        }
        List<Channel> shared = new ArrayList<>(owner.own);
        if (type == 2) {
            user.own.clear();
        }
        mergeOwn(user, shared);
        save();
        return null;
    }

    private User owner(String shareCode) {
        for (User user : state.users.values()) {
            if (user.shareCode != null && user.shareCode.equals(shareCode)) {
                return user;
            }
        }
        return null;
    }

    /** null (no update) once the app has the version. */
    private JsonElement appVersion(int appVersion) throws IOException {
        JsonObject version = data.getAsJsonObject("appVersion");
        if (appVersion >= version.get("versionCode").getAsInt()) {
            return null;
        }
        String file = version.get("file").getAsString();
        byte[] apk = servedFile(file);
        JsonObject update = new JsonObject();
        update.add("description", version.get("description"));
        update.addProperty("url", base + "/files/" + file);
        update.addProperty("size", String.format("%.1fKB", apk.length / 1024f));
        update.addProperty("md5", md5(apk));
        update.add("versionCode", version.get("versionCode"));
        update.add("versionName", version.get("versionName"));
        update.add("enforce", version.get("enforce"));
        return update;
    }

    private JsonElement block(int id) throws ApiError {
        for (JsonElement block : data.getAsJsonArray("blocks")) {
            if (block.getAsJsonObject().get("block").getAsInt() == id) {
                return block;
            }
        }
        throw new ApiError(404, "no such block: " + id);
    }

    // ---- helpers ----

    private User user(JsonObject p) throws ApiError {
        User user = state.users.get(number(p, "uid"));
        if (user == null) {
            throw new ApiError(401, "not signed in");
        }
        return user;
    }

    private static String string(JsonObject p, String key) {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject p, String key) {
        try {
            return Integer.parseInt(string(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void save() throws IOException {
        Files.write(stateFile.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The channel file (PLAN §6): categoryId,categoryName,channelId,name,vip,shop,shopUrl,type,url[,code]. */
    private void readChannels() throws IOException {
        String text = new String(servedFile("channel.txt"), StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            String[] f = line.split(",");
            if (f.length < 9) {
                continue;
            }
            int channelId = Integer.parseInt(f[2]);
            Channel channel = channels.get(channelId);
            if (channel == null) {
                channel = new Channel();
                channel.categoryId = Integer.parseInt(f[0]);
                channel.channelId = channelId;
                channel.name = f[3];
                channel.vipChannel = "true".equals(f[4]);
                channel.shopChannel = "true".equals(f[5]);
                channel.shopUrl = f[6];
                channel.code = f.length > 9 ? f[9] : "";
                channels.put(channelId, channel);
            }
            channel.sourceList.add(new Source(Integer.parseInt(f[7]), f[8]));
        }
    }

    /** The programme file: channelId,HH:mm,name. */
    private void readProgrammes() throws IOException {
        String text = new String(servedFile("programme.txt"), StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            String[] f = line.split(",");
            if (f.length < 3) {
                continue;
            }
            JsonObject programme = new JsonObject();
            programme.addProperty("channelId", Integer.parseInt(f[0]));
            programme.addProperty("name", f[2]);
            programme.addProperty("time", f[1]);
            programmes.computeIfAbsent(Integer.parseInt(f[0]), k -> new JsonArray()).add(programme);
        }
    }
}
