/*
 * Stands in for the backend's merchant endpoints (merchDrainage/..., merchant favourites): merchants near a point,
 * their red-envelope campaigns, red codes for a spend and their redemption by scanning (see StubServer).
 */
package stubserver;

import stubserver.StubServer.M;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class Merchants {

    static void init() {
        open("merchDrainage/merchTypeList", r -> ok(r.s.t("merchTypes")));
        open("merchDrainage/merchList", r -> {
            String type = r.p("merchType"), key = r.p("searchText");
            List<M> l = new ArrayList<>();
            for (M u : r.s.all("users", x -> x.s("seniorFlag").equals("2") && !x.s("merchType").isEmpty())) {
                if (!type.isEmpty() && !type.equals(u.s("merchType"))) continue;
                if (!key.isEmpty() && !(u.s("nickName") + u.s("address") + u.s("merDesc")).contains(key)) continue;
                l.add(merch(r, u));
            }
            if (r.p("sortKey").equals("redAmt")) l.sort((a, b) -> dec(b.s("maxAmt")).compareTo(dec(a.s("maxAmt"))));
            else l.sort((a, b) -> Double.compare(Double.parseDouble(a.s("distance")), Double.parseDouble(b.s("distance"))));
            return ok(page(l, r));
        });
        open("merchDrainage/checkIsExistAgent", r -> {
            for (M a : r.s.t("agents")) {
                double d = metres(r.p("lat"), r.p("lon"), a.s("lat"), a.s("lon"));
                if (d >= 0 && d <= dec(a.s("radius")).doubleValue() * 1000) return ok("该区域已有代理", a.s("name"));
            }
            return fail("该区域暂无代理");
        });
        open("merchDrainage/merchDetail", r -> {
            M u = r.s.user(r.p("merchId"));
            if (u == null || u.s("merchType").isEmpty()) return fail("商家不存在");
            M v = merch(r, u);
            v.put("tel", u.s("tel"));
            v.put("merDesc", u.s("merDesc"));
            M d = live(r.s, u.s("id"));
            v.put("merchantDrainageRedbag", d == null ? M.of("description", "", "maxAmt", "0.00", "sjTotalNum", "0", "redbagDtls", new ArrayList<>())
                    : detail(r.s, d));
            return ok(v);
        });
        on("user/myFavMerchList", r -> {
            List<M> l = new ArrayList<>();
            for (M f : newest(r.s.all("merchFavs", x -> x.s("userId").equals(r.uid())))) {
                M u = r.s.user(f.s("merchId"));
                if (u != null) l.add(M.of("id", f.s("id"), "merchUser", merch(r, u)));
            }
            return ok(page(l, r));
        });
        on("user/saveMerchFav", r -> {
            if (r.s.user(r.p("merchId")) == null) return fail("商家不存在");
            if (fav(r) != null) return fail("您已经收藏过了");
            r.s.add("merchFavs", M.of("merchId", r.p("merchId"), "userId", r.uid()));
            return ok("收藏成功", null);
        });
        on("user/delMerchFav", r -> {
            M f = fav(r);
            if (f == null) return fail("您还没有收藏该商家");
            r.s.t("merchFavs").remove(f);
            return ok("已取消收藏", null);
        });

        // the signed-in merchant's campaigns
        on("merchDrainage/publishDrainage", r -> {
            if (!r.u.s("seniorFlag").equals("2")) return fail("请先完成商家认证");
            int count = num(r.p("yjNum"), 0);
            BigDecimal avg = amount(r.p("averageAmt"));
            if (count < num(r.s.conf("drainageYjmin"), 1)) return fail("预计到店人数不能少于" + r.s.conf("drainageYjmin") + "人");
            if (avg == null || avg.compareTo(dec(r.s.conf("drainageRjAmtMin"))) < 0) return fail("人均红包不能小于" + r.s.conf("drainageRjAmtMin") + "元");
            if (r.p("description").isEmpty()) return fail("请输入活动规则");
            BigDecimal total = avg.multiply(new BigDecimal(count));
            if (!r.s.spend(r.u, total, "发布引流红包")) return fail("您的余额不足,请先充值");
            M d = r.s.add("drainages", M.of("userId", r.uid(), "yjNum", String.valueOf(count), "averageAmt", money(avg),
                    "description", r.p("description"), "status", "2", "remark", "", "total", money(total), "reserved", "0.00",
                    "sjTotalNum", "0", "sjTotalAmt", "0.00", "maxAmt", money(avg.multiply(new BigDecimal(2))),
                    "minAmt", money(avg.divide(new BigDecimal(2)))));
            return ok("申请成功,请等待审核", d);
        });
        on("merchDrainage/drainageList", r -> ok(page(newest(r.s.all("drainages", x -> x.s("userId").equals(r.uid()))), r)));
        on("merchDrainage/drainageDetail", r -> {
            M d = mine(r);
            return d == null ? fail("红包活动不存在") : ok(detail(r.s, d));
        });
        on("merchDrainage/drainageOff", r -> {
            M d = mine(r);
            if (d == null) return fail("红包活动不存在");
            if (!d.s("status").equals("2")) return fail("该红包活动不在发放中");
            d.put("status", "3");
            BigDecimal back = dec(d.s("total")).subtract(dec(d.s("sjTotalAmt")));
            d.put("reserved", "0.00");
            if (back.signum() > 0) r.s.credit(r.u, "chongYue", back, "3", "引流红包下架退回");
            return ok("已下架", detail(r.s, d));
        });
        on("merchDrainage/getRedBagMa", r -> {
            BigDecimal spent = amount(r.p("consumAmt"));
            if (spent == null) return fail("请输入正确的消费金额");
            M d = live(r.s, r.uid());
            if (d == null) return ok("您还没有发放中的红包活动", null);
            BigDecimal left = dec(d.s("total")).subtract(dec(d.s("sjTotalAmt"))).subtract(dec(d.s("reserved")));
            BigDecimal amt = dec(d.s("averageAmt")).min(left);
            if (amt.signum() <= 0) return fail("红包已发完");
            d.put("reserved", money(dec(d.s("reserved")).add(amt)));
            M code = r.s.add("redbags", M.of("drainageId", d.s("id"), "merchId", r.uid(), "consumAmt", money(spent), "amt", money(amt),
                    "tcAmt", "0.00", "status", "0"));
            return ok("红包码已生成", M.of("id", code.s("id")));
        });
        on("merchDrainage/scanRedBag", r -> {
            M code = r.s.find("redbags", r.p("redBagId"));
            if (code == null) return fail("无效的红包码");
            if (code.s("status").equals("1")) return fail("手慢了哟,此红包已被人领取");
            M d = r.s.find("drainages", code.s("drainageId"));
            if (d == null || !d.s("status").equals("2")) return fail("商家余额不足!");
            BigDecimal amt = dec(code.s("amt"));
            code.put("status", "1");
            code.put("receiveUserId", r.uid());
            code.put("updateDate", now());
            d.put("reserved", money(dec(d.s("reserved")).subtract(amt)));
            d.put("sjTotalAmt", money(dec(d.s("sjTotalAmt")).add(amt)));
            d.put("sjTotalNum", String.valueOf(num(d.s("sjTotalNum"), 0) + 1));
            M merchant = r.s.user(code.s("merchId"));
            r.s.credit(r.u, "yue", amt, "3", "到店红包：" + merchant.s("nickName"));
            return ok("领取成功", M.of("id", code.s("id"), "amt", money(amt), "merchInfo", r.s.acct(merchant)));
        });
        on("merchDrainage/getReceiveRedBag", r -> {
            M code = r.s.find("redbags", r.p("receiveId"));
            if (code == null || !code.s("status").equals("1")) return fail("红包不存在");
            return ok(M.of("id", code.s("id"), "amt", code.s("amt"), "receiveUser", r.s.acct(r.s.user(code.s("receiveUserId")))));
        });
    }

    /** A merchant as MerchListModel, with its distance in metres from the point the request sends. */
    static M merch(Req r, M u) {
        M d = live(r.s, u.s("id"));
        double m = metres(r.p("lat"), r.p("lon"), u.s("lat"), u.s("lon"));
        boolean fav = r.s.first("merchFavs", x -> x.s("merchId").equals(u.s("id")) && x.s("userId").equals(r.uid())) != null;
        return M.of("id", u.s("id"), "nickName", u.s("nickName"), "head", u.s("head"), "address", u.s("address"),
                "images", u.s("images"), "lat", u.s("lat"), "lon", u.s("lon"), "merchType", u.s("merchType"),
                "maxAmt", d == null ? "0.00" : d.s("maxAmt"), "sjTotalNum", d == null ? "0" : d.s("sjTotalNum"),
                "distance", String.format(java.util.Locale.ROOT, "%.1f", Math.max(0, m)), "isFav", fav ? "1" : "0");
    }

    /** The merchant's newest campaign that is paying out. */
    static M live(StubServer s, String merchId) {
        List<M> l = newest(s.all("drainages", x -> x.s("userId").equals(merchId) && x.s("status").equals("2")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A campaign as DrainageDetailModel: the merchant and the red envelopes received so far. */
    static M detail(StubServer s, M d) {
        M v = copy(d);
        v.put("user", s.acct(s.user(d.s("userId"))));
        List<M> got = new ArrayList<>();
        for (M c : newest(s.all("redbags", x -> x.s("drainageId").equals(d.s("id")) && x.s("status").equals("1")))) {
            M g = copy(c);
            g.put("receiveUser", s.acct(s.user(c.s("receiveUserId"))));
            got.add(g);
        }
        v.put("redbagDtls", got);
        return v;
    }

    static M mine(Req r) {
        M d = r.s.find("drainages", r.p("drainageId"));
        return d != null && d.s("userId").equals(r.uid()) ? d : null;
    }

    static M fav(Req r) {
        return r.s.first("merchFavs", x -> x.s("merchId").equals(r.p("merchId")) && x.s("userId").equals(r.uid()));
    }
}
