/*
 * Stands in for the backend's ad type, ad feed, red envelope, favourite, publishing and coupon endpoints
 * (see StubServer).
 */
package stubserver;

import stubserver.StubServer.M;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static stubserver.StubServer.*;

class Ads {

    /** Ad fields ad/saveAd stores as the form sends them. */
    static final String[] FORM = {"title", "adImgs", "description", "linkPhone", "linkWxNumber", "zhutici", "contentType",
            "industryType", "yhqCreateDate", "yhqEndDate", "yhqMoney", "yhqFenshu", "yhqDescription", "countryId", "provinceId",
            "cityId", "areaId", "launchObject", "lat", "lon", "radius", "addressName", "pointType", "launchDays", "dayFenshu",
            "danjia", "outLink", "localLat", "localLon"};

    static void init() {
        open("adType/getAdTypeGroup", r -> ok(r.s.t("adTypeGroups")));
        open("adType/getAdTypeList", r -> {
            List<Object> channels = new ArrayList<>();
            channels.add(M.of("id", "0", "name", "推荐", "type", "0"));
            for (M g : r.s.t("adTypeGroups")) channels.addAll(g.list("adTypeList"));
            M answer = ok(channels);
            answer.put("paramMap", M.of("paramMap", r.s.t("adTypeGroups")));
            return answer;
        });
        open("adType/getLaunchObjectList", r -> ok(r.s.t("launchGroups")));
        open("ad/getHotWord", r -> ok(r.s.t("hotWords")));

        open("ad/getTopAdList", r -> {
            String type = r.p("adTypeId"), key = r.p("searchKey");
            List<M> l = new ArrayList<>();
            for (M ad : newest(r.s.all("ads", x -> x.s("status").equals("1")))) {
                if (!type.isEmpty() && !type.equals("0") && !type.equals(ad.s("contentType")) && !type.equals(ad.s("industryType"))) continue;
                if (!key.isEmpty() && !(ad.s("zhutici") + ad.s("title") + ad.s("description") + owner(r.s, ad).s("nickName")).contains(key)) continue;
                if (inArea(ad, r)) l.add(view(r.s, ad, r.uid()));
            }
            l.sort((a, b) -> num(b.s("topOrder"), 0) - num(a.s("topOrder"), 0));
            return ok(page(l, r));
        });
        open("ad/getAdDetail", r -> {
            M ad = r.s.find("ads", r.p("adId"));
            if (ad == null) return fail("广告不存在");
            ad.put("yueduNum", String.valueOf(num(ad.s("yueduNum"), 0) + 1));
            return ok(view(r.s, ad, r.uid()));
        });
        open("ad/clickAd", r -> {
            M ad = r.s.find("ads", r.p("id"));
            if (ad == null) return fail("广告不存在");
            ad.put("clickNum", String.valueOf(num(ad.s("clickNum"), 0) + 1));
            return ok("ok", ad.s("clickNum"));
        });
        on("ad/zanAd", r -> {
            M ad = r.s.find("ads", r.p("adId"));
            if (ad == null) return fail("广告不存在");
            if (r.s.first("zans", x -> x.s("adId").equals(ad.s("id")) && x.s("userId").equals(r.uid())) != null) return fail("您已经赞过了");
            r.s.add("zans", M.of("adId", ad.s("id"), "userId", r.uid()));
            ad.put("zan", String.valueOf(num(ad.s("zan"), 0) + 1));
            return ok("点赞成功", ad.s("zan"));
        });
        on("ad/savefav", r -> {
            M ad = r.s.find("ads", r.p("adId"));
            if (ad == null) return fail("广告不存在");
            if (fav(r.s, ad.s("id"), r.uid()) != null) return fail("您已经收藏过了");
            r.s.add("favs", M.of("adId", ad.s("id"), "userId", r.uid()));
            return ok("收藏成功", null);
        });
        on("ad/delfav", r -> {
            M f = fav(r.s, r.p("adId"), r.uid());
            if (f == null) return fail("您还没有收藏");
            r.s.t("favs").remove(f);
            return ok("已取消收藏", null);
        });
        on("ad/myFavAdList", r -> {
            List<M> l = new ArrayList<>();
            for (M f : newest(r.s.all("favs", x -> x.s("userId").equals(r.uid())))) {
                M ad = r.s.find("ads", f.s("adId"));
                if (ad != null) l.add(view(r.s, ad, r.uid()));
            }
            return ok(page(l, r));
        });
        open("ad/getStoreAdList", r -> {
            M adUser = r.s.user(r.p("adUserId"));
            if (adUser == null) return fail("广告主不存在");
            List<M> l = new ArrayList<>();
            for (M ad : newest(r.s.all("ads", x -> x.s("userId").equals(adUser.s("id")) && x.s("status").equals("1")))) {
                l.add(view(r.s, ad, r.uid()));
            }
            M answer = ok(page(l, r));
            answer.put("paramMap", M.of("user", r.s.acct(adUser)));
            return answer;
        });

        on("ad/receiveRedBag", r -> {
            M ad = r.s.find("ads", r.p("id"));
            if (ad == null || !ad.s("status").equals("1")) return fail("广告不存在或已下架");
            if (!r.p("hbToken").equalsIgnoreCase(md5(r.uid() + "HB_TOKEN_SALT_PLACEHOLDER" + ad.s("id")))) return fail("红包口令无效");
            if (!ad.s("zhutici").isEmpty() && !ad.s("zhutici").equals(r.p("zhutici"))) return fail("主题词不正确");
            if (claim(r.s, ad.s("id"), r.uid()) != null) return fail("您已经领取过该红包了");
            if (left(r.s, r.u) <= 0) return fail("今天的领取次数已用完，明天再来吧");
            BigDecimal amount = dec(ad.s("danjia")).min(dec(ad.s("yue")));
            if ("1".equals(view(r.s, ad, r.uid()).s("isReceiveOver")) || amount.signum() <= 0) return fail("红包已经被领完了");
            ad.put("yue", money(dec(ad.s("yue")).subtract(amount)));
            String answer = money(amount);
            String coupon = "";
            if (!ad.s("yhqMoney").isEmpty() && r.s.all("tickets", x -> x.s("adId").equals(ad.s("id"))).size() < num(ad.s("yhqFenshu"), 0)) {
                coupon = ad.s("yhqMoney");
                answer += "," + coupon;
                r.s.add("tickets", M.of("userId", r.uid(), "adId", ad.s("id"), "adUserId", ad.s("userId"), "mianzhi", coupon,
                        "quanNum", "1", "typeName", "优惠券", "description", ad.s("yhqDescription"), "stutas", "0",
                        "beginDate", now(), "endDate", String.valueOf(System.currentTimeMillis() + 30L * 86400000L), "useDate", ""));
            }
            r.s.add("claims", M.of("adId", ad.s("id"), "userId", r.uid(), "amt", money(amount), "coupon", coupon));
            r.s.credit(r.u, "yue", amount, "3", "领取红包：" + (ad.s("zhutici").isEmpty() ? ad.s("title") : ad.s("zhutici")));
            M parent = r.s.user(r.u.s("parentId"));
            if (parent != null) {
                BigDecimal cut = amount.multiply(dec(r.s.conf("redBagParentTc"))).divide(new BigDecimal(100));
                if (cut.compareTo(new BigDecimal("0.01")) >= 0) {
                    r.s.add("commissions", M.of("userId", parent.s("id"), "amt", money(cut), "receiveUserHead", r.u.s("head"), "receiveUserName", r.u.s("nickName")));
                    r.s.credit(parent, "yue", cut, "3", "好友领红包提成");
                }
            }
            return ok("领取成功", answer);
        });
        on("user/dayReceRedbagNum", r -> ok(String.valueOf(Math.max(0, left(r.s, r.u)))));
        open("user/getWinMaxLaste", r -> {
            List<M> wins = newest(new ArrayList<>(r.s.t("wins")));
            if (wins.isEmpty()) return ok(null);
            return ok(M.of("user", r.s.acct(r.s.user(wins.get(0).s("userId"))), "winAmt", wins.get(0).s("winAmt")));
        });
        on("user/myZanList", r -> {
            List<M> l = new ArrayList<>();
            for (M ad : newest(r.s.all("ads", x -> x.s("userId").equals(r.uid())))) {
                List<M> zans = r.s.all("zans", x -> x.s("adId").equals(ad.s("id")));
                if (zans.isEmpty()) continue;
                M last = r.s.user(zans.get(zans.size() - 1).s("userId"));
                l.add(M.of("id", ad.s("id"), "adId", ad.s("id"), "adImgs", ad.s("adImgs"), "description", ad.s("description"),
                        "adTitle", ad.s("title"), "count", String.valueOf(zans.size()), "userId", last.s("id"),
                        "head", last.s("head"), "nickName", last.s("nickName"), "createDate", zans.get(zans.size() - 1).s("createDate")));
            }
            return ok(page(l, r));
        });

        // publishing
        on("ad/saveAd", r -> {
            if (r.p("description").isEmpty()) return fail("请输入广告内容");
            if (r.p("adImgs").isEmpty()) return fail("请上传广告图片");
            BigDecimal days = dec(r.p("launchDays")), shares = dec(r.p("dayFenshu")), price = dec(r.p("danjia"));
            if (days.signum() <= 0 || shares.signum() <= 0 || price.signum() <= 0) return fail("请设置红包金额");
            M ad = r.s.find("ads", r.p("id"));
            if (ad == null || !ad.s("userId").equals(r.uid()) || !(ad.s("status").equals("0") || ad.s("status").equals("-1"))) {
                ad = r.s.add("ads", M.of("userId", r.uid(), "clickNum", "0", "zan", "0", "yueduNum", "0", "shareNum", "0", "topOrder", "0"));
            }
            for (String k : FORM) ad.put(k, r.p(k));
            if (ad.s("title").isEmpty()) ad.put("title", ad.s("zhutici"));
            String total = money(days.multiply(shares).multiply(price));
            ad.put("zonge", total);
            ad.put("yue", total);
            ad.put("status", "0");
            ad.put("updateDate", now());
            return ok("保存成功", view(r.s, ad, r.uid()));
        });
        on("ad/myAdList", r -> {
            List<M> l = new ArrayList<>();
            for (M ad : newest(r.s.all("ads", x -> x.s("userId").equals(r.uid()) && x.s("status").equals(r.p("status"))))) {
                l.add(view(r.s, ad, r.uid()));
            }
            return ok(page(l, r));
        });
        on("ad/delAd", r -> {
            M ad = mine(r, "id");
            if (ad == null) return fail("广告不存在");
            if (!ad.s("status").equals("0")) return fail("只能删除未发布的广告");
            r.s.t("ads").remove(ad);
            return ok("删除成功", null);
        });
        on("ad/offAd", r -> {
            M ad = mine(r, "id");
            if (ad == null) return fail("广告不存在");
            if (!ad.s("status").equals("1")) return fail("只能下架投放中的广告");
            ad.put("status", "2");
            return ok("下架成功", null);
        });
        on("ad/againSaveAd", r -> {
            M ad = mine(r, "id");
            return ad == null ? fail("广告不存在") : ok(view(r.s, ad, r.uid()));
        });

        // coupons
        on("ad/myYouhuiquan", r -> {
            List<M> l = new ArrayList<>();
            for (M t : newest(r.s.all("tickets", x -> x.s("userId").equals(r.uid()) && x.s("useDate").isEmpty()))) {
                M c = copy(t);
                c.put("adUser", r.s.acct(r.s.user(t.s("adUserId"))));
                l.add(c);
            }
            return ok(page(l, r));
        });
        on("ad/youhuiquan", r -> {
            M t = r.s.find("tickets", r.p("id"));
            if (t == null || !t.s("userId").equals(r.uid())) return fail("优惠券不存在");
            if (!t.s("useDate").isEmpty()) return fail("该优惠券已使用");
            if (Long.parseLong(t.s("endDate")) < System.currentTimeMillis()) return fail("该优惠券已过期");
            t.put("useDate", now());
            return ok("使用成功", null);
        });
    }

