/*
 * Drives SdkManager.purchase through the test billing client against an AdServer whose config
 * carries a freshly generated RSA public key. It checks what each listener hears, the overlay
 * window a purchase adds and the orders the server records. setUp waits for a successful init and
 * for gas in the goods info, so each test starts with a token and the product list loaded.
 * Listener results are encrypted with Encryptor, so expected texts pass through enc before
 * comparison.
 */
package com.ad.sdk.base;

import static com.ad.sdk.SdkEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.MockConfig;
import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.util.Encryptor;
import com.ad.sdk.util.SpHelper;
import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final SdkManager sdk = SdkManager.getInstance();
    /**
     * Written by listeners and polled by waitFor, so the list tolerates concurrent writes.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;
    private KeyPair key;

    @Before
    public void setUp() throws Exception {
        key = keyPair();
        server = new AdServer();
        // The public key goes into app_info.addition.gp_pay of the server config as Base64 of its
        // X.509 encoding; paid purchases are verified against it.
        server.data().getJSONObject("app_info").getJSONObject("addition").getJSONObject("gp_pay")
                .put("public_key", Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        MockConfig.serverUrl = server.start();
        // The store offers both gas and coins; the config decides which of them the SDK lists.
        BillingClient.addProductForTest("gas", "$0.99");
        BillingClient.addProductForTest("coins", "$4.99");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setActivity(activity);
        RequestBuilder.deviceCode = "device-1";
        AdConfigManager.init(activity.getApplicationContext(), (success, message) -> heard.add("init " + success));
        waitFor(() -> heard.contains("init true") && sdk.getDeviceInfo().contains("gas"));
        heard.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SdkApi.PurchaseListener listener(String name) {
        // Each heard line is the listener's name, the success flag and the encrypted result.
        return (success, enResult) -> heard.add(name + " " + success + " " + enResult);
    }

    private static String enc(String text) {
        return Encryptor.getInstance().encrypt(text.getBytes());
    }

    private List<View> windows() {
        // Views the shadow window manager holds for the activity; a purchase in progress adds one
        // of them, its overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    @Test
    public void refusalsSendNoOrderAndReachOnlyTheListenerInFlight() throws Exception {
        int windows = windows().size();
        sdk.purchase("x", listener("x"));      // not numeric, nothing in flight: nobody hears
        sdk.purchase("1", listener("a"));      // order 1 in flight
        sdk.purchase("", listener("b"));       // empty: a hears it and is cleared
        sdk.purchase("1", listener("c"));      // order 2 in flight
        sdk.purchase("1", listener("d"));      // in flight: c hears it, d is not stored
        assertEquals(List.of("a false " + enc("productId is empty"), "c false " + enc("pre purchase not finish ")), heard);
        // Waits until both accepted orders have reached the server and the overlay has been
        // removed.
        waitFor(() -> server.pay.orders.size() == 2 && windows().size() == windows);
        // No line is added once the two orders settle, so neither outcome reached a listener.
        assertEquals(2, heard.size());
    }

    @Test
    public void orderEndsUnpaidWithTheOverlayGone() throws Exception {
        int windows = windows().size();
        sdk.purchase("9", listener("unknown"));
        // purchase adds the overlay window synchronously, even for a product id the config lacks.
        assertEquals(windows + 1, windows().size());
        waitFor(() -> heard.size() == 1);
        assertTrue(heard.get(0).startsWith("unknown false"));
        assertEquals(windows, windows().size());
        // The server has no order for product 9, so the refusal came before any order was sent.
        assertTrue(server.pay.orders.isEmpty());

        sdk.purchase("1", listener("gas"));
        waitFor(() -> heard.size() == 2);
        assertTrue(heard.get(1).startsWith("gas false"));
        assertEquals(windows, windows().size());
        // Gas gets order 1001 on the server, and it stays unpaid.
        assertEquals(Collections.singletonMap(1001, false), server.pay.orders);
    }

    @Test
    public void rejectedTokenIsRenewedAndTheOrderAskedAgain() throws Exception {
        SpHelper.putString(activity, "ChestInit", "token", "stale");
        sdk.purchase("1", listener("gas"));
        waitFor(() -> heard.size() == 1);
        // One order on the server means the renewed token let the order through when it was asked
        // again.
        assertEquals(1, server.pay.orders.size());
    }

    @Test
    public void paidPurchaseIsGrantedOnlyWhenSignedWithTheConfigKey() throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gas\",\"purchaseToken\":\"pt-1\"}";
        // This purchase is signed with a key other than the config key, using SHA1withRSA over the
        // JSON bytes.
        BillingClient.addPaidPurchaseForTest(json, sign(keyPair().getPrivate(), json));
        sdk.purchase("1", listener("other key"));
        waitFor(() -> heard.size() == 1);
        assertEquals("other key false " + enc("purchase signature verify failed"), heard.get(0));

        BillingClient.addPaidPurchaseForTest(json, sign(key.getPrivate(), json));
        sdk.purchase("1", listener("config key"));
        waitFor(() -> heard.size() == 2);
        String answer = new JSONObject().put("code", 200).put("message", "order 1002 paid").toString();
        assertEquals("config key true " + enc(answer), heard.get(1));
        // The refused purchase still created order 1001, which stays unpaid; only 1002, whose
        // signature verified, is paid.
        assertEquals(false, server.pay.orders.get(1001));
        assertEquals(true, server.pay.orders.get(1002));
    }

    @Test
    public void goodsInfoListsWhatTheStoreHasOfTheConfigProducts() {
        // coins is in the store but is not listed, so only products in the config appear, each
        // with its store price.
        assertEquals("[{\"product_id\":\"gas\",\"price\":\"$0.99\"}]", sdk.getDeviceInfo());
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String sign(PrivateKey privateKey, String text) throws Exception {
        // SHA1withRSA with Base64 output, the form in which the test billing client hands the SDK
        // its purchase signatures.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(text.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
