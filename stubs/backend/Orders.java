// Stand-in for the app's backend: pay and recharge orders. Orders are priced from the catalogue
// and stay unpaid; only a test's own call (/test/pay, /test/recharge) or coins bought that way
// pay them, and only a paid order grants what it sells (VIP days, rights, packages, works).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class Orders {

    static final int WORKS_TYPE_VIP = 5;
    static final int WORKS_TYPE_SENIOR_SPEAKER = 10;
    static final int WORKS_TYPE_PACKAGE = 13;
    static final int WORKS_TYPE_H5 = 8;
    static final long DAY = 24L * 3600 * 1000;

    private Orders() {
    }

    static JSONObject call(Store store, String ep, JSONObject user, JSONObject d) {
        String uid = user.getString("id");
        switch (ep) {
            case "pay_order_gen":
                return gen(store, user, d);
            case "pay_order_detail":
            case "delay_pay_order_detail":
                return detail(store, order(store, uid, "id", MobileApi.str(d, "pay_order_id")));
            case "pay_order_price_re_cal":
                return detail(store, order(store, uid, "order_no", MobileApi.str(d, "order_no")));
            case "pay_order_list":
            case "delay_pay_order_list": {
                String status = "delay_pay_order_list".equals(ep) ? "0" : d.getString("order_status") != null ? d.getString("order_status") : "1";
                List<JSONObject> list = MobileApi.filter(MobileApi.mine(store.payOrders, uid), "order_status", status);
                JSONArray types = MobileApi.array(d, "works_types");
                list.removeIf(o -> !types.isEmpty() && !types.contains(o.getString("works_type")));
                return new MobileApi(store).pageOf(d, "payOrders", list);
            }
            case "pay_order_cancel": {
                JSONObject order = order(store, uid, "id", MobileApi.str(d, "pay_order_id"));
                if (order.getIntValue("order_status") == 0) {
                    order.put("order_status", 2);
                }
                return null;
            }
            case "pay_order_coins_confirm": {
                JSONObject order = order(store, uid, "id", MobileApi.str(d, "pay_order_id"));
                int amount = order.getIntValue("real_amount");
                if (order.getIntValue("order_status") != 1) {
                    if (user.getIntValue("coins") < amount) {
                        throw new MobileApi.Fail(MobileApi.NOT_PAID, "金币余额不足");
                    }
                    user.put("coins", user.getIntValue("coins") - amount);
                    order.put("pay_type", 3);
                    paid(store, order);
                }
                return MobileApi.obj("payOrder", order);
            }
            case "pay_order_qry_message": {
                JSONObject order = target(store, uid, d, "order_no", MobileApi.str(d, "order_no"));
                if (order.getIntValue(order.containsKey("recharge_no") ? "recharge_status" : "order_status") != 1) {
                    throw new MobileApi.Fail(MobileApi.NOT_PAID, "订单未支付");
                }
                return null;
            }
            case "pay_order_prepayment": {
                JSONObject order = target(store, uid, d, "id", MobileApi.str(d, "target"));
                return MobileApi.obj("callback_url", store.base + "/pay/callback?order_no=" + orderNo(order));
            }
            case "app_alipay_no": {
                String no = MobileApi.str(d, "out_trade_no");
                // The sign is an MD5 of the trade number alone, whereas an Alipay app order string
                // is signed over all of its parameters with the merchant's private key.
                return MobileApi.obj("app_alipay_no", "out_trade_no=" + no + "&subject=" + d.getString("subject") + "&sign=" + Crypto.md5Hex(no));
            }
            case "app_weixin_pry_info": {
                JSONObject order = target(store, uid, d, "id", MobileApi.str(d, "target"));
                JSONObject info = new JSONObject(true);
                info.put("appid", "standin");
                info.put("partnerid", "standin");
                info.put("prepayid", "prepay" + orderNo(order));
                info.put("package", "Sign=WXPay");
                info.put("noncestr", store.newSecret());
                info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign covers only the order number, and appid and partnerid are fixed
                // strings, whereas WeChat Pay signs all of the app payment fields with the
                // merchant's key.
                info.put("sign", Crypto.md5Hex(orderNo(order)));
                return MobileApi.obj("appWeiXinPayInfo", info);
            }
            case "recharge_order_gen":
                return MobileApi.obj("rechargeOrder", rechargeGen(store, user, d));
            case "recharge_order_detail":
                return MobileApi.obj("rechargeOrder", MobileApi.require(Store.findIn(MobileApi.mine(store.rechargeOrders, uid), "id",
                        MobileApi.str(d, "recharge_order_id")), "recharge order"));
            case "recharge_order_list":
                return new MobileApi(store).pageOf(d, "rechargeOrders", MobileApi.mine(store.rechargeOrders, uid));
            case "recharge_order_total_coins":
                return MobileApi.obj("total", user.getIntValue("coins"));
            default:
                throw new MobileApi.Fail(MobileApi.BAD_REQUEST, "unknown endpoint " + ep);
        }
    }

    private static JSONObject gen(Store store, JSONObject user, JSONObject d) {
        MobileApi api = new MobileApi(store);
        String uid = user.getString("id");
        int worksType = MobileApi.num(d, "works_type");
        String worksId = d.getString("works_id");
        int real;
        int source;
        JSONArray speakers = new JSONArray();
        if (worksType == WORKS_TYPE_VIP || worksType == WORKS_TYPE_SENIOR_SPEAKER) {
            JSONObject price = MobileApi.require(store.find(worksType == WORKS_TYPE_VIP ? "vip_prices" : "senior_speaker_prices",
                    "id", worksId), "vip price");
            real = price.getIntValue("real_amount");
            source = price.getIntValue("source_amount");
        } else if (worksType == WORKS_TYPE_PACKAGE) {
            JSONObject option = MobileApi.require(packageOption(store, worksId), "package price");
            real = store.isVip(user) ? option.getIntValue("vipPrice") : option.getIntValue("price");
            source = option.getIntValue("originPrice");
        } else {
            real = 0;
            for (Object o : MobileApi.array(d, "pay_order_speakers")) {
                JSONObject s = (JSONObject) o;
                JSONObject speaker = store.find("speakers", "speaker_no", s.getString("speaker_id"));
                if (speaker != null) {
                    String content = s.getString("content");
                    JSONObject p = api.price(speaker, content != null ? MobileApi.length(content) : s.getIntValue("total_words"), user);
                    s.put("real_amount", p.getIntValue("real_amount"));
                    s.put("source_amount", p.getIntValue("source_amount"));
                    s.put("speaker_name", speaker.getString("speaker_name"));
                    s.put("speaker_poster", speaker.getString("img_url"));
                    real += p.getIntValue("real_amount");
                }
                speakers.add(s);
            }
            JSONObject work = worksId == null ? null : Store.findIn(MobileApi.mine(store.works, uid), "id", worksId);
            JSONObject video = worksId == null ? null : Store.findIn(MobileApi.mine(store.videoWorks, uid), "id", worksId);
            if (work != null) {
                real = work.getIntValue("pay_amount");
            } else if (video != null) {
                // gen_type 2: made at an idle time, at the chosen level's discount_amount where it has one
                JSONObject level = MobileApi.num(d, "gen_type") != 2 ? null : Store.findIn(MobileApi.filter(
                        store.list("video_prices"), "template_id", video.getString("template_id")), "level", d.getString("level"));
                real = level != null && level.getIntValue("discount_amount") >= 0 ? level.getIntValue("discount_amount") : video.getIntValue("pay_amount");
            }
            if (worksType == WORKS_TYPE_H5 && MobileApi.num(d, "del_end_page") == 1) {
                // a DIY page without the app's end page costs the catalogue's last_page_price
                real += JSON.parseObject(store.catalogue.getJSONObject("app_base_config").getString("ext8_field"))
                        .getIntValue("last_page_price");
            }
            source = real;
        }
        JSONObject order = new JSONObject(true);
        String id = store.newId();
        order.put("id", id);
        order.put("order_no", "P" + id);
        order.put("order_name", d.getString("order_name"));
        order.put("user_id", uid);
        order.put("works_id", worksId);
        order.put("works_type", worksType);
        order.put("gen_type", MobileApi.num(d, "gen_type"));
        order.put("gen_status", 0);
        order.put("pay_type", MobileApi.num(d, "pay_type"));
        order.put("sn", d.getString("sn"));
        order.put("source_type", MobileApi.num(d, "source_type"));
        order.put("scene_no", MobileApi.num(d, "scene_no"));
        order.put("real_amount", real);
        order.put("pay_amount", real);
        order.put("source_amount", source);
        order.put("audio_real_amount", real);
        order.put("total_words", 0);
        order.put("order_status", 0);
        order.put("pay_no", "");
        order.put("pay_time", 0);
        order.put("create_at", System.currentTimeMillis());
        store.payOrders.add(0, order);
        for (List<JSONObject> list : List.of(store.works, store.videoWorks)) {
            JSONObject w = worksId == null ? null : Store.findIn(MobileApi.mine(list, uid), "id", worksId);
            if (w != null) {
                w.put("order_id", id);
            }
        }
        if (real == 0) {
            paid(store, order);
        }
        JSONObject body = MobileApi.obj("payOrder", order);
        body.put("payOrderSpeakers", speakers);
        body.put("payDiscounts", discounts(order));
        body.put("orderCommonSpeakers", new JSONArray());
        body.put("activityTip", "");
        return body;
    }

    private static JSONObject detail(Store store, JSONObject order) {
        JSONObject body = MobileApi.obj("payOrder", order);
        body.put("payDiscounts", discounts(order));
        body.put("orderCommonSpeakers", new JSONArray());
        JSONObject work = Store.findIn(store.works, "id", order.getString("works_id"));
        if (work != null) {
            body.put("speaker", store.find("speakers", "speaker_no", work.getString("speaker_no")));
        }
        return body;
    }

    /** One discount per pay source (1 Alipay, 2 WeChat, 3 coins): no source lowers the price. */
    private static JSONArray discounts(JSONObject order) {
        JSONArray discounts = new JSONArray();
        for (int source = 1; source <= 3; source++) {
            JSONObject discount = new JSONObject(true);
            discount.put("discount_source", source);
            discount.put("amount", order.getIntValue("source_amount"));
            discount.put("pay_amount", order.getIntValue("real_amount"));
            discounts.add(discount);
        }
        return discounts;
    }

    private static JSONObject order(Store store, String uid, String field, String value) {
        return MobileApi.require(Store.findIn(MobileApi.mine(store.payOrders, uid), field, value), "order");
    }

    /** The order a pay call names: a recharge order when its pay_source is 1, else a pay order. */
    private static JSONObject target(Store store, String uid, JSONObject d, String field, String value) {
        if (MobileApi.num(d, "pay_source") == 1) {
            return MobileApi.require(Store.findIn(MobileApi.mine(store.rechargeOrders, uid),
                    "order_no".equals(field) ? "recharge_no" : field, value), "recharge order");
        }
        return order(store, uid, field, value);
    }

    private static String orderNo(JSONObject order) {
        return order.containsKey("recharge_no") ? order.getString("recharge_no") : order.getString("order_no");
    }

    private static JSONObject packageOption(Store store, String optionId) {
        for (JSONObject pack : store.list("packages")) {
            JSONArray options = pack.getJSONArray("priceOptions");
            for (int i = 0; options != null && i < options.size(); i++) {
                if (String.valueOf(options.getJSONObject(i).get("id")).equals(optionId)) {
                    JSONObject option = options.getJSONObject(i);
                    option.put("packageId", pack.getIntValue("id"));
                    return option;
                }
            }
        }
        return null;
    }

    /** Marks an order paid and grants what it sells. */
    static void paid(Store store, JSONObject order) {
        if (order.getIntValue("order_status") == 1) {
            return;
        }
        order.put("order_status", 1);
        order.put("gen_status", 1);
        order.put("pay_time", System.currentTimeMillis());
        order.put("pay_no", "T" + order.getString("id"));
        JSONObject user = store.users.get(order.getString("user_id"));
        String worksId = order.getString("works_id");
        switch (order.getIntValue("works_type")) {
            case WORKS_TYPE_VIP: {
                JSONObject price = store.find("vip_prices", "id", worksId);
                addVipDays(user, price.getIntValue("vip_time") + price.getIntValue("send_time"));
                break;
            }
            case WORKS_TYPE_SENIOR_SPEAKER: {
                JSONObject price = store.find("senior_speaker_prices", "id", worksId);
                JSONObject right = new JSONObject(true);
                long now = System.currentTimeMillis();
                right.put("common_id", price.getIntValue("common_id"));
                right.put("start_at", now);
                right.put("end_at", now + price.getIntValue("vip_time") * DAY);
                add(user, "senior_rights", right);
                break;
            }
            case WORKS_TYPE_PACKAGE: {
                JSONObject option = packageOption(store, worksId);
                JSONObject owned = new JSONObject(true);
                long now = System.currentTimeMillis();
                owned.put("packageId", option.getIntValue("packageId"));
                owned.put("startTime", now);
                owned.put("endTime", now + 365 * DAY);
                add(user, "packages", owned);
                break;
            }
            default: {
                JSONObject work = Store.findIn(store.works, "id", worksId);
                if (work != null) {
                    work.put("fee_status", 1);
                    Works.settle(store, work);
                }
                JSONObject video = Store.findIn(store.videoWorks, "id", worksId);
                if (video != null) {
                    video.put("synth_status", Works.SYNTH_DONE);
                }
            }
        }
    }

    static void addVipDays(JSONObject user, int days) {
        long now = System.currentTimeMillis();
        long start = Math.max(now, user.getLongValue("vip_end_at"));
        if (user.getLongValue("vip_start_at") == 0 || user.getLongValue("vip_end_at") < now) {
            user.put("vip_start_at", now);
        }
        user.put("vip_end_at", start + days * DAY);
    }

    private static void add(JSONObject user, String key, JSONObject item) {
        JSONArray list = user.getJSONArray(key);
        if (list == null) {
            user.put(key, list = new JSONArray());
        }
        list.add(item);
    }

    private static JSONObject rechargeGen(Store store, JSONObject user, JSONObject d) {
        JSONObject template = MobileApi.require(store.find("recharge_templates", "id", d.getString("recharge_template_id")), "template");
        JSONObject order = new JSONObject(true);
        String id = store.newId();
        order.put("id", id);
        order.put("recharge_no", "R" + id);
        order.put("user_id", user.getString("id"));
        order.put("coins", template.getIntValue("coins"));
        order.put("real_amount", template.getIntValue("real_amount"));
        order.put("source_amount", template.getIntValue("source_amount"));
        order.put("pay_amount", template.getIntValue("real_amount"));
        order.put("pay_type", MobileApi.num(d, "pay_type"));
        order.put("sn", d.getString("sn"));
        order.put("recharge_status", 0);
        order.put("pay_no", "");
        order.put("pay_time", 0);
        order.put("create_at", System.currentTimeMillis());
        store.rechargeOrders.add(0, order);
        return order;
    }

    /** Marks a recharge order paid and credits its coins. */
    static void rechargePaid(Store store, JSONObject order) {
        if (order.getIntValue("recharge_status") == 1) {
            return;
        }
        order.put("recharge_status", 1);
        order.put("pay_time", System.currentTimeMillis());
        order.put("pay_no", "T" + order.getString("id"));
        order.put("status_at", System.currentTimeMillis());
        JSONObject user = store.users.get(order.getString("user_id"));
        user.put("coins", user.getIntValue("coins") + order.getIntValue("coins"));
        order.put("surplus_coins", user.getIntValue("coins"));
    }
}