    static M owner(StubServer s, M ad) {
        M u = s.user(ad.s("userId"));
        return u == null ? new M() : u;
    }

    /** The signed-in user's ad named by the parameter. */
    static M mine(Req r, String param) {
        M ad = r.s.find("ads", r.p(param));
        return ad != null && ad.s("userId").equals(r.uid()) ? ad : null;
    }

    static M fav(StubServer s, String adId, String uid) {
        return s.first("favs", x -> x.s("adId").equals(adId) && x.s("userId").equals(uid));
    }

    static M claim(StubServer s, String adId, String uid) {
        return s.first("claims", x -> x.s("adId").equals(adId) && x.s("userId").equals(uid));
    }

    /** Red envelopes the user may still claim today (config dayReceRedbagNum; "0" means no limit). */
    static int left(StubServer s, M u) {
        int limit = num(s.conf("dayReceRedbagNum"), 0);
        if (limit <= 0) return Integer.MAX_VALUE;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long start = c.getTimeInMillis();
        return limit - s.all("claims", x -> x.s("userId").equals(u.s("id")) && Long.parseLong(x.s("createDate")) >= start).size();
    }

    /** Whether an ad placed by area or by radius reaches the area and point the request sends. */
    static boolean inArea(M ad, Req r) {
        if (ad.s("pointType").equals("1")) {
            double d = metres(r.p("lat"), r.p("lon"), ad.s("lat"), ad.s("lon"));
            return d < 0 || d <= dec(ad.s("radius").replaceAll("[^0-9.]", "")).doubleValue() * 1000;
        }
        for (String k : new String[]{"provinceId", "cityId", "areaId"}) {
            // 100000 is 全国: the whole country
            if (!ad.s(k).isEmpty() && !ad.s(k).equals("100000") && !r.p(k).isEmpty() && !ad.s(k).equals(r.p(k))) return false;
        }
        return true;
    }

