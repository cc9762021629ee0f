/*
 * Stands in for the backend's payment endpoints (pay/buy, pay/charge, pay/tx; pay/grabPay is in Grab): balance
 * payments are made here, Alipay and WeChat payments only get an order for the app's billing stand-ins.
 */
package stubserver;

import stubserver.StubServer.M;
import stubserver.StubServer.Req;

import java.math.BigDecimal;

import static stubserver.StubServer.*;

class Pay {

    static void init() {
        on("pay/buy", r -> {
            M ad = Ads.mine(r, "adId");
            if (ad == null) return fail("广告不存在");
            if (!ad.s("status").equals("0") && !ad.s("status").equals("-1")) return fail("该广告已支付");
            BigDecimal total = dec(ad.s("zonge"));
            if (!r.p("channel").equals("yue")) return order(r, r.p("channel"), "ad", ad.s("id"), total, "发布广告");
            if (!r.s.spend(r.u, total, "发布广告")) return fail("您的余额不足,请充值后再发布");
            ad.put("status", "4");
            return ok("支付成功", null);
        });
        on("pay/charge", r -> {
            BigDecimal amount = amount(r.p("amount"));
            if (amount == null) return fail("请输入正确的充值金额");
            if (amount.compareTo(dec(r.s.conf("rechargeAmtMin"))) < 0) return fail("充值金额不能小于" + r.s.conf("rechargeAmtMin") + "元");
            if (amount.compareTo(dec(r.s.conf("rechargeAmtMax"))) > 0) return fail("充值金额不能大于" + r.s.conf("rechargeAmtMax") + "元");
            return r.p("channel").equals("yue") ? fail("请选择支付宝或微信充值") : order(r, r.p("channel"), "charge", r.uid(), amount, "余额充值");
        });
        on("pay/tx", r -> {
            BigDecimal amount = amount(r.p("amount"));
            if (amount == null) return fail("请输入正确的提现金额");
            if (r.u.s("wxOpenId").isEmpty()) return fail("请先绑定微信");
            if (amount.compareTo(dec(r.s.conf("takeCashMin"))) < 0) return fail("提现金额不能小于" + r.s.conf("takeCashMin") + "元");
            if (amount.compareTo(dec(r.u.s("yue"))) > 0) return fail("可提现余额不足");
            r.u.put("yue", money(dec(r.u.s("yue")).subtract(amount)));
            r.s.record(r.u, "2", amount, "提现到微信");
            return ok("提现申请成功", money(amount));
        });
    }

    /**
     * An unpaid order for Alipay ("alipay": the order string) or WeChat ("wx": the WechatSignModel);
     * the balance changes only when a payment is confirmed, which the billing stand-ins never do.
     */
    static M order(Req r, String channel, String kind, String refId, BigDecimal amount, String subject) throws Exception {
        if (!channel.equals("alipay") && !channel.equals("wx")) return fail("不支持的支付方式");
        M o = r.s.add("orders", M.of("userId", r.uid(), "kind", kind, "refId", refId, "amount", money(amount), "channel", channel, "status", "0"));
        if (channel.equals("alipay")) {
            return ok("下单成功", "out_trade_no=\"" + o.s("id") + "\"&subject=\"" + subject + "\"&total_fee=\"" + money(amount) + "\"");
        }
        String nonce = md5(o.s("id") + r.s.random.nextInt()).substring(0, 16), time = String.valueOf(System.currentTimeMillis() / 1000);
        return ok("下单成功", M.of("appid", "wx-stub", "partnerid", "stub-partner", "prepayid", "wx" + o.s("id"), "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", time, "Sign", md5(o.s("id") + nonce + time).toUpperCase()));
    }
}
