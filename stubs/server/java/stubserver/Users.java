/*
 * Stands in for the backend's user, config, banner, notice, feedback and report endpoints (see StubServer).
 */
package stubserver;

import stubserver.StubServer.M;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class Users {

    /** Profile fields user/updateUserInfo stores, with the names some screens send for them. */
    static final String[][] FIELDS = {{"gender"}, {"launchObjectId"}, {"nickName"}, {"head"}, {"birthday"}, {"address"},
            {"email"}, {"qqNumber"}, {"wxNumber"}, {"wbNumber"}, {"isShowQq"}, {"isShowWx"}, {"isShowPhone"},
            {"images", "merImages"}, {"merImages", "images"}, {"merDesc"}, {"tel", "merTel"}};

    /** Whether version a ("2.5.10") is above version b, compared part by part as numbers. */
    static boolean above(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "", 0) - num(i < y.length ? y[i] : "", 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    static void init() {
        open("user/sendPhoneCode", r -> {
            String phone = r.p("telLogin");
            if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            String code = String.format("%06d", r.s.random.nextInt(1000000));
            r.s.codes.put(phone, code);
            r.s.sms.put(phone, code);
            System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，请勿告诉他人。");
            return ok("验证码已发送", null);
        });
        open("user/login", r -> {
            M u;
            if ("1".equals(r.p("loginType"))) {
                String openId = r.p("openId");
                if (openId.isEmpty()) return fail("微信授权失败");
                u = r.s.first("users", x -> x.s("wxOpenId").equals(openId));
                if (u == null) {
                    u = newUser(r.s, "");
                    u.put("wxOpenId", openId);
                    u.put("wxUnionId", r.p("wxUnionId"));
                    u.put("wxNickName", r.p("nickName"));
                    u.put("nickName", r.p("nickName"));
                    u.put("head", r.p("head"));
                    u.put("gender", r.p("gender"));
                }
            } else {
                String phone = r.p("phone"), bad = checkCode(r.s, phone, r.p("telCode"));
                if (bad != null) return fail(bad);
                u = r.s.first("users", x -> x.s("phone").equals(phone));
                if (u == null) u = newUser(r.s, phone);
            }
            u.put("lastdeviceid", r.p("lastdeviceid"));
            r.session = r.s.newSession(u);
            return ok("登录成功", r.s.acct(u));
        });
        on("user/getUserInfo", r -> ok(r.s.acct(r.u)));
        open("user/getUserInfoById", r -> {
            M u = r.s.user(r.p("userId"));
            return u == null ? fail("用户不存在") : ok(r.s.acct(u));
        });
        on("user/updateUserInfo", r -> {
            if (!r.p("phone").isEmpty()) {
                String phone = r.p("phone"), bad = checkCode(r.s, phone, r.p("telCode"));
                if (bad != null) return fail(bad);
                M other = r.s.first("users", x -> x.s("phone").equals(phone));
                if (other != null && other != r.u) return fail("该手机号已被其他账号绑定");
                r.u.put("phone", phone);
            }
            for (String[] f : FIELDS) {
                for (String name : f) if (r.b.containsKey(name) || r.q.containsKey(name)) r.u.put(f[0], r.p(name));
            }
            return ok("保存成功", r.s.acct(r.u));
        });
        on("user/getRcloudToken", r -> ok("rc-" + md5("rcloud" + r.uid())));
        open("user/getCurrentUserLocation", r -> {
            if (r.u != null && !r.p("lat").isEmpty()) {
                r.u.put("curLat", r.p("lat"));
                r.u.put("curLon", r.p("lon"));
            }
            return ok(null);
        });

        open("config/getConfigByKey", r -> {
            String key = r.p("key");
            if (!r.s.config.containsKey(key)) return fail("没有该配置: " + key);
            return ok(M.of("id", key, "configkey", key, "name", key, "value", r.s.conf(key), "grabIsOpen", r.s.conf("grabIsOpen")));
        });
        open("config/getAppUpgradeInfo", r -> {
            List<M> releases = r.s.t("releases");
            M latest = copy(releases.get(releases.size() - 1));
            latest.put("hasUpgrade", above(latest.s("versionNo"), r.p("versionNo")));
            return ok(latest);
        });
        open("config/getAllLimit", r -> ok(r.s.t("limits")));
        open("banner/getBannerList", r -> ok(r.s.t("banners")));
        open("notice/getNoticeList", r -> ok(r.s.t("notices")));

        on("userinfo/feedbackList", r -> {
            if (r.p("common").isEmpty()) return fail("请输入反馈内容");
            r.s.add("feedbacks", M.of("userId", r.uid(), "common", r.p("common")));
            return ok("感谢您的反馈", null);
        });
        open("juBao/typeList", r -> ok(r.s.t("jubaoTypes")));
        on("juBao/submit", r -> {
            if (r.s.find("ads", r.p("adId")) == null || r.s.find("jubaoTypes", r.p("typeId")) == null) return fail("举报内容不存在");
            r.s.add("reports", M.of("userId", r.uid(), "adId", r.p("adId"), "typeId", r.p("typeId")));
            return ok("举报成功，我们会尽快处理", null);
        });

        // wallet history
        on("user/yueRecord", r -> ok(page(newest(r.s.all("records", x -> x.s("userId").equals(r.uid()))), r)));
        on("user/txRecord", r -> {
            List<M> l = new ArrayList<>();
            for (M m : page(newest(r.s.all("records", x -> x.s("userId").equals(r.uid()) && x.s("flag").equals("2"))), r)) {
                M c = copy(m);
                c.put("cdate", date(m.s("cdate")));
                l.add(c);
            }
            return ok(l);
        });
        on("user/yjRecord", r -> ok(page(newest(r.s.all("commissions", x -> x.s("userId").equals(r.uid()))), r)));
        on("user/myMessage", r -> ok(page(newest(r.s.all("messages", x -> x.s("userid").equals(r.uid()))), r)));
        on("user/myShareSum", r -> {
            List<M> invited = r.s.all("users", x -> x.s("parentId").equals(r.uid()));
            BigDecimal sum = BigDecimal.ZERO;
            for (M c : r.s.all("commissions", x -> x.s("userId").equals(r.uid()))) sum = sum.add(dec(c.s("amt")));
            return ok(M.of("shareCount", String.valueOf(invited.size()), "shareTotalAmt", money(sum)));
        });
        on("ad/getShareMoney", r -> ok(M.of("isOpen", r.s.conf("shareIsOpen"), "shareMoney", r.s.conf("shareMoney"),
                "parentMoney", r.s.conf("parentMoney"), "recomRedBagUrl", r.s.conf("recomRedBagUrl"))));
        on("user/wxIsBand", r -> r.u.s("wxOpenId").isEmpty() ? M.of("result", false, "value", "您还未绑定微信", "objValue", "0")
                : ok("已绑定微信", r.u.s("wxNickName").isEmpty() ? r.u.s("nickName") : r.u.s("wxNickName")));
        on("user/linkWX", r -> {
            String openId = r.p("wxOpenId");
            if (openId.isEmpty() || openId.equals("null")) return fail("微信授权失败");
            M other = r.s.first("users", x -> x.s("wxOpenId").equals(openId));
            if (other != null && other != r.u) return fail("该微信已绑定其他账号");
            r.u.put("wxOpenId", openId);
            r.u.put("wxUnionId", r.p("unionId"));
            r.u.put("wxNickName", r.p("nickName"));
            return ok("绑定成功", null);
        });

        // qualification
        on("user/qualifyDetails", r -> ok(r.s.first("qualifies", x -> x.s("userId").equals(r.uid()))));
        on("user/subQualifyInfo", r -> {
            if (r.p("name").isEmpty() || r.p("shenfenzheng").isEmpty() || r.p("yingyezhizhao").isEmpty()) return fail("请填写完整的认证信息");
            M q = r.s.first("qualifies", x -> x.s("userId").equals(r.uid()));
            if (q == null) q = r.s.add("qualifies", M.of("userId", r.uid()));
            for (String k : new String[]{"type", "name", "lianxidianhua", "shenfenzheng", "address", "yingyezhizhao", "lon", "lat", "merchType"}) {
                q.put(k, r.p(k));
            }
            q.put("reasons", "");
            if (r.p("merchType").isEmpty()) {
                r.u.put("qualified", "1");
            } else {
                r.u.put("seniorFlag", "1");
                for (String k : new String[]{"merchType", "lat", "lon", "address"}) r.u.put(k, r.p(k));
            }
            return ok("提交成功，请等待审核", null);
        });
    }

    static M newUser(StubServer s, String phone) {
        M u = M.of("phone", phone, "nickName", phone.isEmpty() ? "新用户" : "用户" + phone.substring(phone.length() - 4),
                "head", "", "gender", "", "launchObjectId", "", "qualified", "0", "seniorFlag", "0",
                "yue", "0.00", "songYue", "0.00", "chongYue", "0.00", "isShowPhone", "0", "isShowWx", "0", "isShowQq", "0");
        return s.add("users", u);
    }

    /** Null when the code is the one sent to that phone (it is then used up), else the reason. */
    static String checkCode(StubServer s, String phone, String code) {
        if (phone.isEmpty()) return "请输入手机号";
        if (code.isEmpty()) return "请输入验证码";
        String sent = s.codes.get(phone);
        if (sent == null) return "请先获取验证码";
        if (!sent.equals(code)) return "验证码错误";
        s.codes.remove(phone);
        return null;
    }
}