    /** An ad as TopAdModel / ReleaseAdModel: the stored fields plus those worked out for the viewer. */
    static M view(StubServer s, M ad, String uid) {
        M v = copy(ad);
        M owner = owner(s, ad);
        v.put("userName", owner.s("nickName"));
        v.put("userHead", owner.s("head"));
        int shares = num(ad.s("dayFenshu"), 0) * num(ad.s("launchDays"), 0);
        int got = s.all("claims", x -> x.s("adId").equals(ad.s("id"))).size();
        v.put("fenshu", String.valueOf(shares));
        v.put("lingqufenshu", String.valueOf(got));
        v.put("isReceiveOver", got >= shares || dec(ad.s("yue")).signum() <= 0 ? "1" : "0");
        v.put("isReceived", claim(s, ad.s("id"), uid) != null ? "1" : "0");
        v.put("isZan", s.first("zans", x -> x.s("adId").equals(ad.s("id")) && x.s("userId").equals(uid)) != null ? "1" : "0");
        v.put("isFav", fav(s, ad.s("id"), uid) != null ? "1" : "0");
        v.put("cashMaxAmt", money(dec(ad.s("danjia"))));
        boolean red = dec(ad.s("zonge")).signum() > 0, coupon = !ad.s("yhqMoney").isEmpty() && num(ad.s("yhqFenshu"), 0) > 0;
        v.put("flagYhq", red && coupon ? "3" : coupon ? "2" : red ? "1" : "0");
        List<M> types = new ArrayList<>();
        for (M g : s.t("adTypeGroups")) {
            for (M t : g.list("adTypeList")) {
                if (t.s("id").equals(ad.s("contentType")) || t.s("id").equals(ad.s("industryType"))) types.add(t);
            }
        }
        v.put("adTypeModelList", types);
        return v;
    }
}
