// Stand-in for the shop's web service (the server behind exception/Api_interface and the pages and images
// under ApiUrls), which can't be had. It answers every endpoint the app calls, in the shapes its model
// classes read, and computes each answer from the requests it has had: users, carts, addresses, wish lists,
// orders, wallet, tickets, reviews and notifications live in memory; the catalog (categories, authors,
// publishers, products, banners, pincodes, ship types) is read at start from catalog.json beside this
// package; the system property shop.appVersion overrides the app version it announces. POST
// /admin/order_status and /admin/ticket_reply (with an optional attachment, the name of a file already
// uploaded) stand in for the shop's operators.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int PAGE = 10;
    private final HttpServer http;
    private final Random random = new Random();
    private byte[] placeholder;

    // catalog
    private final Map<String, Object> catalog;
    private final List<Map<String, Object>> sections, authors, publishers, products, pincodes, shipTypes, banners, promos;

    // state
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final List<Map<String, Object>> addresses = new ArrayList<>(), wishes = new ArrayList<>(), orders = new ArrayList<>(),
            notifications = new ArrayList<>(), wallet = new ArrayList<>(), tickets = new ArrayList<>(), messages = new ArrayList<>(),
            reviews = new ArrayList<>(), notifyRequests = new ArrayList<>(), enquiries = new ArrayList<>(), errorLogs = new ArrayList<>();
    private final Map<String, byte[]> docs = new HashMap<>();
    private int nextId = 100;

    @SuppressWarnings("unchecked")
    private ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/catalog.json")) {
            catalog = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        }
        sections = list(catalog.get("sections"));
        authors = list(catalog.get("authors"));
        publishers = list(catalog.get("publishers"));
        products = list(catalog.get("products"));
        pincodes = list(catalog.get("pincodes"));
        shipTypes = list(catalog.get("ship_types"));
        banners = list(catalog.get("banners"));
        promos = list(catalog.get("promos"));
        for (Map<String, Object> p : products) {
            double price = num(p.get("productPrice"));
            p.put("productPriceNew", fmt(Math.round(price * (100 - num(p.get("productDiscount"))) / 100)));
        }
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE0E0E0));
        g.fillRect(0, 0, 100, 100);
        g.setColor(new Color(0x9E9E9E));
        g.drawRect(0, 0, 99, 99);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The crash reports posted to add_error_log, for the app's tests. */
    public List<Map<String, Object>> errorLogs() {
        return errorLogs;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server replacement listening on " + server.url());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/webservice/user/") || path.startsWith("/admin/")) {
                Map<String, String> f = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readBody(ex, f, files);
                String name = path.substring(path.lastIndexOf('/') + 1);
                Object reply = path.startsWith("/admin/") ? admin(name, f) : api(name, f, files);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/docs/") && docs.containsKey(path.substring(14))) {
                send(ex, 200, "application/octet-stream", docs.get(path.substring(14)));
            } else if (path.startsWith("/uploads/") || path.startsWith("/assets/") || path.startsWith("/images/")) {
                // Every picture path gets the same grey square drawn in the constructor, so
                // covers, banners and author photos all look alike and carry no content of their
                // own, whereas the shop's server sends the stored picture for each path.
                send(ex, 200, "image/png", placeholder);
            } else if (path.startsWith("/cms/") || path.startsWith("/products_details/") || path.startsWith("/author_details/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attr(headers, "name"), file = attr(headers, "filename");
                if (file != null) {
                    files.put(name, content);
                    fields.put(name + ".filename", file);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m(kv);
        map.put("result", "success");
        return map;
    }

    private static Map<String, Object> failed(String message) {
        return m("result", "failed", "message", message);
    }

    private static double num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).doubleValue();
        String s = o.toString().trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d);
    }

    private static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String otp() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> row : rows) if (str(row.get(key)).equals(str(value))) return row;
        return null;
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, Object value) {
        return rows.stream().filter(r -> str(r.get(key)).equals(str(value))).collect(Collectors.toList());
    }

    private static String phone(String s) {
        String digits = s == null ? "" : s.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private Map<String, Object> product(Object id) {
        return find(products, "productId", id);
    }

    private List<Map<String, Object>> authorsOf(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : (List<?>) p.get("authors")) out.add(find(authors, "authorId", id));
        return out;
    }

    private String authorNames(Map<String, Object> p) {
        return authorsOf(p).stream().map(a -> str(a.get("authorName"))).collect(Collectors.joining(", "));
    }

    private Map<String, Object> publisherOf(Map<String, Object> p) {
        return find(publishers, "publisherId", p.get("publisherId"));
    }

    private double cashbackPerUnit(Map<String, Object> p) {
        return Math.round(num(p.get("productPriceNew")) * num(p.get("productCashback"))) / 100.0;
    }

    private Map<String, Object> reviewSummary(Map<String, Object> p, boolean withRows) {
        List<Map<String, Object>> rs = where(reviews, "productId", p.get("productId"));
        double mean = rs.stream().mapToDouble(r -> num(r.get("Rewiewrating"))).average().orElse(0);
        Map<String, Object> summary = m("reviewcount", String.valueOf(rs.size()), "productRating", String.format(Locale.US, "%.1f", mean));
        if (withRows) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : rs) {
                rows.add(m("review_username", users.get(str(r.get("userId"))).get("userName"), "review_message", r.get("RewiewDescribe"),
                        "review_rating", r.get("Rewiewrating")));
            }
            summary.put("reviewrow", rows);
        }
        return summary;
    }

    /** A product as the list cells, wish list and cart read it. */
    private Map<String, Object> entry(Map<String, Object> p) {
        return m("productId", p.get("productId"), "productTitle", p.get("productTitle"), "productAuthor", authorNames(p),
                "productImage", p.get("productImage"), "productPrice", str(p.get("productPrice")), "productDiscount", str(p.get("productDiscount")),
                "productPriceNew", p.get("productPriceNew"), "productQuantity", str(p.get("productQuantity")),
                "productCashback", str(p.get("productCashback")), "productwish", "0", "review", reviewSummary(p, false));
    }

    private Map<String, Object> brief(Map<String, Object> p) {
        return m("productId", p.get("productId"), "productTitle", p.get("productTitle"), "productImage", p.get("productImage"),
                "productPriceNew", p.get("productPriceNew"), "productDiscount", str(p.get("productDiscount")), "productYear", str(p.get("productYear")),
                "productVolume", str(p.get("productVolume")), "productLanguage", p.get("productLanguage"));
    }

    private Map<String, Object> user(Map<String, String> f) {
        return users.get(f.getOrDefault("userId", ""));
    }

    private Map<String, Object> userRow(Map<String, Object> u) {
        Map<String, Object> row = new LinkedHashMap<>(u);
        row.remove("password");
        row.remove("otp");
        row.remove("pendingPhone");
        row.put("address_list", where(addresses, "userId", u.get("userId")));
        return row;
    }

    private List<Map<String, Object>> wishRow(Object userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> w : where(wishes, "userId", userId)) {
            Map<String, Object> row = entry(product(w.get("productId")));
            row.remove("review");
            row.put("wishlist_id", w.get("wishlist_id"));
            rows.add(row);
        }
        return rows;
    }

    private void notify(Object userId, String sku, String text) {
        notifications.add(0, m("userId", str(userId), "orederSKU", sku, "orderStatus", text, "orderAdded", now(), "read", false));
    }

    private double walletBalance(Object userId) {
        return where(wallet, "userId", userId).stream().mapToDouble(t -> "credit".equals(t.get("type")) ? num(t.get("amount")) : -num(t.get("amount"))).sum();
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String name, Map<String, String> f, Map<String, byte[]> files) {
        Map<String, Object> u = user(f);
        switch (name) {
            // auth
            case "registerUser": return register(f);
            case "useractive": {
                if (u == null) return failed("User not found");
                u.put("userActive", "1");
                return ok("userId", u.get("userId"), "userName", u.get("userName"), "userEmail", u.get("userEmail"),
                        "userActive", "1", "user_row", userRow(u), "message", "Your account is active");
            }
            case "resend_otp": return u == null ? failed("User not found") : ok("message", "OTP sent to " + phone(f.get("mobileno")));
            case "login": return login(f);
            case "loginOTP": {
                Map<String, Object> found = byLogin(f.get("userEmail"));
                if (found == null) return failed("No account with this email or mobile number");
                found.put("otp", otp());
                return loginReply(found);
            }
            case "forget": {
                Map<String, Object> found = byLogin(f.get("userPhone"));
                if (found == null) return failed("No account with this mobile number");
                found.put("otp", otp());
                return loginReply(found);
            }
            case "resetpassword": {
                if (u == null) return failed("User not found");
                u.put("password", f.get("userPassword"));
                return ok("message", "Your password was changed");
            }
            // profile
            case "userdetails":
                return u == null ? failed("User not found") : ok("user_row", userRow(u), "wish_row", wishRow(u.get("userId")));
            case "updateProfile": {
                if (u == null) return failed("User not found");
                String newPhone = phone(f.get("userPhone"));
                if (!newPhone.equals(u.get("userPhone"))) u.put("userPhoneVerified", "0");
                u.put("userName", f.get("userName"));
                u.put("userEmail", f.get("userEmail"));
                u.put("userPhone", newPhone);
                return ok("message", "Your profile updated successfully.");
            }
            case "changePassword": {
                if (u == null) return failed("User not found");
                if (!str(u.get("password")).equals(f.get("oldPassword"))) return failed("Your old password is wrong");
                if (!str(f.get("userPassword")).equals(f.get("userPassword2"))) return failed("Your passwords do not match");
                u.put("password", f.get("userPassword"));
                return ok("message", "Your password was changed successfully");
            }
            case "verify_phone": {
                if (u == null) return failed("User not found");
                u.put("pendingPhone", phone(f.get("userPhone")));
                u.put("otp", otp());
                return ok("message", "OTP sent to " + u.get("pendingPhone"), "User_otp", u.get("otp"));
            }
            case "phoneverify": {
                if (u == null) return failed("User not found");
                if (u.get("pendingPhone") != null) u.put("userPhone", u.remove("pendingPhone"));
                u.put("userPhoneVerified", "1");
                return ok("message", "Your mobile number is verified");
            }
            // catalog
            case "indexlist": return home();
            case "categorylist": {
                Map<String, Object> s = find(sections, "Id", f.get("categoryId"));
                return s == null ? failed("No such category") : ok("category_list", Collections.singletonList(s));
            }
            case "authorslist": return ok("author_list", authors);
            case "publisherslist": return ok("publishers_list", publishers);
            case "cateproductlist": case "publisherproductlist": case "authorproductlist": case "search_list": return productList(name, f);
            case "search_suggestion": return suggestions(f.get("selectBox"), str(f.get("keyword")).toLowerCase(Locale.ROOT));
            case "productDetail": return productDetail(f.get("productId"));
            case "checkpincode": {
                Map<String, Object> pin = find(pincodes, "zip", f.get("pincode"));
                if (pin == null || !Boolean.TRUE.equals(pin.get("deliverable"))) return ok("pincode_status", Collections.singletonList("Delivery Not Available"));
                return ok("pincode_status", Collections.singletonList("Delivery available in " + str(pin.get("days")) + " days"));
            }
            case "productNotify": {
                if (u == null) return failed("Please log in");
                if (find(where(notifyRequests, "userId", u.get("userId")), "productId", f.get("productId")) == null)
                    notifyRequests.add(m("userId", u.get("userId"), "productId", f.get("productId")));
                return ok("message", "You will be notified when this product is back in stock");
            }
            case "productQty": {
                Map<String, Object> p = product(f.get("productId"));
                return p == null ? failed("No such product") : ok("message", str(p.get("productQuantity")));
            }
            // wish list
            case "add_wishlist": {
                if (u == null) return failed("Please log in");
                if (product(f.get("productId")) == null) return failed("No such product");
                if (find(where(wishes, "userId", u.get("userId")), "productId", f.get("productId")) == null)
                    wishes.add(m("wishlist_id", newId(), "userId", u.get("userId"), "productId", f.get("productId")));
                return ok("message", "Added to your wish list");
            }
            case "del_wishlist_list":
                if (u == null) return failed("Please log in");
                wishes.removeIf(w -> str(w.get("userId")).equals(f.get("userId")) && str(w.get("productId")).equals(f.get("productId")));
                return ok("message", "Removed from your wish list");
            case "del_wishlist":
                if (u == null) return failed("Please log in");
                wishes.removeIf(w -> str(w.get("userId")).equals(f.get("userId")) && str(w.get("wishlist_id")).equals(f.get("wishlistId")));
                return ok("message", "Removed from your wish list");
            // cart, checkout, payment
            case "get_current_cart_info": {
                if (u == null) return failed("User not found");
                Map<String, Integer> cart = cart(u);
                for (Map<String, Object> item : cartItems(f.get("cartitems"))) {
                    int qty = (int) num(item.get("quantity"));
                    Map<String, Object> p = product(item.get("productId"));
                    if (p == null) continue;
                    if (qty <= 0) cart.remove(str(item.get("productId")));
                    else cart.put(str(item.get("productId")), (int) Math.min(qty, Math.max(1, num(p.get("productQuantity")))));
                }
                return ok("count_cart", cartLines(u));
            }
            case "update_cart_items": {
                if (u == null) return failed("User not found");
                if ("1".equals(f.get("cartupdate"))) {
                    Map<String, Integer> cart = cart(u);
                    cart.clear();
                    for (Map<String, Object> item : cartItems(f.get("cartitems")))
                        if (num(item.get("quantity")) > 0 && product(item.get("productId")) != null) cart.put(str(item.get("productId")), (int) num(item.get("quantity")));
                }
                return ok("message", "Your cart is saved");
            }
            case "del_cart_porduct_item":
                if (u == null) return failed("User not found");
                cart(u).remove(f.get("cartId"));
                return ok("message", "Item removed from your cart");
            case "checkout": return checkout(u, f.get("pincode"), f.get("shipType"));
            case "payment": return payment(u, f);
            case "orderpay": return orderpay(u, f);
            case "paymentstatus": return paymentstatus(u, f);
            // addresses
            case "addEditAddress": return saveAddress(f);
            case "del_user_address":
                if (u == null) return failed("User not found");
                addresses.removeIf(a -> str(a.get("userId")).equals(f.get("userId")) && str(a.get("addressId")).equals(f.get("addressId")));
                return ok("message", "Address deleted successfully...");
            case "GetZipcode": {
                Map<String, Object> pin = find(pincodes, "zip", f.get("zipCode"));
                return pin == null ? failed("Please try another pincode")
                        : ok("zipcode_list", Collections.singletonList(m("cityName", pin.get("cityName"), "stateName", pin.get("stateName"))));
            }
            // orders
            case "orderhistory": return orderHistory(u, f);
            case "orderdetails": {
                Map<String, Object> o = order(u, f.get("orderId"));
                return o == null ? failed("Order not found") : ok("return_order", Collections.singletonList(orderView(o)));
            }
            case "cancel_request": return cancel(u, f);
            case "return_process": return returnProcess(u, f);
            case "orderreturn": return orderReturns(u);
            case "trackinginfo": {
                Map<String, Object> o = order(null, f.get("orderSKU"));
                if (o == null) return failed("Order not found");
                if (o.get("tracking") == null) return failed("Your order is not shipped yet");
                return ok("tracking_info", m("response", o.get("tracking")));
            }
            // tickets
            case "tickets":
                if (u == null) return failed("User not found");
                return ok("ticket_list", where(tickets, "userId", u.get("userId")).stream()
                        .skip((long) num(f.get("page_no")) * PAGE).limit(PAGE).collect(Collectors.toList()));
            case "ticketDetails": {
                Map<String, Object> t = find(where(tickets, "userId", f.get("userId")), "ticket_sku_id", f.get("ticketId"));
                if (t == null) return ok("ticket_Message", new ArrayList<>(), "ticket_Row", m("ticket_status", ""));
                return ok("ticket_Message", where(messages, "ticket_sku_id", t.get("ticket_sku_id")), "ticket_Row", m("ticket_status", t.get("ticket_status")));
            }
            case "open_order_ticket": return openTicket(u, f, files);
            // reviews
            case "reviewList": return reviewList(u, f);
            case "review_order": {
                if (u == null) return failed("User not found");
                if (product(f.get("productId")) == null) return failed("No such product");
                reviews.removeIf(r -> str(r.get("userId")).equals(f.get("userId")) && str(r.get("productId")).equals(f.get("productId")));
                Map<String, Object> r = new LinkedHashMap<>(f);
                r.put("date", now());
                reviews.add(r);
                return ok("message", "Thank you for your review");
            }
            // notifications, sms alerts, wallet, misc
            case "get_notification_count": {
                if (u == null) return failed("User not found");
                List<Map<String, Object>> mine = where(notifications, "userId", u.get("userId"));
                if ("1".equals(f.get("showupdate"))) mine.forEach(n -> n.put("read", true));
                long unread = mine.stream().filter(n -> !Boolean.TRUE.equals(n.get("read"))).count();
                return ok("count_notify", String.valueOf(unread), "user_row", userRow(u), "wish_row", wishRow(u.get("userId")));
            }
            case "notification":
                if (u == null) return failed("User not found");
                return ok("notify_list", where(notifications, "userId", u.get("userId")).stream()
                        .skip((long) num(f.get("page_no")) * PAGE).limit(PAGE).collect(Collectors.toList()));
            case "smsalert": return u == null ? failed("User not found") : ok("user_row", userRow(u));
            case "manage_sms_active": {
                if (u == null) return failed("User not found");
                if (!"1".equals(u.get("userPhoneVerified"))) return failed("Please verify your mobile number first");
                for (String k : new String[]{"userSmsShipped", "userSmsDeliver", "userSmsReturnAct", "userSmsCancel", "userSmsRefund"})
                    u.put(k, "1".equals(f.get(k)) ? "1" : "0");
                return ok("message", "Your SMS alerts are saved");
            }
            case "rbmwallet": {
                if (u == null) return failed("User not found");
                List<Map<String, Object>> credits = new ArrayList<>(), debits = new ArrayList<>();
                for (Map<String, Object> t : where(wallet, "userId", u.get("userId"))) {
                    if ("credit".equals(t.get("type")))
                        credits.add(m("rmb_order_id", t.get("orderId"), "rmb_reason", t.get("reason"), "rmb_amount", t.get("amount"), "rmb_added", t.get("date")));
                    else debits.add(m("rmb_case_order_id", t.get("orderId"), "rmb_case_amount", t.get("amount"), "rmb_case_date", t.get("date")));
                }
                return ok("cashback", credits, "used_cashback", debits, "rbm_balance", String.format(Locale.US, "%.2f", walletBalance(u.get("userId"))));
            }
            case "bulk_order":
                enquiries.add(new LinkedHashMap<>(f));
                return ok("message", "Thank you, " + f.get("username") + ". We will contact you about your bulk order.");
            case "add_error_log":
                Map<String, Object> log = new LinkedHashMap<>(f);
                log.put("time", now());
                errorLogs.add(log);
                return ok();
            default:
                return failed("Unknown endpoint " + name);
        }
    }

    private Map<String, Object> byLogin(String login) {
        String l = str(login).trim();
        for (Map<String, Object> u : users.values()) {
            if (l.equalsIgnoreCase(str(u.get("userEmail"))) || (!phone(l).isEmpty() && phone(l).equals(u.get("userPhone")))) return u;
        }
        return null;
    }

    private Map<String, Object> loginReply(Map<String, Object> u) {
        return ok("userId", u.get("userId"), "userName", u.get("userName"), "userEmail", u.get("userEmail"), "userActive", u.get("userActive"),
                "User_otp", u.get("otp"), "user_row", userRow(u));
    }

    private Object register(Map<String, String> f) {
        String email = str(f.get("userEmail")).trim(), ph = phone(f.get("userPhone"));
        for (Map<String, Object> u : users.values()) {
            if (email.equalsIgnoreCase(str(u.get("userEmail")))) return failed("This email is already registered");
            if (ph.equals(u.get("userPhone"))) return failed("This mobile number is already registered");
        }
        String id = newId();
        Map<String, Object> u = m("userId", id, "userName", f.get("userName"), "userEmail", email, "userPhone", ph, "userActive", "0",
                "userPhoneVerified", "0", "userSmsShipped", "0", "userSmsDeliver", "0", "userSmsReturnAct", "0", "userSmsCancel", "0",
                "userSmsRefund", "0", "password", f.get("userPassword"), "otp", otp(), "buyerGCM", f.get("buyerGCM"),
                "buyerAppVersion", f.get("buyerAppVersion"));
        users.put(id, u);
        Map<String, Object> reply = loginReply(u);
        reply.put("message", "Successfully registered");
        return reply;
    }

    private Object login(Map<String, String> f) {
        Map<String, Object> u = byLogin(f.get("userEmail"));
        if (u == null || !str(u.get("password")).equals(f.get("userPassword"))) return failed("Your email/mobile number or password is wrong");
        u.put("buyerGCM", f.get("buyerGCM"));
        u.put("buyerAppVersion", f.get("buyerAppVersion"));
        if ("0".equals(u.get("userActive"))) u.put("otp", otp());
        Map<String, Object> reply = loginReply(u);
        reply.put("message", "Successfully logged in");
        return reply;
    }

    // ---------------------------------------------------------------- catalog

    private Object home() {
        List<Map<String, Object>> selling = new ArrayList<>(products);
        selling.sort(Comparator.comparingDouble(p -> -num(p.get("sold"))));
        List<Map<String, Object>> special = products.stream().filter(p -> Boolean.TRUE.equals(p.get("special"))).collect(Collectors.toList());
        return ok("app_version", System.getProperty("shop.appVersion", str(catalog.get("app_version"))), "banner_list", banners, "category_list", sections, "author_list", authors,
                "publishers_list", publishers,
                "selling_list", selling.stream().limit(10).map(p -> m("productId", p.get("productId"), "productTitle", p.get("productTitle"),
                        "productImage", p.get("productImage"))).collect(Collectors.toList()),
                "special_list", special.stream().map(this::brief).collect(Collectors.toList()));
    }

    /** The sub-category ids under a section, category or sub-category id. */
    private Set<String> categoryIds(String id) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> s : sections) {
            boolean inSection = str(s.get("Id")).equals(id);
            for (Map<String, Object> c : list(s.get("subtitle"))) {
                boolean inCategory = inSection || str(c.get("categoryId")).equals(id);
                for (Map<String, Object> sub : list(c.get("subsubtitle")))
                    if (inCategory || str(sub.get("categoryId")).equals(id)) out.add(str(sub.get("categoryId")));
            }
        }
        return out;
    }

    private String categoryName(String subId) {
        for (Map<String, Object> s : sections)
            for (Map<String, Object> c : list(s.get("subtitle")))
                for (Map<String, Object> sub : list(c.get("subsubtitle")))
                    if (str(sub.get("categoryId")).equals(subId)) return str(sub.get("categoryName"));
        return "";
    }

    private boolean inCategories(Map<String, Object> p, Set<String> ids) {
        for (Object c : (List<?>) p.get("categories")) if (ids.contains(str(c))) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private Object productList(String name, Map<String, String> f) {
        List<Map<String, Object>> found = new ArrayList<>();
        Map<String, Object> reply = ok();
        String key = str(f.get("searchKey")).toLowerCase(Locale.ROOT);
        for (Map<String, Object> p : products) {
            boolean match;
            switch (name) {
                case "cateproductlist": match = inCategories(p, categoryIds(f.get("categoryId"))); break;
                case "authorproductlist": match = ((List<?>) p.get("authors")).stream().anyMatch(a -> str(a).equals(f.get("authorId"))); break;
                case "publisherproductlist": match = str(p.get("publisherId")).equals(f.get("publisherId")); break;
                default: {
                    String in = str(f.get("searchCategories"));
                    String useful = str(f.get("usefulfor"));
                    if (!useful.isEmpty() && !useful.equalsIgnoreCase(str(p.get("productUseful")))) { match = false; break; }
                    if ("author".equals(in)) match = authorNames(p).toLowerCase(Locale.ROOT).contains(key);
                    else if ("publisher".equals(in)) match = str(publisherOf(p).get("publisherName")).toLowerCase(Locale.ROOT).contains(key);
                    else {
                        match = str(p.get("productTitle")).toLowerCase(Locale.ROOT).contains(key) || str(p.get("productISBNRMB")).contains(key);
                        if (!in.isEmpty() && !"all".equals(in)) match = match && inCategories(p, categoryIds(in));
                    }
                }
            }
            if (match) found.add(p);
        }
        if ("authorproductlist".equals(name)) {
            Map<String, Object> a = find(authors, "authorId", f.get("authorId"));
            if (a != null) reply.put("author_row", a);
            reply.put("author_promo", where(where(promos, "on", "author"), "id", f.get("authorId")));
        }
        if ("publisherproductlist".equals(name)) {
            Map<String, Object> pub = find(publishers, "publisherId", f.get("publisherId"));
            if (pub != null) reply.put("publisher_row", pub);
            reply.put("publisher_promo", where(where(promos, "on", "publisher"), "id", f.get("publisherId")));
        }
        // side filters describe everything the list holds before the user's filter
        Map<String, Integer> authorCount = new LinkedHashMap<>();
        Set<String> pubs = new LinkedHashSet<>(), langs = new LinkedHashSet<>(), binds = new LinkedHashSet<>(), cats = new LinkedHashSet<>();
        for (Map<String, Object> p : found) {
            for (Map<String, Object> a : authorsOf(p)) authorCount.merge(str(a.get("authorName")), 1, Integer::sum);
            pubs.add(str(publisherOf(p).get("publisherName")));
            langs.add(str(p.get("productLanguage")));
            binds.add(str(p.get("productFormat")));
            for (Object c : (List<?>) p.get("categories")) cats.add(str(c));
        }
        reply.put("sideFilters", m("author", authorCount.entrySet().stream().map(e -> m("AutName", e.getKey(), "AutCount", e.getValue())).collect(Collectors.toList()),
                "publishers", new ArrayList<>(pubs), "language", new ArrayList<>(langs), "binding", new ArrayList<>(binds),
                "category", cats.stream().map(c -> m("CatName", categoryName(c), "CatId", c)).collect(Collectors.toList())));
        String filterText = str(f.get("filter")).trim();
        if (!filterText.isEmpty()) {
            Map<String, Object> filter = GSON.fromJson(filterText, new TypeToken<Map<String, Object>>() { }.getType());
            found.removeIf(p -> !passes(p, filter));
        }
        Comparator<Map<String, Object>> order = null;
        switch (str(f.get("sortby"))) {
            case "low": order = Comparator.comparingDouble(p -> num(p.get("productPriceNew"))); break;
            case "high": order = Comparator.comparingDouble(p -> -num(p.get("productPriceNew"))); break;
            case "pop": order = Comparator.comparingDouble(p -> -num(p.get("sold"))); break;
            case "year": order = Comparator.comparingDouble(p -> -num(p.get("productYear"))); break;
            default:
        }
        if (order != null) found.sort(order);
        int page = (int) num(f.get("page_no"));
        reply.put("Product_list", found.stream().skip((long) page * PAGE).limit(PAGE).map(this::entry).collect(Collectors.toList()));
        return reply;
    }

    @SuppressWarnings("unchecked")
    private boolean passes(Map<String, Object> p, Map<String, Object> filter) {
        List<String> a = (List<String>) filter.get("author");
        if (a != null && !a.isEmpty() && authorsOf(p).stream().noneMatch(x -> a.contains(str(x.get("authorName"))))) return false;
        List<String> pub = (List<String>) filter.get("Publis");
        if (pub != null && !pub.isEmpty() && !pub.contains(str(publisherOf(p).get("publisherName")))) return false;
        List<String> lang = (List<String>) filter.get("Lang");
        if (lang != null && !lang.isEmpty() && !lang.contains(str(p.get("productLanguage")))) return false;
        List<String> bind = (List<String>) filter.get("Bind");
        if (bind != null && !bind.isEmpty() && !bind.contains(str(p.get("productFormat")))) return false;
        List<String> cat = (List<String>) filter.get("Catlist");
        if (cat != null && !cat.isEmpty() && !inCategories(p, new LinkedHashSet<>(cat))) return false;
        List<?> discount = (List<?>) filter.get("discount");
        if (discount != null && !discount.isEmpty() && num(p.get("productDiscount")) <= 0) return false;
        List<?> stock = (List<?>) filter.get("outofstock");
        if (stock != null && !stock.isEmpty() && num(p.get("productQuantity")) <= 0) return false;
        String price = str(filter.get("price"));
        if (price.contains("-")) {
            String[] range = price.split("-");
            double v = num(p.get("productPriceNew"));
            if (v < num(range[0]) || (!"above".equals(range[1]) && v > num(range[1]))) return false;
        }
        return true;
    }

    private Object suggestions(String box, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("author".equals(box)) {
            for (Map<String, Object> a : authors)
                if (str(a.get("authorName")).toLowerCase(Locale.ROOT).contains(key)) rows.add(m("authorName", a.get("authorName"), "authorId", a.get("authorId")));
        } else if ("publisher".equals(box)) {
            for (Map<String, Object> p : publishers)
                if (str(p.get("publisherName")).toLowerCase(Locale.ROOT).contains(key)) rows.add(m("publisherName", p.get("publisherName"), "publisherId", p.get("publisherId")));
        } else {
            Set<String> ids = box == null || box.isEmpty() || "all".equals(box) ? null : categoryIds(box);
            for (Map<String, Object> p : products)
                if (str(p.get("productTitle")).toLowerCase(Locale.ROOT).contains(key) && (ids == null || inCategories(p, ids)))
                    rows.add(m("productTitle", p.get("productTitle"), "productId", p.get("productId")));
        }
        return ok("suggestion_text", rows.stream().limit(10).collect(Collectors.toList()));
    }

    private Object productDetail(String id) {
        Map<String, Object> p = product(id);
        if (p == null) return failed("No such product");
        Map<String, Object> pub = publisherOf(p);
        Map<String, Object> row = entry(p);
        row.put("productAuthor", authorsOf(p).stream().map(a -> m("authorId", a.get("authorId"), "authorName", a.get("authorName"))).collect(Collectors.toList()));
        row.put("productPublisher", m("publisherId", pub.get("publisherId"), "publisherName", pub.get("publisherName")));
        for (String k : new String[]{"productYear", "productFormat", "productVolume", "productLanguage", "productPages", "productUseful",
                "productISBNRMB", "productDescription", "productExcerpt", "ExcerptShow"}) row.put(k, str(p.get(k)));
        row.put("productUrl", str(p.get("productTitle")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + p.get("productId"));
        row.put("sub_image", list(p.get("sub_image")));
        row.put("review", reviewSummary(p, true));
        row.put("userVendorName", catalog.get("vendor"));
        row.put("sellerUrl", url() + "/cms/seller");
        row.put("productEditions", "");
        row.put("productVolumesType", "");
        List<Map<String, Object>> related = new ArrayList<>();
        for (Object r : (List<?>) p.getOrDefault("related", new ArrayList<>())) related.add(brief(product(r)));
        return ok("Product_Row", row, "Product_Promo", where(where(promos, "on", "product"), "id", p.get("productId")),
                "Product_Related", related, "Product_Frequent", new ArrayList<>());
    }

    private String page(String path) {
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("/cms/offerbooks")) {
            html.append("<h2>Offers</h2><ul>");
            for (Map<String, Object> p : products) {
                if (num(p.get("productDiscount")) <= 0) continue;
                String slug = str(p.get("productTitle")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + p.get("productId");
                html.append("<li><a href=\"/products_details/").append(slug).append("\">").append(p.get("productTitle")).append("</a> ")
                        .append(str(p.get("productDiscount"))).append("% off, by ");
                for (Map<String, Object> a : authorsOf(p)) {
                    String aslug = str(a.get("authorName")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + a.get("authorId");
                    html.append("<a href=\"/author_details/").append(aslug).append("\">").append(a.get("authorName")).append("</a> ");
                }
                html.append("</li>");
            }
            html.append("</ul>");
        } else if (path.equals("/cms/seller")) {
            html.append("<h2>").append(catalog.get("vendor")).append("</h2><p>Books shipped from our own store.</p>");
        } else if (path.startsWith("/cms/")) {
            // Any other CMS path shows the same catalog terms text under a heading made from the
            // path, with underscores turned into spaces, whereas the shop's site serves a separate
            // page for each.
            html.append("<h2>").append(path.substring(5).replace('_', ' ')).append("</h2><p>").append(catalog.get("terms")).append("</p>");
        } else {
            // A product or author page holds nothing but a heading: the title of the product whose
            // id follows the last hyphen of the path, or "Not found". The shop's site shows the
            // whole page instead.
            Map<String, Object> p = product(path.substring(path.lastIndexOf('-') + 1));
            html.append("<h2>").append(p == null ? "Not found" : p.get("productTitle")).append("</h2>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- cart and orders

    private Map<String, Integer> cart(Map<String, Object> u) {
        return carts.computeIfAbsent(str(u.get("userId")), k -> new LinkedHashMap<>());
    }

    private List<Map<String, Object>> cartItems(String json) {
        if (json == null || !json.trim().startsWith("[")) return new ArrayList<>();
        return GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    private List<Map<String, Object>> cartLines(Map<String, Object> u) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart(u).entrySet()) {
            Map<String, Object> p = product(e.getKey());
            Map<String, Object> line = entry(p);
            line.remove("review");
            line.put("cartProductQty", String.valueOf(e.getValue()));
            line.put("cartProductPrice", p.get("productPriceNew"));
            line.put("productrmbamount", fmt(cashbackPerUnit(p)));
            line.put("lable_promo", "");
            line.put("CartpromotionOffer", "");
            line.put("CartProductValue", "0");
            lines.add(line);
        }
        return lines;
    }

    /** The priced cart: lines, per-line shipping ("FALSE" where the pincode is not served) and totals. */
    private Map<String, Object> priced(Map<String, Object> u, String pincode, String shipType) {
        List<Map<String, Object>> addrs = where(addresses, "userId", u.get("userId"));
        if ((pincode == null || pincode.isEmpty()) && !addrs.isEmpty()) pincode = str(addrs.get(0).get("userZipcode"));
        Map<String, Object> ship = find(shipTypes, "ship_type", shipType);
        if (ship == null) ship = shipTypes.get(0);
        Map<String, Object> pin = find(pincodes, "zip", pincode);
        boolean deliverable = pin != null && Boolean.TRUE.equals(pin.get("deliverable"));
        List<Map<String, Object>> lines = cartLines(u);
        List<String> prices = new ArrayList<>();
        double subtotal = 0, shipping = 0, cashback = 0;
        for (Map<String, Object> line : lines) {
            int qty = (int) num(line.get("cartProductQty"));
            subtotal += num(line.get("cartProductPrice")) * qty;
            cashback += num(line.get("productrmbamount")) * qty;
            double charge = num(ship.get("line_charge")) * qty;
            prices.add(deliverable ? fmt(charge) : "FALSE");
            if (deliverable) shipping += charge;
        }
        double order = lines.isEmpty() ? 0 : num(ship.get("order_charge"));
        return m("lines", lines, "prices", prices, "subtotal", subtotal, "shipping", shipping, "order", order, "cashback", cashback,
                "ship", ship, "deliverable", deliverable, "total", subtotal + shipping + order);
    }

    @SuppressWarnings("unchecked")
    private Object checkout(Map<String, Object> u, String pincode, String shipType) {
        if (u == null) return failed("User not found");
        Map<String, Object> pr = priced(u, pincode, shipType);
        List<Map<String, Object>> types = shipTypes.stream().map(s -> m("ship_type", s.get("ship_type"), "lable_type", s.get("lable_type"))).collect(Collectors.toList());
        return ok("user_address", where(addresses, "userId", u.get("userId")), "cart_items", pr.get("lines"), "ship_type_list", m("shiptype", types),
                "ship_charge", m("subtotal", fmt(num(pr.get("subtotal"))), "price", pr.get("prices"), "shipOrderprice", fmt(num(pr.get("order"))),
                        "addDiscount", "0", "addshipping", "0", "UsedCashback2", "0", "addCashback", "0", "Cashback", fmt(num(pr.get("cashback"))),
                        "AppPromoDisplay", "0", "select_ship", ((Map<String, Object>) pr.get("ship")).get("ship_type")));
    }

    @SuppressWarnings("unchecked")
    private Object payment(Map<String, Object> u, Map<String, String> f) {
        if (u == null) return failed("User not found");
        Map<String, Object> address = find(where(addresses, "userId", u.get("userId")), "addressId", f.get("addressId"));
        if (address == null) return failed("Please add your delivery address...");
        Map<String, Object> pr = priced(u, str(address.get("userZipcode")), f.get("shiptype"));
        if (((List<?>) pr.get("lines")).isEmpty()) return failed("Your cart is empty");
        if (!Boolean.TRUE.equals(pr.get("deliverable"))) return failed("Delivery is not available to this pincode");
        Map<String, Object> ship = (Map<String, Object>) pr.get("ship");
        return ok("payment_row", m("totalamount", fmt(num(pr.get("total"))), "shipAmount", fmt(num(pr.get("shipping")) + num(pr.get("order"))),
                "shipTypeDate", "Delivery in " + str(ship.get("days")) + " days", "promodiscount", "0", "promocashback", "0",
                "ordercashback", fmt(num(pr.get("cashback"))), "RMBCase", String.format(Locale.US, "%.2f", walletBalance(u.get("userId"))),
                "RMBCaseUsagepercent", str(catalog.get("wallet_usage_percent")), "publish_key", catalog.get("publish_key"),
                "shipaddress", address.get("addressName") + ", " + address.get("addresLine1") + ", " + address.get("addresLine2") + ", "
                        + address.get("landmark") + ", " + address.get("userCity") + ", " + address.get("userState") + " - " + address.get("userZipcode"),
                "cartItems", String.valueOf(((List<?>) pr.get("lines")).size()), "appoffer", "0", "appofferType", "", "appofferDisplay", "0"));
    }

    @SuppressWarnings("unchecked")
    private Object orderpay(Map<String, Object> u, Map<String, String> f) {
        if (u == null) return failed("User not found");
        Map<String, Object> address = find(where(addresses, "userId", u.get("userId")), "addressId", f.get("addressId"));
        if (address == null) return failed("Please add your delivery address...");
        Map<String, Object> pr = priced(u, str(address.get("userZipcode")), f.get("shiptype"));
        List<Map<String, Object>> lines = (List<Map<String, Object>>) pr.get("lines");
        if (lines.isEmpty()) return failed("Your cart is empty");
        double total = num(pr.get("total"));
        double cap = total * num(catalog.get("wallet_usage_percent")) / 100;
        double walletUsed = num(f.get("rmbcash"));
        if (walletUsed < 0 || walletUsed > walletBalance(u.get("userId")) + 0.005 || walletUsed > cap + 0.005) return failed("This wallet amount can't be used");
        where(orders, "userId", u.get("userId")).stream().filter(o -> "pending".equals(o.get("orderStatus"))).forEach(orders::remove);
        String orderId = newId();
        List<Map<String, Object>> orderLines = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> l = new LinkedHashMap<>(line);
            int qty = (int) num(line.get("cartProductQty"));
            l.put("cartId", newId());
            l.put("cartOrderId", orderId);
            l.put("cartCashbackPrice", fmt(num(line.get("productrmbamount")) * qty));
            l.put("seller_review_ontime", "0");
            orderLines.add(l);
        }
        Map<String, Object> ship = (Map<String, Object>) pr.get("ship");
        Map<String, Object> o = m("orderId", orderId, "orderSKU", "PRD" + orderId, "userId", u.get("userId"), "orderStatus", "pending",
                "orderVendor", "1", "userVendorName", catalog.get("vendor"), "sellerUrl", url() + "/cms/seller", "ticket_sku_id", "",
                "shipType", ship.get("ship_type"), "estimDate", "Delivery in " + str(ship.get("days")) + " days",
                "shippingFirstName", address.get("addressName"), "shippingAddress", address.get("addresLine1"), "shippingAddress2", address.get("addresLine2"),
                "shippingCity", address.get("userCity"), "shippingState", address.get("userState"), "shippingZipCode", address.get("userZipcode"),
                "shippingPhone", address.get("MobileNumber"), "shipping_price", fmt(num(pr.get("shipping")) + num(pr.get("order"))),
                "cartTotalAmount", fmt(num(pr.get("subtotal"))), "extradiscount", "0", "appoffer", "0", "appofferType", "", "appofferDisplay", "0",
                "rmbCase", fmt(walletUsed), "orderTotalAmount", fmt(total), "paidAmount", fmt(total - walletUsed),
                "OrderChashback", fmt(num(pr.get("cashback"))), "razorpayTax", "0", "orderDate", now(), "statusUpdateOn", now(),
                "deliveredDate", "", "cancelledDate", "", "cancelOrderReasons", "", "couriername", "", "trackingid", "",
                "cartItems", String.valueOf(orderLines.size()), "productList", orderLines);
        orders.add(0, o);
        return ok("orderId", orderId, "tamount", fmt(total - walletUsed), "email", u.get("userEmail"), "contact", u.get("userPhone"));
    }

    private Object paymentstatus(Map<String, Object> u, Map<String, String> f) {
        if (u == null) return failed("User not found");
        Map<String, Object> o = where(orders, "userId", u.get("userId")).stream().filter(x -> "pending".equals(x.get("orderStatus"))).findFirst().orElse(null);
        if (o == null) return failed("No order is waiting for payment");
        double toPay = num(o.get("paidAmount"));
        if (Math.abs(num(f.get("payAmount")) - toPay) > 0.005 || (toPay > 0 && str(f.get("payid")).isEmpty())) return failed("The payment does not match your order");
        o.put("orderStatus", "open");
        o.put("orderDate", now());
        o.put("statusUpdateOn", now());
        o.put("paymentId", f.get("payid"));
        double walletUsed = num(o.get("rmbCase"));
        if (walletUsed > 0) wallet.add(m("userId", u.get("userId"), "type", "debit", "orderId", o.get("orderSKU"), "amount", fmt(walletUsed), "date", now()));
        cart(u).clear();
        notify(u.get("userId"), str(o.get("orderSKU")), "Order placed");
        return ok("message", "Your order " + o.get("orderSKU") + " is placed", "orderId", o.get("orderId"));
    }

    /** An order by its id or SKU; of this user, when one is given. */
    private Map<String, Object> order(Map<String, Object> u, String id) {
        for (Map<String, Object> o : orders) {
            if ((str(o.get("orderId")).equals(id) || str(o.get("orderSKU")).equals(id)) && (u == null || str(o.get("userId")).equals(u.get("userId")))) return o;
        }
        return null;
    }

    private Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> view = new LinkedHashMap<>(o);
        view.remove("tracking");
        view.remove("paymentId");
        return view;
    }

    private Object orderHistory(Map<String, Object> u, Map<String, String> f) {
        if (u == null) return failed("User not found");
        List<String> statuses;
        switch (str(f.get("orderType"))) {
            case "past": statuses = Collections.singletonList("delivered"); break;
            case "cancel": statuses = Collections.singletonList("cancelled"); break;
            default: statuses = Arrays.asList("open", "shipped", "cancelrequest");
        }
        int page = (int) num(f.get("page_no"));
        return ok("order_row", where(orders, "userId", u.get("userId")).stream().filter(o -> statuses.contains(str(o.get("orderStatus"))))
                .skip((long) page * PAGE).limit(PAGE).map(this::orderView).collect(Collectors.toList()));
    }

    private Object cancel(Map<String, Object> u, Map<String, String> f) {
        Map<String, Object> o = order(u, f.get("orderId"));
        if (o == null) return failed("Order not found");
        if (!"open".equals(o.get("orderStatus"))) return failed("This order can no longer be cancelled");
        o.put("orderStatus", "cancelled");
        o.put("cancelOrderReasons", f.get("cancelReason"));
        o.put("cancelledDate", now());
        o.put("statusUpdateOn", now());
        double refund = num(o.get("rmbCase")) + num(o.get("paidAmount"));
        if (refund > 0) wallet.add(m("userId", o.get("userId"), "type", "credit", "orderId", o.get("orderSKU"), "reason", "Refund for cancelled order", "amount", fmt(refund), "date", now()));
        notify(o.get("userId"), str(o.get("orderSKU")), "Order cancelled");
        return ok("message", "Your order is cancelled");
    }

    @SuppressWarnings("unchecked")
    private Object returnProcess(Map<String, Object> u, Map<String, String> f) {
        Map<String, Object> o = order(u, f.get("orderId"));
        if (o == null) return failed("Order not found");
        if (!"delivered".equals(o.get("orderStatus")) || !"1".equals(o.get("razorpayTax"))) return failed("This order can't be returned");
        List<Map<String, Object>> asked = cartItems(f.get("arrcartId"));
        if (asked.isEmpty()) return failed("Please select the items to return");
        for (Map<String, Object> a : asked) {
            Map<String, Object> line = find((List<Map<String, Object>>) o.get("productList"), "cartId", a.get("cartId"));
            if (line == null) return failed("Item not found in this order");
            int qty = Math.max(1, Math.min((int) num(a.get("RetunProductQty")), (int) num(line.get("cartProductQty"))));
            line.put("ReturnResons", a.get("ReturnResons"));
            line.put("Returndescription", a.get("Returndescription"));
            line.put("returnQty", String.valueOf(qty));
            line.put("returnStatus", "returns");
            line.put("returnAmount", fmt(num(line.get("cartProductPrice")) * qty));
            line.put("seller_review_ontime", "0");
        }
        o.put("RetStatusDate", now());
        notify(o.get("userId"), str(o.get("orderSKU")), "Return requested");
        return ok("message", "Your return request is submitted");
    }

    @SuppressWarnings("unchecked")
    private Object orderReturns(Map<String, Object> u) {
        if (u == null) return failed("User not found");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : where(orders, "userId", u.get("userId"))) {
            List<Map<String, Object>> returned = ((List<Map<String, Object>>) o.get("productList")).stream()
                    .filter(l -> l.get("returnStatus") != null).collect(Collectors.toList());
            if (returned.isEmpty()) continue;
            Map<String, Object> view = orderView(o);
            view.remove("productList");
            view.put("cartItemsList", returned);
            out.add(view);
        }
        return ok("return_order", out);
    }

    // ---------------------------------------------------------------- addresses, tickets, reviews

    private Object saveAddress(Map<String, String> f) {
        Map<String, Object> u = users.get(str(f.get("userList_Id")));
        if (u == null) return failed("User not found");
        String[] keys = {"addressName", "addresLine1", "addresLine2", "landmark", "userZipcode", "userCity", "userState", "MobileNumber"};
        Map<String, Object> a = find(where(addresses, "userId", u.get("userId")), "addressId", f.get("addressId"));
        if (a == null) {
            a = m("addressId", newId(), "userId", u.get("userId"));
            addresses.add(a);
        }
        for (String k : keys) a.put(k, str(f.get(k)));
        return ok("message", "Address was successfully saved.");
    }

    private Object openTicket(Map<String, Object> u, Map<String, String> f, Map<String, byte[]> files) {
        if (u == null) return failed("User not found");
        Map<String, Object> t = find(where(tickets, "userId", u.get("userId")), "ticket_order_id", f.get("orderId"));
        if (t == null) {
            t = m("ticket_sku_id", "TKT" + newId(), "userId", u.get("userId"), "ticket_order_id", f.get("orderId"), "orderVendor", f.get("ticket_vendor"),
                    "ticket_subject", f.get("subject"), "ticket_status", "Open", "ticket_added", now());
            tickets.add(0, t);
            Map<String, Object> o = order(u, f.get("orderId"));
            if (o != null) o.put("ticket_sku_id", t.get("ticket_sku_id"));
        }
        String attachment = "";
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            attachment = newId() + "_" + f.get(e.getKey() + ".filename").replaceAll("[^A-Za-z0-9._-]", "_");
            docs.put(attachment, e.getValue());
        }
        messages.add(m("ticket_sku_id", t.get("ticket_sku_id"), "ticket_msg_from", "User", "ticket_message", f.get("message"),
                "ticket_updated", now(), "ticket_Attachement", attachment, "ticket_last_admin_replied", ""));
        return ok("message", "Your message is sent");
    }

    @SuppressWarnings("unchecked")
    private Object reviewList(Map<String, Object> u, Map<String, String> f) {
        if (u == null) return failed("User not found");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> fromOrders = new ArrayList<>();
        if ("past".equals(f.get("reviewType"))) {
            for (Map<String, Object> r : where(reviews, "userId", u.get("userId"))) {
                Map<String, Object> row = entry(product(r.get("productId")));
                row.put("review_rating", r.get("Rewiewrating"));
                row.put("review_message", r.get("RewiewDescribe"));
                row.put("seller_review_rating", str(r.get("Sellerrating")).isEmpty() ? "0" : r.get("Sellerrating"));
                row.put("seller_review_describeseller", r.get("describeseller"));
                row.put("seller_review_ontime", r.get("ontime"));
                row.put("seller_review_packaging", r.get("packaging"));
                row.put("seller_review_desproduct", r.get("desproduct"));
                row.put("seller_review_customerservice", r.get("customerservice"));
                rows.add(row);
            }
        } else {
            Set<String> seen = new LinkedHashSet<>();
            for (Map<String, Object> o : where(orders, "userId", u.get("userId"))) {
                if (!"delivered".equals(o.get("orderStatus"))) continue;
                for (Map<String, Object> l : (List<Map<String, Object>>) o.get("productList")) {
                    String pid = str(l.get("productId"));
                    if (find(where(reviews, "userId", u.get("userId")), "productId", pid) == null && seen.add(pid)) {
                        rows.add(entry(product(pid)));
                        if (!fromOrders.contains(o)) fromOrders.add(o);
                    }
                }
            }
        }
        int page = (int) num(f.get("page_no"));
        return ok("review_list", rows.stream().skip((long) page * PAGE).limit(PAGE).collect(Collectors.toList()),
                "order_row", fromOrders.stream().map(this::orderView).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- operators

    @SuppressWarnings("unchecked")
    private Object admin(String name, Map<String, String> f) {
        if ("ticket_reply".equals(name)) {
            Map<String, Object> t = find(tickets, "ticket_sku_id", f.get("ticketId"));
            if (t == null) return failed("Ticket not found");
            String attachment = docs.containsKey(f.get("attachment")) ? f.get("attachment") : "";
            messages.add(m("ticket_sku_id", t.get("ticket_sku_id"), "ticket_msg_from", "Admin", "ticket_message", f.get("message"),
                    "ticket_updated", now(), "ticket_Attachement", attachment, "ticket_last_admin_replied", now()));
            if (f.get("status") != null) t.put("ticket_status", f.get("status"));
            return ok();
        }
        if (!"order_status".equals(name)) return failed("Unknown operator call");
        Map<String, Object> o = order(null, f.get("orderId"));
        if (o == null) return failed("Order not found");
        String status = f.get("status");
        o.put("orderStatus", status);
        o.put("statusUpdateOn", now());
        if ("shipped".equals(status)) {
            // The shipment is made up on the spot from a waybill built from the order id, a fixed
            // courier name and one pickup scan dated now at the catalog's warehouse. The shop's
            // service instead reports the scans the courier has actually made.
            String awb = "AWB" + o.get("orderId");
            o.put("couriername", "Bluedart");
            o.put("trackingid", awb);
            List<Map<String, Object>> scans = new ArrayList<>();
            scans.add(m("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()),
                    "status_detail", "Shipment picked up", "location", catalog.get("warehouse")));
            o.put("tracking", m("current_status", "In transit", "from", catalog.get("warehouse"), "to", o.get("shippingCity"),
                    "time", scans.get(0).get("time"), "awbno", awb, "carrier", "Bluedart", "pickupdate", scans.get(0).get("time"), "scan", scans));
            notify(o.get("userId"), str(o.get("orderSKU")), "Order shipped");
        } else if ("delivered".equals(status)) {
            o.put("deliveredDate", now());
            o.put("razorpayTax", "1");
            for (Map<String, Object> l : (List<Map<String, Object>>) o.get("productList")) l.put("seller_review_ontime", "1");
            if (o.get("tracking") != null) ((Map<String, Object>) o.get("tracking")).put("current_status", "Delivered");
            double cashback = num(o.get("OrderChashback"));
            if (cashback > 0) wallet.add(m("userId", o.get("userId"), "type", "credit", "orderId", o.get("orderSKU"), "reason", "Cashback on order", "amount", fmt(cashback), "date", now()));
            notify(o.get("userId"), str(o.get("orderSKU")), "Order delivered");
        }
        return ok();
    }
}
