/*
 * Robolectric tests of payment. A PayRequest creates an order on the test server, and the tests
 * confirm it through the server's pay page. They cover Xsolla with a picked payment method and
 * Google billing, whose stdout trace and log lines are captured. They also cover a web pay page
 * whose JavaScript bridge starts a store order, and the request checks, including the store id
 * chosen by price. XStore.orders records each store order as product, order id, a value chosen by
 * the payment method, and a flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.MLOrderTask;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ext.NetActivity;
import com.xsolla.android.store.XStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends SdkTest {
    @Test
    public void xsollaPayTakesPickedMethodPerProductAndEndsUnpaid() throws Exception {
        login();
        // Each case holds a store id, a price, the payment-method button and the value expected in
        // the store order's third field.
        String[][] cases = {{"gem_60", "0.99", "ml_pay_xso_icon", "1380"}, {"gem_300", "4.99", "ml_pay_xso_icon2", "3678"}};
        for (int i = 0; i < 2; i++) {
            game.run("PayRequest\t" + req(cases[i][0], cases[i][1]));
            String shown = ((TextView) game.find("ml_pay_xso_orderid")).getText().toString();
            game.run("Click\t" + cases[i][2]);
            String[] order = XStore.orders.get(i);
            // The order id shown on the pay screen must be the one sent to the store.
            assertEquals(shown, order[1]);
            assertEquals(cases[i][0], order[0]);
            assertEquals(cases[i][3], order[2]);
            assertTrue(page(order[1]).contains(cases[i][0]));
            assertEquals("StandInScreen", topName());
            // Closing the store screen logs the cancel message once per round, so its count
            // reaches i + 1.
            game.run("Click\tClose");
            assertEquals(i + 1, count("MLSDK", "XsollaPay 支付取消"));
        }
        assertEquals(2, XStore.orders.size());
        // No round ends in success.
        assertEquals(0, count("MLSDK", "onResult:10 suc"));
    }

    @Test
    public void googlePayReachesBillingWithOrderAndFailsWith11() throws Exception {
        game.open(); // then the settings as a build with payType=google ships them, before login
        Properties p = settings();
        p.setProperty("payType", "google");
        init(p);
        signIn();
        // Billing reports on stdout, so the output is captured and restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            game.run("PayRequest\t" + req("gem_300", "4.99"));
        } finally {
            System.setOut(out);
        }
        String id = MLOrderTask.payParams.getOrderID();
        assertTrue(page(id).contains("gem_300"));
        // Billing receives the product, with the order id as both account and profile id, and is
        // cancelled by the user.
        assertTrue(seen.toString().contains("[billing] launchBillingFlow product=gem_300 account=" + id + " profile=" + id + " -> USER_CANCELED"));
        // Each result field is logged once; a price of 4.99 is logged as 499.00.
        for (String kv : new String[]{"Amount   value:499.00", "ProductId   value:gem_300", "OrderId   value:" + id, "code   value:1"})
            assertEquals(1, count("SolnomexGameSDK", "key:" + kv));
        // The cancel is reported as result 11, never 10.
        assertEquals(1, count("MLSDK", "onResult:11 fail"));
        assertEquals(0, count("MLSDK", "onResult:10 suc"));
    }

    @Test
    public void webOrderOpensPayPageWhoseReceiptGoesToChannelPay() throws Exception {
        login();
        game.run("PayRequest\t" + req("web_gems", "1.99"));
        NetActivity net = (NetActivity) game.top();
        String id = MLOrderTask.payParams.getOrderID();
        // The web order opens NetActivity on the server's pay page for this order.
        assertEquals(MLSDK.getInstance().getMainURL() + "/v2/Pay/Page?orderId=" + id, net.getIntent().getStringExtra("url"));
        NetActivity.JavaBind bind = (NetActivity.JavaBind) shadowOf((WebView) game.find("net_webview")).getJavascriptInterface("JavaBind");
        // The page's bridge call starts a store order with the given product and code, then
        // NetActivity finishes.
        bind.openGooglePay("{\"productId\":\"web_gems\",\"xsollaUserToken\":\"t1\",\"xsollaCode\":\"254\"}");
        game.settle(); // lets NetActivity's delayed finish run
        assertTrue(net.isFinishing());
        assertEquals("[web_gems, " + id + ", 254, false]", Arrays.toString(XStore.orders.get(0)));
    }

    @Test
    public void payRequestFieldsAndStoreIdByPrice() throws Exception {
        login();
        // A request without vip creates no order and leaves the engine on top.
        JSONObject noVip = new JSONObject(req("gem_60", "0.99"));
        noVip.remove("vip");
        game.run("PayRequest\t" + noVip);
        assertNull(MLOrderTask.payParams);
        assertEquals("EngineActivity", topName());
        // An empty store id is filled by price: 0.99 gives gem_60.
        game.run("PayRequest\t" + req("", "0.99"));
        assertEquals("gem_60", MLOrderTask.payParams.getProductId());
        assertEquals("CustomXsollPayActivity", topName());
        game.run("Click\tml_pay_xso_cancel");
        assertEquals("EngineActivity", topName());
        game.run("PayRequest\t" + req("gem_1999", "19.99"));
        // The pay page shows the price in cents, 19.99 as 1999.
        assertTrue(page(MLOrderTask.payParams.getOrderID()).contains(", 1999 (cents)"));
        game.run("Click\tml_pay_xso_cancel");
        // A price with no matching product shows the toast and creates no order.
        game.run("PayRequest\t" + req("", "1.23"));
        assertEquals("计费点为空", toast());
        assertEquals(0, XStore.orders.size());
    }

    private static String req(String storeId, String money) {
        // pay_money goes in unquoted, so the request carries a JSON number.
        return "{\"balance\":60,\"product_id\":\"p1\",\"product_name\":\"Gems\",\"real_server\":\"7\",\"server_name\":\"S7\","
                + "\"role_id\":\"r1\",\"role_name\":\"Hero\",\"vip\":\"2\",\"order_num\":\"g1\",\"pay_money\":" + money
                + ",\"appstore_product_id\":\"" + storeId + "\"}";
    }

    private String topName() {
        return game.top().getClass().getSimpleName();
    }

    /** The server's pay page for that order; fails unless the server made the order. */
    private static String page(String orderId) throws Exception {
        URL url = new URL(MLSDK.getInstance().getMainURL() + "/v2/Pay/Page?orderId=" + orderId);
        // Connects with no proxy and reads the whole body with the "\\A" delimiter; a missing
        // order makes the read throw.
        return new Scanner(url.openConnection(Proxy.NO_PROXY).getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static int count(String tag, String msg) {
        int n = 0;
        // Counts only exact message matches for that tag.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) n += i.msg.equals(msg) ? 1 : 0;
        return n;
    }
}
