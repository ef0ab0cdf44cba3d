// Stands in for the app's car-sharing backend (AppConfig.baseUrl) and its image host (ImageConfig):
// a plain in-memory server on 127.0.0.1 that answers every path the app calls from its state and the request.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StandInServer {

    /** A device position inside the service city (Baidu bd09ll), near the parks. */
    public static final double HOME_LAT = 30.2741, HOME_LNG = 120.1551;
    /** Free reservation time, then paid waiting time (the two stages of a reserved order). */
    public static final long FREE_WAIT_MS = 15 * 60_000L, CHARGE_WAIT_MS = 15 * 60_000L;

    public static class City {
        public String id, name;
        public double minLat, maxLat, minLng, maxLng;
    }

    public static class Park {
        public String id, name, address;
        public double lat, lng;
        /** Return area: a circle of radius metres, or the polygon when it has points. */
        public int radius;
        public List<double[]> polygon = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        /** The swap point (lat, lng) inside the area where the user changes to the car, or null. */
        public double[] swap;
        /** Whether /carRental/navPosition sends the area without its points (an empty list). */
        public boolean noVertices;
    }

    public static class Car {
        public String id, plate, model, parkId, image;
        /** How the car answers "find": "3" whistles, "2" flashes its lights. */
        public String speakType = "3";
        /** The insurance each of its orders carries (name, money per order), or none when the name is empty; null answers no list at all. */
        public String insurance = "";
        public double lat, lng, pricePerMinute, pricePerKm, minConsumption, insuranceMoney;
        public int whistles, locked = 1;
    }

    public static class Coupon {
        public String id, customerId, name;
        public double money;
        public boolean used;
        public long endDate;
    }

    public static class Customer {
        public String id, mobile, password, gender = "1", imgPath = "", identityApprove = "0", inviteCode, companyName = "";
        public int memberType, unreadMessages;
        public double balance;
        public List<Coupon> coupons = new ArrayList<>();
    }

    /** status: 0 reserved, 10 in use, 20 returned (to pay), 40 cancelled (to pay when it has a price), 50 paid. */
    public static class Order {
        public String id, customerId, carId, parkId, returnParkId, couponId, paymentType;
        public String takeImg1, takeImg2, returnImg1, returnImg2, bleLogs;
        public int status, mileage;
        /** How many times the app sent the order's pick-up or return photos (/order/takeReturnVehicleImg). */
        public int photoCommits;
        public long createdAt, chargingStart, returnedAt, paidAt;
        public double waitCost, timeCost, mileageCost, price, discount, paidAmount;
        public boolean invoiced;
    }

    public static class Invoice {
        public String id, customerId, title, content;
        public List<String> orderIds = new ArrayList<>();
        public double amount;
    }

    public static class Feedback {
        public String type, orderId, customerId, text, faultType, images;
    }

    public final City city = new City();
    public final Map<String, Park> parks = new LinkedHashMap<>();
    public final Map<String, Car> cars = new LinkedHashMap<>();
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Invoice> invoices = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** Codes that may be exchanged once for a coupon of that many yuan. */
    public final Map<String, Double> couponCodes = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Images by path under the image base URL (uploads and the server's own pictures). */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final List<String> adverts = new ArrayList<>();
    public String hotline = "400-800-6688", cancelOrderCount = "3", versionName = "1.0.0", billAmount = "200";
    public String ifTakeImg = "0", ifReturnImg = "0";
    /** When set, /coupon/listV230 answers success without its list. */
    public boolean couponListLeftOut;

    /** When the last answer went out (ms), for waiting until the app's requests are done. */
    public volatile long lastAnswerAt;

    private final HttpServer http;
    private final Map<String, Function<Map<String, Object>, Map<String, Object>>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private int nextId = 1000;

    // ---------------------------------------------------------------- own calls for tests and the launcher

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String imageUrl() {
        return url() + "/image/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Points the app's server and image addresses at s; call once the application exists. */
    public static void pointApp(StandInServer s) {
        com.spi.library.AppConfig.baseUrl = s.url();
        com.spi.library.AppConfig.serverUrl = s.url();
        commonlibrary.base.ImageConfig.imageBaseUrl = s.imageUrl();
        commonlibrary.base.ImageConfig.IMAGE_BASE_URL = s.imageUrl();
        commonlibrary.base.ImageConfig.IMAGE_URL = s.imageUrl();
    }

    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean() || System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void setDevicePosition(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Books a free car for the customer (booking is not in the app): a reserved order, status 0. */
    public synchronized String reserveCar(String customerId, String carId) {
        if (!customers.containsKey(customerId) || activeOrder(customerId) != null || !isFree(cars.get(carId)))
            throw new IllegalStateException("cannot reserve " + carId + " for " + customerId);
        Order o = new Order();
        o.id = newId();
        o.customerId = customerId;
        o.carId = carId;
        o.parkId = cars.get(carId).parkId;
        o.createdAt = System.currentTimeMillis();
        orders.put(o.id, o);
        return o.id;
    }

    /** Returns the car of an order in use at the park's centre, as the app's lock-and-return does: the order is to pay. */
    public synchronized void returnCar(String orderId, String parkId) {
        Park park = parks.get(parkId);
        returned(orders.get(orderId), park, park.lat, park.lng, System.currentTimeMillis());
    }

    /** The SMS code last "sent" to the phone by /customer/checkNewCustomer. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String addCustomer(String mobile, String password, double balance) {
        Customer c = new Customer();
        c.id = newId();
        c.mobile = mobile;
        c.password = password;
        c.balance = balance;
        c.inviteCode = "YQ" + c.id;
        customers.put(c.id, c);
        return c.id;
    }

    public synchronized Coupon addCoupon(String customerId, double money) {
        Coupon c = new Coupon();
        c.id = newId();
        c.customerId = customerId;
        c.name = "用车抵扣券";
        c.money = money;
        c.endDate = System.currentTimeMillis() + 30L * 24 * 3600_000;
        customers.get(customerId).coupons.add(c);
        return c;
    }

    /** Stores the customer's session in the app's prefs the way LoginOldActivity stores the /customer/login answer. */
    public void logIn(String customerId) {
        com.dalribex.template.bean.LoginedBean bean;
        synchronized (this) {
            bean = gson.fromJson(gson.toJson(ok(loginData(customers.get(customerId)))), com.dalribex.template.bean.LoginedBean.class);
        }
        com.dalribex.template.prefs.UserPrefs.saveLogin(bean);
        com.dalribex.template.prefs.UserPrefs.setGender(bean.getData().getGender());
        com.dalribex.template.prefs.UserPrefs.setIsCompany(bean.getData().getIsCompany());
        com.dalribex.template.prefs.UserPrefs.setIdentityApprove(bean.getData().getIdentityApprove());
        com.dalribex.template.MyApplication.avatarUrl = s(imageUrl() + bean.getData().getImgPath());
        com.dalribex.template.prefs.UserPrefs.setAvatarUrl(imageUrl() + bean.getData().getImgPath());
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    public synchronized Customer customer(String id) {
        return customers.get(id);
    }

    // ---------------------------------------------------------------- state

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        city.id = "330100";
        city.name = "杭州市";
        city.minLat = 30.10;
        city.maxLat = 30.45;
        city.minLng = 119.95;
        city.maxLng = 120.40;
        Park p1 = addPark("武林广场网点", "杭州市下城区武林广场1号", HOME_LAT + 0.0020, HOME_LNG + 0.0010, 250, new Color(0x4CAF50));
        p1.swap = new double[]{round(p1.lat - 0.0008), round(p1.lng - 0.0006)};
        Park p2 = addPark("西湖文化广场网点", "杭州市下城区中山北路西湖文化广场", 30.2800, 120.1630, 0, new Color(0x2196F3));
        double[][] square = {{-0.0015, -0.0015}, {-0.0015, 0.0015}, {0.0015, 0.0015}, {0.0015, -0.0015}};
        for (double[] d : square) p2.polygon.add(new double[]{round(p2.lat + d[0]), round(p2.lng + d[1])});
        Park p3 = addPark("湖滨银泰网点", "杭州市上城区延安路湖滨银泰", 30.2590, 120.1640, 300, new Color(0xFF9800));
        addCar("浙A·D1234", "北汽EV160", p1, 0.0004, 0.0002, new Color(0xE53935));
        Car insured = addCar("浙A·D5678", "荣威E50", p1, -0.0005, 0.0004, new Color(0x8E24AA));
        insured.insurance = "不计免赔服务";
        insured.insuranceMoney = 10;
        addCar("浙A·E2468", "北汽EU260", p2, 0.0003, -0.0004, new Color(0x3949AB)).speakType = "2";
        addCar("浙A·F1357", "奇瑞eQ", p3, 0.0006, 0.0005, new Color(0x00897B));
        String demo = addCustomer("13800138000", "123456", 100);
        customers.get(demo).identityApprove = "1";
        customers.get(demo).memberType = 1;
        customers.get(demo).imgPath = picture("avatar/" + demo + ".png", new Color(0x90A4AE));
        addCoupon(demo, 5);
        couponCodes.put("WELCOME10", 10.0);
        couponCodes.put("CAR20", 20.0);
        adverts.add(picture("ad/1.png", new Color(0xFFC107)));
        routes();
    }

    private Park addPark(String name, String address, double lat, double lng, int radius, Color color) {
        Park p = new Park();
        p.id = newId();
        p.name = name;
        p.address = address;
        p.lat = round(lat);
        p.lng = round(lng);
        p.radius = radius;
        p.images.add(picture("park/" + p.id + "_1.png", color));
        p.images.add(picture("park/" + p.id + "_2.png", color.darker()));
        parks.put(p.id, p);
        return p;
    }

    private Car addCar(String plate, String model, Park park, double dLat, double dLng, Color color) {
        Car c = new Car();
        c.id = newId();
        c.plate = plate;
        c.model = model;
        c.parkId = park.id;
        c.lat = round(park.lat + dLat);
        c.lng = round(park.lng + dLng);
        c.pricePerMinute = 0.5;
        c.pricePerKm = 1;
        c.minConsumption = 5;
        c.image = picture("car/" + c.id + ".png", color);
        cars.put(c.id, c);
        return c;
    }

    /** Draws a plain picture, stores it under path and returns the path. */
    private String picture(String path, Color color) {
        try {
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 320, 180);
            g.setColor(Color.WHITE);
            g.fillRect(110, 60, 100, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(path, out.toByteArray());
            return path;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private Order activeOrder(String customerId) {
        for (Order o : orders.values())
            if (o.customerId.equals(customerId) && o.status <= 30) return o;
        return null;
    }

    private boolean isFree(Car car) {
        if (car == null) return false;
        for (Order o : orders.values()) if (o.carId.equals(car.id) && o.status <= 10) return false;
        return true;
    }

    private List<Car> freeCars(String parkId) {
        return cars.values().stream().filter(c -> isFree(c) && (parkId == null || parkId.equals(c.parkId)))
                .collect(Collectors.toList());
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static boolean inside(Park p, double lat, double lng) {
        if (p.polygon.isEmpty()) return distance(p.lat, p.lng, lat, lng) <= p.radius;
        boolean in = false;
        for (int i = 0, j = p.polygon.size() - 1; i < p.polygon.size(); j = i++) {
            double[] a = p.polygon.get(i), b = p.polygon.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }

    private boolean inCity(double lat, double lng) {
        return lat >= city.minLat && lat <= city.maxLat && lng >= city.minLng && lng <= city.maxLng;
    }

    /** Waiting cost of a reserved order: the car's rate per started minute past the free time. */
    private double waitCost(Order o, long now) {
        long paid = Math.min(CHARGE_WAIT_MS, Math.max(0, now - o.createdAt - FREE_WAIT_MS));
        return minutes(paid) * cars.get(o.carId).pricePerMinute;
    }

    private static long minutes(long ms) {
        return (ms + 59_999) / 60_000;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String date(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double d(Object o) {
        try {
            return Double.parseDouble(s(o));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("code", "10000", "message", "操作成功", "data", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return m("code", code, "message", message);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws java.io.IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            byte[] req = in.readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (ex.getRequestMethod().equals("GET") && path.startsWith("/image/")) {
                    body = images.get(path.substring("/image/".length()));
                    if (body == null) {
                        status = 404;
                        body = new byte[0];
                    }
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (PAGES.containsKey(path)) {
                    body = ("<html><head><meta charset=\"utf-8\"></head><body>" + PAGES.get(path) + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    Map<String, Object> params = parse(s(ex.getRequestHeaders().getFirst("Content-Type")), req);
                    Function<Map<String, Object>, Map<String, Object>> route = routes.get(path);
                    Map<String, Object> answer = route == null ? fail("404", "接口不存在") : route.apply(params);
                    body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    if (route == null) status = 404;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(fail("500", "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        lastAnswerAt = System.currentTimeMillis();
    }

    /** Form fields as Strings; in multipart bodies, file parts as byte[]. */
    static Map<String, Object> parse(String contentType, byte[] body) {
        Map<String, Object> params = new HashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int headStart = at + boundary.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                params.put(name, head.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- paths

    private void routes() {
        // the home map
        routes.put("/city/gpsCity", p -> inCity(d(p.get("lat")), d(p.get("lng")))
                ? ok(m("id", city.id, "showname", city.name)) : fail("10006", "当前城市暂未开通服务"));
        routes.put("/carRental/findParkinglotNew", p -> city.id.equals(p.get("cityId"))
                ? ok(parks.values().stream().map(k -> parkJson(k, "2".equals(p.get("isCoords")))).collect(Collectors.toList()))
                : fail("10006", "当前城市暂未开通服务"));
        routes.put("/vehicle/canRentCarsNew", p -> city.id.equals(p.get("cityId"))
                ? ok(nearest(freeCars(null), p.get("latitude"), p.get("longitude")).stream().map(this::carJson).collect(Collectors.toList()))
                : fail("10006", "当前城市暂未开通服务"));
        routes.put("/vehicle/oneKeyRentNew", p -> {
            if (!city.id.equals(p.get("cityId"))) return fail("10006", "当前城市暂未开通服务");
            String branch = s(p.get("branchId"));
            List<Car> list = nearest(freeCars(branch.isEmpty() ? null : branch), p.get("latitude"), p.get("longitude"));
            if (list.isEmpty()) return fail("10007", branch.isEmpty() ? "附近暂无可租车辆" : "该网点暂无可租车辆");
            return ok(m("isCanOrder", "1", "list", list.stream().map(this::carJson).collect(Collectors.toList())));
        });
        routes.put("/carRental/findParksByLnglat", p -> {
            double lat = d(p.get("lat")), lng = d(p.get("lng"));
            if (!city.id.equals(p.get("cityId"))) return fail("10006", "当前城市暂未开通服务");
            int num = (int) d(p.get("num"));
            return ok(parks.values().stream().sorted(Comparator.comparingDouble(k -> distance(lat, lng, k.lat, k.lng)))
                    .limit(num > 0 ? num : 3).map(k -> {
                        Map<String, Object> j = parkJson(k, false);
                        j.put("distance", String.valueOf(Math.round(distance(lat, lng, k.lat, k.lng))));
                        return j;
                    }).collect(Collectors.toList()));
        });
        routes.put("/advertisement/advertisementList", p -> ok(m("list", adverts.stream()
                .map(a -> m("id", a, "title", "新用户注册送用车券", "androidImgUrl", imageUrl() + a, "linkUrl", ""))
                .collect(Collectors.toList()))));
        routes.put("/order/getOrderList", p -> customer(p) == null ? fail("10003", "用户不存在") : ok(m("list", orders.values().stream()
                .filter(o -> o.customerId.equals(p.get("customerId")) && (!"1".equals(p.get("orderStatus")) || o.status <= 30))
                .map(this::orderListJson).collect(Collectors.toList()))));
        routes.put("/customer/findUser", p -> {
            Customer c = customers.get(s(p.get("id")));
            if (c == null) return fail("10003", "用户不存在");
            return ok(m("id", c.id, "imgpath", c.imgPath, "mobile", c.mobile, "messagesize", String.valueOf(c.unreadMessages),
                    "memberType", c.memberType, "isCompany", c.companyName.isEmpty() ? "0" : "1",
                    "identityapprove", c.identityApprove, "account", c.mobile, "remainmoney", money(c.balance)));
        });
        routes.put("/customer/isCompanyCustomer", p -> {
            Customer c = customers.get(s(p.get("id")));
            return c == null ? fail("10003", "用户不存在")
                    : ok(m("isCompanyCustomer", c.companyName.isEmpty() ? "0" : "1", "companyName", c.companyName));
        });
        // login
        routes.put("/customer/checkNewCustomer", p -> {
            String phone = phone(p);
            if (!phone.matches("1\\d{10}")) return fail("10002", "手机号格式不正确");
            String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, code);
            return ok(m("isNewCustomer", byMobile(phone) == null ? "1" : "0"));
        });
        routes.put("/customer/smsLogin", p -> {
            String phone = phone(p), code = s(p.containsKey("code") ? p.get("code") : p.get("smsCode"));
            if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("10004", "验证码错误，请重新输入");
            smsCodes.remove(phone);
            Customer c = byMobile(phone);
            return ok(loginData(c != null ? c : customers.get(addCustomer(phone, "", 0))));
        });
        routes.put("/customer/login", p -> {
            Customer c = byMobile(s(p.get("username")));
            if (c == null || c.password.isEmpty() || !c.password.equals(p.get("password")))
                return fail("10005", "手机号或密码错误");
            return ok(loginData(c));
        });
        routes.put("/version/channelClient", p -> ok(m("customerHotline", hotline, "cancelOrderCount", cancelOrderCount,
                "versionName", versionName, "clientType", s(p.get("clientType")))));
        // the reserved order
        routes.put("/order/autoUseCarAndCharging", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null) return fail("10008", "订单不存在");
            Car car = cars.get(o.carId);
            Park park = parks.get(o.parkId);
            long now = System.currentTimeMillis(), free = o.createdAt + FREE_WAIT_MS - now;
            return ok(m("orderTime", date(o.createdAt), "unpayTimespan", String.valueOf(FREE_WAIT_MS / 60_000),
                    "chargingTime", date(o.createdAt + FREE_WAIT_MS), "chargingTimespan", String.valueOf(CHARGE_WAIT_MS / 60_000),
                    "orderState", String.valueOf(o.status), "speakType", car.speakType, "cost", money(o.status == 0 ? waitCost(o, now) : o.waitCost),
                    "plateNo", car.plate, "remainingUnpayEndTime", String.valueOf(free > 0 ? free : -1),
                    "remainingChargeEndTime", String.valueOf(Math.max(0, o.createdAt + FREE_WAIT_MS + CHARGE_WAIT_MS - now)),
                    "rentPosition", park.address, "parkingPic1", park.images.get(0), "parkingPic2", park.images.get(1), "parkingPic3", "",
                    "returnPic", "", "returnImg1", s(o.returnImg1), "returnImg2", s(o.returnImg2),
                    "vehileModePic", car.image, "vehicleMode", car.model, "lat", String.valueOf(car.lat), "lng", String.valueOf(car.lng),
                    "vehicleId", car.id));
        });
        routes.put("/order/orderCancel", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null || !o.customerId.equals(p.get("customerId"))) return fail("10008", "订单不存在");
            if (o.status != 0) return m("code", "10009", "message", "订单状态已变更", "data", m("orderState", String.valueOf(o.status), "isCharge", "0"));
            o.waitCost = waitCost(o, System.currentTimeMillis());
            o.price = o.waitCost;
            o.status = 40;
            o.returnedAt = System.currentTimeMillis();
            return ok(m("orderState", "40", "isCharge", o.price > 0 ? "1" : "0"));
        });
        routes.put("/sysSetting/gettakeReturnSetting", p -> ok(m("iftakeImg", ifTakeImg, "ifreturnImg", ifReturnImg)));
        routes.put("/operation/lock", this::control);
        routes.put(UPLOAD_PATH, p -> {
            if (!(p.get("Filedata") instanceof byte[]) || ((byte[]) p.get("Filedata")).length == 0) return fail("10010", "上传失败，图片为空");
            String path = "upload/" + newId() + ".jpg";
            images.put(path, (byte[]) p.get("Filedata"));
            return ok(m("relativePath", path));
        });
        routes.put("/order/takeReturnVehicleImg", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null) return fail("10008", "订单不存在");
            o.photoCommits++;
            boolean take = "1".equals(p.get("type"));
            String a = s(p.get(take ? "takeImg1" : "returnImg1")), b = s(p.get(take ? "takeImg2" : "returnImg2"));
            if (!images.containsKey(a) || !images.containsKey(b)) return fail("10010", "请先上传车辆照片");
            if (take) {
                o.takeImg1 = a;
                o.takeImg2 = b;
            } else {
                o.returnImg1 = a;
                o.returnImg2 = b;
            }
            return ok(null);
        });
        routes.put("/carRental/navPosition", p -> {
            Car car = cars.get(s(p.get("vehicleId")));
            if (car == null) return fail("10008", "车辆不存在");
            Park k = parks.get(car.parkId);
            return ok(m("address", k.address, "name", k.name, "vlat", String.valueOf(car.lat), "vlng", String.valueOf(car.lng),
                    "mlat", k.swap == null ? "" : String.valueOf(k.swap[0]), "mlng", k.swap == null ? "" : String.valueOf(k.swap[1]),
                    "radius", String.valueOf(k.radius), "msource", k.swap == null ? 0 : 2,
                    "parktype", k.polygon.isEmpty() ? "1" : "2", "latitude", String.valueOf(k.lat), "longitude", String.valueOf(k.lng),
                    "list", k.noVertices ? List.of() : area(k)));
        });
        routes.put("/carRental/navReturnPosition", p -> {
            Car car = cars.get(s(p.get("vehicleId")));
            if (car == null) return fail("10008", "车辆不存在");
            double lat = p.containsKey("mlat") ? d(p.get("mlat")) : car.lat, lng = p.containsKey("mlng") ? d(p.get("mlng")) : car.lng;
            return ok(parks.values().stream().sorted(Comparator.comparingDouble(k -> distance(lat, lng, k.lat, k.lng))).map(k -> {
                Map<String, Object> j = parkJson(k, true);
                j.putAll(m("isInside", inside(k, lat, lng), "business", "true", "parkinglotId", k.id,
                        "branchMessage", "营业时间：00:00-24:00", "vlat", lat, "vlng", lng));
                return j;
            }).collect(Collectors.toList()));
        });
        // the order in use and its payment
        routes.put("/order/getOrderDetail", p -> {
            Order o = orders.get(s(p.get("orderId")));
            return o == null ? fail("10008", "订单不存在") : ok(orderDetail(o));
        });
        routes.put("/order/getPriceDetail", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null) return fail("10008", "订单不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            if (o.waitCost > 0) rows.add(m("type", "0", "typeText", "等待费", "money", money(o.waitCost)));
            if (o.chargingStart > 0) rows.add(m("type", "0", "typeText", "时长费", "money", money(o.timeCost)));
            double topUp = o.price - o.waitCost - o.timeCost - o.mileageCost - cars.get(o.carId).insuranceMoney;
            if (o.chargingStart > 0 && topUp > 0.001) rows.add(m("type", "0", "typeText", "起步价补足", "money", money(topUp)));
            return ok(rows);
        });
        routes.put("/coupon/listV230", p -> {
            Customer c = customer(p);
            return c == null ? fail("10003", "用户不存在") : couponListLeftOut ? ok(m()) : ok(m("list", c.coupons.stream().filter(k -> !k.used)
                    .map(this::couponJson).collect(Collectors.toList())));
        });
        routes.put("/sysSetting/rechargeInfo", p -> {
            Customer c = byMobile(s(p.get("username")));
            return c == null ? fail("10003", "用户不存在") : ok(m("remainMoney", money(c.balance), "billAmount", billAmount));
        });
        routes.put("/consumption/doPayment", this::pay);
        routes.put("/consumption/doPayment4Ent", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null) return fail("10008", "订单不存在");
            Customer c = customers.get(o.customerId);
            if (c.companyName.isEmpty()) return fail("10013", "您不是企业用户，无法使用企业支付");
            if (!payable(o)) return fail("10009", "订单无需支付");
            paid(o, o.price, "5");
            return ok(m("orderId", o.id, "amount", money(o.price)));
        });
        routes.put("/order/saveBluetoothVehicleLog", p -> {
            Order o = orders.get(s(p.get("orderId")));
            if (o == null) return fail("10008", "订单不存在");
            o.bleLogs = s(p.get("opLogs"));
            return ok(null);
        });
        // fault report, feedback, invoices, coupons, invitation
        routes.put("/customerFaultFeed/appearCustomerFaultFeed", p -> {
            if (customer(p) == null) return fail("10003", "用户不存在");
            if (s(p.get("customerFeed")).trim().isEmpty() && s(p.get("faultType")).isEmpty()) return fail("10011", "请填写反馈内容");
            Feedback f = new Feedback();
            f.type = s(p.get("type"));
            f.orderId = s(p.get("orderId"));
            f.customerId = s(p.get("customerId"));
            f.text = s(p.get("customerFeed"));
            f.faultType = s(p.get("faultType"));
            f.images = s(p.get("feedImgs"));
            feedbacks.add(f);
            Map<String, Object> answer = ok(null);
            answer.put("message", "0".equals(f.type) ? "故障上报成功，感谢您的反馈" : "提交成功，感谢您的反馈");
            return answer;
        });
        routes.put("/customerInvoice/invoiceQuery", p -> {
            if (customer(p) == null) return fail("10003", "用户不存在");
            int page = Math.max(1, (int) d(p.get("pageNumber"))), size = p.containsKey("pageSize") ? (int) d(p.get("pageSize")) : 10;
            List<Order> paid = invoiceable(s(p.get("customerId")));
            Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<>();
            for (Order o : paid.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList())) {
                Car car = cars.get(o.carId);
                String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(o.paidAt));
                byMonth.computeIfAbsent(month, k -> new ArrayList<>()).add(m("orderId", o.id, "orderCost", o.paidAmount,
                        "month", month, "modelName", car.model, "plateNumber", car.plate,
                        "chargingStartDate", date(o.chargingStart), "paymentDate", date(o.paidAt)));
            }
            return ok(m("invoiceList", byMonth.entrySet().stream().map(e -> m("month", e.getKey(), "list", e.getValue()))
                    .collect(Collectors.toList()), "total", paid.size()));
        });
        routes.put(APPLY_INVOICE_PATH, p -> {
            Customer c = customer(p);
            if (c == null) return fail("10003", "用户不存在");
            List<Order> mine = invoiceable(c.id);
            Invoice inv = new Invoice();
            for (String id : s(p.get("orderIds")).split(",")) {
                Order o = orders.get(id.trim());
                if (o == null || !mine.contains(o)) return fail("10012", "订单不可开票");
                inv.orderIds.add(o.id);
                inv.amount += o.paidAmount;
            }
            if (s(p.get("title")).trim().isEmpty()) return fail("10012", "请填写发票抬头");
            inv.orderIds.forEach(id -> orders.get(id).invoiced = true);
            inv.id = newId();
            inv.customerId = c.id;
            inv.title = s(p.get("title"));
            inv.content = s(p.get("content"));
            invoices.add(inv);
            return ok(m("id", inv.id, "amount", money(inv.amount)));
        });
        routes.put("/coupon/historyCoupon", p -> {
            Customer c = customer(p);
            return c == null ? fail("10003", "用户不存在") : ok(m("list", c.coupons.stream().map(this::couponJson).collect(Collectors.toList())));
        });
        routes.put("/coupon/exchageWithoutCoupon", p -> {
            Customer c = customer(p);
            if (c == null) return fail("10003", "用户不存在");
            Double money = couponCodes.remove(s(p.get("code")).trim().toUpperCase(Locale.US));
            if (money == null) return fail("10014", "兑换码无效或已被使用");
            return ok(couponJson(addCoupon(c.id, money)));
        });
        routes.put("/customer/inviteFriends", p -> {
            Customer c = customer(p);
            return c == null ? fail("10003", "用户不存在") : ok(m("inviteBrandName", "共享汽车", "inviteLogoImgUrl", "",
                    "inviteTitle", "邀请好友，共享出行", "inviteContent", "好友注册并完成首单，您将获得10元用车券",
                    "content", "我在用共享汽车，注册时填写我的邀请码" + c.inviteCode + "，送你10元用车券",
                    "invocationCode", c.inviteCode, "h5Url", url() + "/invite/" + c.inviteCode));
        });
    }

    static final String INSURANCE_PATH = "/insurance.html", UPLOAD_PATH = "/upload/uploadImage", APPLY_INVOICE_PATH = "/customerInvoice/applyInvoice";

    /** Plain pages the app opens in WebActivity: the user agreement, and the insurance an order carries. */
    static final Map<String, String> PAGES = Map.of(
            "/agreement.html", "<h3>用户协议</h3><p>使用本服务即表示您同意按时还车、按订单金额付费并遵守交通法规。</p>",
            INSURANCE_PATH, "<h3>不计免赔服务</h3><p>用车期间发生车辆损失时，免除您应承担的损失部分。</p>");

    private Map<String, Object> control(Map<String, Object> p) {
        Order o = orders.get(s(p.get("orderId")));
        if (o == null || !o.customerId.equals(p.get("customerId"))) return fail("10008", "订单不存在");
        if (o.status >= 40) return ok(m("orderFinish", "1"));
        Car car = cars.get(o.carId);
        long now = System.currentTimeMillis();
        switch (s(p.get("type"))) {
            case "1": // unlock
                if (o.status == 0) {
                    o.waitCost = waitCost(o, now);
                    o.chargingStart = now;
                    o.status = 10;
                } else if (o.status != 10) return fail("10009", "订单状态已变更，无法开门");
                car.locked = 0;
                break;
            case "2": // lock
                if (o.status != 10) return fail("10009", "车辆未在使用中");
                car.locked = 1;
                break;
            case "4": // whistle
                if (o.status > 10) return fail("10009", "订单状态已变更");
                car.whistles++;
                break;
            case "3": // return
                if (o.status != 10) return fail("10009", "车辆未在使用中，无法还车");
                double lat = p.containsKey("lat") ? d(p.get("lat")) : car.lat, lng = p.containsKey("lng") ? d(p.get("lng")) : car.lng;
                Park park = parks.get(s(p.get("branchId")));
                if (park == null || !inside(park, lat, lng))
                    park = parks.values().stream().filter(k -> inside(k, lat, lng)).findFirst().orElse(null);
                if (park == null) return fail("10015", "车辆不在还车网点范围内，请将车辆停入网点后再还车");
                returned(o, park, lat, lng, now);
                break;
            default:
                return fail("10016", "不支持的操作类型");
        }
        return ok(m("orderFinish", "0"));
    }

    /** The car went from where it was taken to (lat, lng): the order's mileage (km), its costs and its price. */
    private void returned(Order o, Park park, double lat, double lng, long now) {
        Car car = cars.get(o.carId);
        o.mileage = (int) Math.round(distance(car.lat, car.lng, lat, lng) / 1000);
        car.lat = lat;
        car.lng = lng;
        car.parkId = park.id;
        car.locked = 1;
        o.returnParkId = park.id;
        o.returnedAt = now;
        o.timeCost = minutes(now - o.chargingStart) * car.pricePerMinute;
        o.mileageCost = o.mileage * car.pricePerKm;
        o.price = usePrice(o, o.timeCost);
        o.status = 20;
    }

    /** Price of a car's use: its time cost (at least the minimum), the waiting cost, mileage and the car's insurance. */
    private double usePrice(Order o, double timeCost) {
        Car car = cars.get(o.carId);
        return Math.max(car.minConsumption, timeCost) + o.waitCost + o.mileageCost + car.insuranceMoney;
    }

    private Map<String, Object> pay(Map<String, Object> p) {
        Order o = orders.get(s(p.get("orderId")));
        if (o == null) return fail("10008", "订单不存在");
        if (!payable(o)) return fail("10009", "订单无需支付");
        Customer c = customers.get(o.customerId);
        Coupon coupon = c.coupons.stream().filter(k -> k.id.equals(p.get("couponId")) && !k.used).findFirst().orElse(null);
        if (p.containsKey("couponId") && !s(p.get("couponId")).isEmpty() && coupon == null) return fail("10017", "优惠券不可用");
        double amount = Math.max(0, o.price - (coupon == null ? 0 : coupon.money));
        String type = s(p.get("paymentType"));
        switch (type) {
            case "0": // balance
                if (c.balance + 1e-9 < amount) return fail("10018", "账户余额不足，请先充值");
                c.balance -= amount;
                if (coupon != null) coupon.used = true;
                o.couponId = coupon == null ? null : coupon.id;
                o.discount = o.price - amount;
                paid(o, amount, type);
                return ok(m("orderId", o.id, "amount", money(amount)));
            case "1": // WeChat: the prepay order the client hands to WeChat
                String nonce = Long.toHexString(random.nextLong());
                // The "sign" here is only the Java hash code of the order id, nonce and amount,
                // written in hex. The WeChat Pay SDK checks a real signature, made over these
                // parameters with the merchant's key, so this answer can stand in only where the
                // client passes it on and nothing verifies it.
                return ok(m("appid", "wx_standin", "partnerid", "1900000109", "prepayid", "wx" + o.id + now(), "noncestr", nonce,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "wx_package", "Sign=WXPay",
                        "sign", Integer.toHexString((o.id + nonce + money(amount)).hashCode()), "amount", money(amount),
                        "orderId", o.id, "orderSn", "SN" + o.id));
            case "4": // Alipay: the signed order string
                String info = "app_id=standin&out_trade_no=" + o.id + "&total_amount=" + money(amount) + "&subject=租车费用";
                // The order string ends with "&sign=" and the hex Java hash code of the string
                // before it. Alipay's app payment needs an RSA signature with a matching sign_type
                // parameter, so a client or SDK that checks the signature will reject this string.
                return ok(m("sign", info + "&sign=" + Integer.toHexString(info.hashCode()), "amount", money(amount), "orderId", o.id));
            case "2":
                return ok(m("tn", "TN" + o.id + now(), "amount", money(amount)));
            default:
                return fail("10016", "不支持的支付方式");
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static boolean payable(Order o) {
        return o.status == 20 || o.status == 30 || o.status == 40 && o.price > 0;
    }

    private void paid(Order o, double amount, String type) {
        o.paidAmount = amount;
        o.paymentType = type;
        o.paidAt = System.currentTimeMillis();
        o.status = 50;
    }

    private List<Order> invoiceable(String customerId) {
        return orders.values().stream().filter(o -> o.customerId.equals(customerId) && o.status == 50 && !o.invoiced && o.paidAmount > 0)
                .sorted(Comparator.comparingLong((Order o) -> o.paidAt).reversed()).collect(Collectors.toList());
    }

    private Customer customer(Map<String, Object> p) {
        return customers.get(s(p.get("customerId")));
    }

    private Customer byMobile(String mobile) {
        return customers.values().stream().filter(c -> c.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private static String phone(Map<String, Object> p) {
        for (String k : new String[]{"mobile", "phone", "username"}) if (p.containsKey(k)) return s(p.get(k)).replace(" ", "");
        return "";
    }

    private List<Car> nearest(List<Car> list, Object lat, Object lng) {
        double la = d(lat), ln = d(lng);
        if (!Double.isNaN(la) && !Double.isNaN(ln)) list.sort(Comparator.comparingDouble(c -> distance(la, ln, c.lat, c.lng)));
        return list;
    }

    private Map<String, Object> loginData(Customer c) {
        return m("id", c.id, "customerId", c.id, "mobile", c.mobile, "username", c.mobile, "gender", c.gender,
                "isCompany", c.companyName.isEmpty() ? "0" : "1", "identityApprove", c.identityApprove, "imgPath", c.imgPath,
                "memberType", c.memberType, "inviteCode", c.inviteCode);
    }

    private List<Map<String, Object>> area(Park k) {
        if (k.polygon.isEmpty()) return List.of(m("latitude", String.valueOf(k.lat), "longitude", String.valueOf(k.lng)));
        return k.polygon.stream().map(a -> m("latitude", String.valueOf(a[0]), "longitude", String.valueOf(a[1]))).collect(Collectors.toList());
    }

    private Map<String, Object> parkJson(Park k, boolean coords) {
        Map<String, Object> j = m("id", k.id, "name", k.name, "position", k.address, "address", k.address,
                "latitude", String.valueOf(k.lat), "longitude", String.valueOf(k.lng), "radius", String.valueOf(k.radius),
                "parktype", k.polygon.isEmpty() ? "1" : "2", "vehicleNum", String.valueOf(freeCars(k.id).size()),
                "imgs", k.images.stream().map(i -> imageUrl() + i).collect(Collectors.toList()));
        if (coords) j.put("coords", area(k));
        return j;
    }

    private Map<String, Object> carJson(Car c) {
        Park k = parks.get(c.parkId);
        return m("id", c.id, "vehicleId", c.id, "plateNumber", c.plate, "modelName", c.model, "latitude", String.valueOf(c.lat),
                "longitude", String.valueOf(c.lng), "carAddress", k.address, "parkId", k.id, "parkName", k.name,
                "price", money(c.pricePerMinute), "minConsumption", money(c.minConsumption),
                "vehicleImg", imageUrl() + c.image, "imgs", List.of(imageUrl() + c.image));
    }

    private Map<String, Object> orderListJson(Order o) {
        Car car = cars.get(o.carId);
        return m("id", o.id, "orderstatus", String.valueOf(o.status), "vehicleid", car.id, "platenumber", car.plate,
                "modelname", car.model, "createdate", date(o.createdAt), "orderprice", money(o.price));
    }

    private Map<String, Object> orderDetail(Order o) {
        Car car = cars.get(o.carId);
        long now = System.currentTimeMillis(), end = o.returnedAt > 0 ? o.returnedAt : now;
        double timeCost = o.status == 10 ? minutes(now - o.chargingStart) * car.pricePerMinute : o.timeCost;
        double price = o.status == 10 ? usePrice(o, timeCost) : o.status == 0 ? waitCost(o, now) : o.price;
        return m("id", o.id, "orderstatus", o.status, "vehicleid", car.id, "modelname", car.model, "platenumber", car.plate,
                "serialName", car.model, "ordertime", o.chargingStart > 0 ? minutes(end - o.chargingStart) : 0,
                "orderprice", price, "enterpriseOrderprice", price, "ordercostprice", o.discount, "ordertimeprice", timeCost,
                "minConsumptionType", 1, "minConsumption", car.minConsumption, "mileage", o.mileage, "mileageCost", o.mileageCost, "milesDiscountCost", 0,
                "nightPrice", 0.0, "discountNightPrice", 0.0, "createdate", o.createdAt, "chargingstartdate", o.chargingStart,
                "returnvehicledate", o.returnedAt, "orderinsurance_0", car.insurance == null ? null : car.insurance.isEmpty() ? List.of()
                : List.of(m("insurancename", car.insurance, "insurancemoney", car.insuranceMoney, "insuranceUrl", url() + INSURANCE_PATH)), "rentPosition", parks.get(o.parkId).address,
                "vehicleImg", imageUrl() + car.image, "latitude", String.valueOf(car.lat), "longitude", String.valueOf(car.lng),
                "price", money(car.pricePerMinute));
    }

    private Map<String, Object> couponJson(Coupon c) {
        return m("id", c.id, "couponName", c.name, "couponMoney", money(c.money), "isUse", c.used ? "0" : "1",
                "endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(c.endDate)));
    }
}
