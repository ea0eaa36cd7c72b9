package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server paths: the pay paths (issue 8). It stands in for the game's pay server: products
 * with their prices and pay types, orders, each user's diamonds and paid total are kept in memory.
 * An order stays "process" until the store's payment notice arrives, which a run or test hands over
 * with {@link #storeNotice}. Replies are {"result":{"code":0,"info":..., ...}}; charge and consume
 * replies carry a top-level "cmd".
 */
public class PayRoutes {

    /** A product: its price in yuan, the diamonds it gives (or costs, for a consume) and its pay types. */
    static class Product {
        final String price;
        final int diamonds;
        final JsonArray types;

        Product(String price, int diamonds, JsonArray types) {
            this.price = price;
            this.diamonds = diamonds;
            this.types = types;
        }
    }

    static class Order {
        final String id;
        final String userId;
        final String prodId;
        final String chargeType;
        final boolean mustcharge;
        volatile String action = "process";
        volatile String info = "订单处理中";

        Order(String id, String userId, String prodId, String chargeType, boolean mustcharge) {
            this.id = id;
            this.userId = userId;
            this.prodId = prodId;
            this.chargeType = chargeType;
            this.mustcharge = mustcharge;
        }
    }

    private static final Map<String, Product> products = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Map<String, Integer> diamonds = new ConcurrentHashMap<>();
    private static final Map<String, Double> paid = new ConcurrentHashMap<>();
    private static final AtomicInteger orderSeq = new AtomicInteger();
    /** A user's paid total may not pass this many yuan; below 0 there is no limit. */
    private static volatile double payLimit = -1;

    /** Products not in the table: 6 yuan, 60 diamonds, the store's own pay type. */
    private static final Product DEFAULT = new Product("6", 60, types(type("xiaomi.common", 1, false)));

    static {
        // the diamond list; the larger pack also offers scan-to-pay, which the choice dialog shows
        product("diamond.60", "6", 60, type("xiaomi.common", 1, false));
        product("diamond.300", "30", 300, type("xiaomi.common", 2, true), type("xiaomi.common.code", 1, false));
    }

    static void register(StubServer server) {
        server.route("open/v4/pay/charge", PayRoutes::charge);
        server.route("open/v4/pay/consume", PayRoutes::consume);
        // buyCoinDirect's diamond purchase takes the same fields
        server.route("open/v3/pay/consume", PayRoutes::consume);
        server.route("open/v4/pay/order", r -> order(r.params()));
        server.route("open/v3/pay/querystatus", PayRoutes::querystatus);
        server.route("open/v3/pay/cancelorder", PayRoutes::cancelorder);
        server.route("open/v3/pay/diamondlist", PayRoutes::diamondlist);
        server.route("open/v3/pay/buyDiamond", PayRoutes::buyDiamond);
        server.route("open/v3/pay/request", PayRoutes::request);
    }

    /** Configures a product's price, diamonds and pay types. */
    public static void product(String prodId, String price, int diamondCount, JsonObject... payTypes) {
        products.put(prodId, new Product(price, diamondCount, types(payTypes)));
    }

    /** One pay type of a product. */
    public static JsonObject type(String paytype, int isDefault, boolean switchPay) {
        JsonObject type = new JsonObject();
        type.addProperty("paytype", paytype);
        type.addProperty("isDefault", isDefault);
        type.addProperty("switchPay", switchPay);
        return type;
    }

    /** Sets a user's diamonds. */
    public static void diamonds(String userId, int count) {
        diamonds.put(String.valueOf(userId), count);
    }

    /** Sets the most a user may pay in all; below 0 there is no limit. */
    public static void payLimit(double yuan) {
        payLimit = yuan;
    }

    /**
     * The store's payment notice for an order: "success" settles it (a charge adds the product's
     * diamonds, a charge for a consume buys the item), "fail" fails it.
     */
    public static void storeNotice(String platformOrderId, String action) {
        Order order = orders.get(platformOrderId);
        if (order == null || !"process".equals(order.action)) {
            return;
        }
        if ("success".equals(action)) {
            Product product = product(order.prodId);
            paid.merge(order.userId, Double.parseDouble(product.price), Double::sum);
            if (!order.mustcharge) {
                diamonds.merge(order.userId, product.diamonds, Integer::sum);
            }
            order.info = "支付成功";
        } else {
            order.info = "支付失败";
        }
        order.action = action;
    }

    private static Product product(String prodId) {
        return products.getOrDefault(prodId, DEFAULT);
    }

    private static JsonArray types(JsonObject... payTypes) {
        JsonArray array = new JsonArray();
        for (JsonObject type : payTypes) {
            array.add(type);
        }
        return array;
    }

    private static StubServer.Response charge(StubServer.Request request) {
        return chargeReply(request.params());
    }

    /** The pay types of the product asked for, or an error when no product is named. */
    private static StubServer.Response chargeReply(Map<String, String> p) {
        String prodId = p.getOrDefault("prodId", "");
        JsonObject result;
        if (prodId.isEmpty()) {
            result = result(1, "商品不存在");
        } else {
            Product product = product(prodId);
            result = result(0, "");
            result.addProperty("prodId", prodId);
            result.addProperty("prodName", p.getOrDefault("prodName", prodId));
            result.addProperty("prodCount", count(p));
            result.addProperty("prodPrice", product.price);
            result.addProperty("appInfo", p.getOrDefault("prodOrderId", ""));
            result.add("payType", product.types);
        }
        return reply("charge", result);
    }

    /** Consumes the product's diamonds when the user has them, else answers with a charge. */
    private static StubServer.Response consume(StubServer.Request request) {
        Map<String, String> p = request.params();
        String userId = String.valueOf(p.get("userId"));
        String prodId = p.getOrDefault("prodId", "");
        int cost = product(prodId).diamonds * count(p);
        synchronized (diamonds) {
            int have = diamonds.getOrDefault(userId, 0);
            if (prodId.isEmpty() || have < cost) {
                return chargeReply(p);
            }
            diamonds.put(userId, have - cost);
            JsonObject result = result(0, "");
            result.addProperty("prodId", prodId);
            result.addProperty("prodCount", count(p));
            result.addProperty("consumeCoin", cost);
            result.addProperty("leftCoin", have - cost);
            return reply("consume", result);
        }
    }

    /** Creates an order for the product and pay type, unless the user's pay limit is reached. */
    private static StubServer.Response order(Map<String, String> p) {
        String userId = String.valueOf(p.get("userId"));
        String prodId = p.getOrDefault("prodId", "");
        Product product = product(prodId);
        if (payLimit >= 0 && paid.getOrDefault(userId, 0.0) + Double.parseDouble(product.price) > payLimit) {
            return reply(null, result(30302, "已达充值限额"));
        }
        String chargeType = p.getOrDefault("chargeType", "");
        Order order = new Order(String.format("PO%06d", orderSeq.incrementAndGet()), userId, prodId, chargeType,
                "1".equals(p.get("mustcharge")));
        orders.put(order.id, order);
        JsonObject chargeData = new JsonObject();
        chargeData.addProperty("productId", prodId);
        JsonObject result = result(0, "");
        result.addProperty("platformOrderId", order.id);
        result.addProperty("chargeType", chargeType);
        result.addProperty("appInfo", p.getOrDefault("prodOrderId", ""));
        result.addProperty("buttonName", p.getOrDefault("prodName", prodId));
        result.addProperty("chargeTotal", product.price);
        result.addProperty("diamondCount", product.diamonds);
        result.add("chargeData", chargeData);
        result.addProperty("leftCoin", diamonds.getOrDefault(userId, 0));
        result.addProperty("consumeCoin", order.mustcharge ? product.diamonds : 0);
        return reply(null, result);
    }

    /** What the server knows of the order: "process", "success" or "fail"; an unknown order is an error. */
    private static StubServer.Response querystatus(StubServer.Request request) {
        Order order = orders.get(String.valueOf(request.params().get("platformOrderId")));
        if (order == null) {
            return reply(null, result(1, "订单不存在"));
        }
        JsonObject result = result(0, order.info);
        result.addProperty("action", order.action);
        result.addProperty("content", "订单号 " + order.id);
        return reply(null, result);
    }

    /** Cancels an order that is still open; the reason is kept as it came. */
    private static StubServer.Response cancelorder(StubServer.Request request) {
        Map<String, String> p = request.params();
        Order order = orders.get(String.valueOf(p.get("platformOrderId")));
        if (order == null) {
            return reply(null, result(1, "订单不存在"));
        }
        if ("process".equals(order.action)) {
            order.action = "fail";
            order.info = "订单已取消(" + p.get("reason") + ") " + p.getOrDefault("errInfo", "");
        }
        return reply(null, result(0, order.info));
    }

    /** The configured products that give diamonds. */
    private static StubServer.Response diamondlist(StubServer.Request request) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Product> e : products.entrySet()) {
            if (e.getValue().diamonds > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("diamondId", e.getKey());
                item.addProperty("diamondCount", e.getValue().diamonds);
                item.addProperty("diamondPrice", e.getValue().price);
                list.add(item);
            }
        }
        JsonObject result = result(0, "");
        result.add("diamonds", list);
        return reply(null, result);
    }

    /** An order for diamonds: the same as an order of that diamond product. */
    private static StubServer.Response buyDiamond(StubServer.Request request) {
        Map<String, String> p = request.params();
        p.put("prodId", p.getOrDefault("diamondId", ""));
        p.put("prodName", p.getOrDefault("diamondName", ""));
        return order(p);
    }

    /** A pay request for an order: answers the order and its state. */
    private static StubServer.Response request(StubServer.Request request) {
        Order order = orders.get(String.valueOf(request.params().get("platformOrderId")));
        if (order == null) {
            return reply(null, result(1, "订单不存在"));
        }
        JsonObject result = result(0, order.info);
        result.addProperty("platformOrderId", order.id);
        result.addProperty("chargeType", order.chargeType);
        result.addProperty("action", order.action);
        return reply(null, result);
    }

    private static int count(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("prodCount", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonObject result(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        return result;
    }

    private static StubServer.Response reply(String cmd, JsonObject result) {
        JsonObject json = new JsonObject();
        if (cmd != null) {
            json.addProperty("cmd", cmd);
        }
        json.add("result", result);
        return StubServer.Response.json(json.toString());
    }
}
