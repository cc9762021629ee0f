/*
 * Stands in for the backend's grab draw endpoints (grab/..., pay/grabPay): periods of seeded products, orders paid
 * from the balance, and the draw when a period sells out (see StubServer).
 */
package stubserver;

import stubserver.StubServer.M;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class Grab {

    static void init() {
        open("grab/list", r -> {
            List<M> l = new ArrayList<>();
            for (M p : r.s.all("grabPeriods", x -> x.s("status").equals("0"))) l.add(period(r.s, p));
            return ok(page(l, r));
        });
        open("grab/detail", r -> {
            M p = r.s.find("grabPeriods", r.p("periodId"));
            if (p == null) return fail("该期不存在");
            M v = period(r.s, p);
            v.put("openDate", p.s("openDate").isEmpty() ? "0" : p.s("openDate"));
            v.put("sysDate", now());
            List<M> people = new ArrayList<>();
            for (M j : page(newest(r.s.all("grabJoins", x -> x.s("periodId").equals(p.s("id")))), r)) {
                M c = copy(j);
                c.put("user", r.s.acct(r.s.user(j.s("userId"))));
                people.add(c);
            }
            v.put("grabProductPeriodsDtls", people);
            return ok(v);
        });
        on("grab/createGrabOrder", r -> {
            M p = r.s.find("grabPeriods", r.p("periodId"));
            if (p == null || !p.s("status").equals("0")) return fail("该期已结束");
            int cnt = num(r.p("cnt"), 0), stock = num(p.s("stockNum"), 0);
            if (cnt < 1) return fail("请输入购买份数");
            if (cnt > stock) return fail("库存不足，最多还能购买" + stock + "份");
            BigDecimal pay = dec(product(r.s, p).s("amt")).multiply(new BigDecimal(cnt));
            M o = r.s.add("grabOrders", M.of("userId", r.uid(), "periodId", p.s("id"), "cnt", String.valueOf(cnt), "payAmt", money(pay), "status", "0"));
            return ok("下单成功", M.of("id", o.s("id"), "payAmt", o.s("payAmt")));
        });
        on("pay/grabPay", r -> {
            M o = r.s.find("grabOrders", r.p("grabOrderId"));
            if (o == null || !o.s("userId").equals(r.uid())) return fail("订单不存在");
            if (!o.s("status").equals("0")) return fail("该订单已支付");
            M p = r.s.find("grabPeriods", o.s("periodId"));
            int cnt = num(o.s("cnt"), 0), stock = num(p.s("stockNum"), 0);
            if (!p.s("status").equals("0") || cnt > stock) return fail("库存不足，最多还能购买" + (p.s("status").equals("0") ? stock : 0) + "份");
            String method = r.p("paymentMethod");
            if (!method.equals("yue")) return Pay.order(r, method, "grab", o.s("id"), dec(o.s("payAmt")), "红包夺宝");
            if (!r.s.spend(r.u, dec(o.s("payAmt")), "红包夺宝 第" + p.s("serialNo") + "期")) return fail("您的余额不足,请充值");
            o.put("status", "1");
            int sold = num(p.s("soldNum"), 0);
            r.s.add("grabJoins", M.of("periodId", p.s("id"), "userId", r.uid(), "ciShu", String.valueOf(cnt),
                    "firstNo", String.valueOf(sold + 1), "lastNo", String.valueOf(sold + cnt)));
            p.put("soldNum", String.valueOf(sold + cnt));
            p.put("stockNum", String.valueOf(stock - cnt));
            if (stock - cnt == 0) draw(r.s, p);
            return ok("支付成功", null);
        });
        on("grab/myList", r -> {
            Map<String, M> byPeriod = new LinkedHashMap<>();
            for (M j : newest(r.s.all("grabJoins", x -> x.s("userId").equals(r.uid())))) {
                M rec = byPeriod.get(j.s("periodId"));
                if (rec == null) {
                    M p = r.s.find("grabPeriods", j.s("periodId"));
                    rec = M.of("id", p.s("id"), "ciShu", "0", "createDate", j.s("createDate"), "productPeriods", period(r.s, p),
                            "winAmt", r.uid().equals(p.s("winnerId")) ? product(r.s, p).s("prizeAmt") : "0");
                    byPeriod.put(p.s("id"), rec);
                }
                rec.put("ciShu", String.valueOf(num(rec.s("ciShu"), 0) + num(j.s("ciShu"), 0)));
            }
            return ok(page(new ArrayList<>(byPeriod.values()), r));
        });
    }

    static M product(StubServer s, M period) {
        return s.find("grabProducts", period.s("productId"));
    }

    /** A period as RedIndianaModel / productPeriods. */
    static M period(StubServer s, M p) {
        M v = copy(p);
        v.put("grabProduct", product(s, p));
        return v;
    }

    /** A sold-out period: one ticket number wins, its holder is credited, and the next period opens. */
    static void draw(StubServer s, M p) {
        M product = product(s, p);
        int lucky = 1 + s.random.nextInt(num(product.s("totalCnt"), 1));
        M win = s.first("grabJoins", x -> x.s("periodId").equals(p.s("id")) && num(x.s("firstNo"), 0) <= lucky && lucky <= num(x.s("lastNo"), 0));
        M winner = s.user(win.s("userId"));
        BigDecimal prize = dec(product.s("prizeAmt"));
        p.put("status", "2");
        p.put("winnerId", winner.s("id"));
        p.put("winNo", String.valueOf(lucky));
        p.put("openDate", now());
        s.credit(winner, "yue", prize, "3", "红包夺宝中奖：" + product.s("name") + " 第" + p.s("serialNo") + "期");
        s.add("wins", M.of("userId", winner.s("id"), "winAmt", money(prize), "periodId", p.s("id")));
        s.add("grabPeriods", M.of("productId", product.s("id"), "serialNo", String.valueOf(num(p.s("serialNo"), 0) + 1),
                "stockNum", product.s("totalCnt"), "soldNum", "0", "status", "0"));
    }
}
