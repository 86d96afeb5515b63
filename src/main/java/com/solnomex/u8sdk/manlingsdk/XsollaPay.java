/*
 * Runs Xsolla purchases from a parameter map. goXsollaPay checks the project id, token and order
 * id, then initializes the store, inventory and subscription clients with that token. Product ids
 * starting with "900" look up a subscription plan and open its purchase link in a browser; any
 * other id creates a store order and launches the payment activity for a result. isPaying blocks
 * overlapping launches and is cleared in every asynchronous callback and on the missing-order
 * exit. The host activity forwards onActivityResult, which only logs the outcome. With projectId
 * still 0, every method returns at once.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.MLSDK;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.inventory.entity.response.InventoryResponse;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.callbacks.StatusReceivedCallback;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.payments.entity.response.InvoicesDataResponse;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.request.payment.PaymentProjectSettings;
import com.xsolla.android.store.entity.request.payment.SettingsRedirectPolicy;
import com.xsolla.android.store.entity.request.payment.UiProjectSetting;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;
import com.xsolla.android.subscriptions.XSubscriptions;
import com.xsolla.android.subscriptions.callback.GetSubscriptionPlansCallback;
import com.xsolla.android.subscriptions.callback.GetSubscriptionPurchaseUrlCallback;
import com.xsolla.android.subscriptions.entity.request.PaystationSettings;
import com.xsolla.android.subscriptions.entity.response.ListPlans;
import com.xsolla.android.subscriptions.entity.response.PaymentLink;
import com.xsolla.android.subscriptions.entity.response.Plan;

import java.util.HashMap;
import java.util.List;

public class XsollaPay {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognize
     * the payment screen's result.
     */
    public static final int RC_PAYSTATION = 1;
    /**
     * Stays 0 until init runs, and 0 makes goXsollaPay, consume and onActivityResult return
     * without doing anything.
     */
    private int projectId;
    private boolean isSandBox = false;
    /**
     * Set before any asynchronous call. A second goXsollaPay made while it is true returns
     * silently with no message.
     */
    private boolean isPaying; //是否拉起支付中

    private static XsollaPay instance;

    public static XsollaPay getInstance() {
        if (instance == null) {
            instance = new XsollaPay();
        }
        return instance;
    }

    /**
     * Only the project id is kept; sandbox mode is chosen per payment from the map's
     * xsolla_IsSandbox value.
     */
    public void init(int projectId,boolean isSandbox) {
        this.projectId = projectId;
    }

    public void goXsollaPay(final Activity context,HashMap<String, String> map) {
        if (projectId == 0) {
            return;
        }
        // A missing token stops the payment before isPaying is set, so the user can retry right
        // away.
        if (map == null || map.get("token") == null){
            LogUtil.d("支付参数缺少，获取token失败");
            Toast.makeText(context, "xsolla token is null", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isPaying){
            LogUtil.d("拉起支付中...");
            return;
        }
        isPaying = true;
        final String productId = map.get("productId");
        final String orderId = map.get("orderId");
        String xsolla_IsSandbox = map.get("xsolla_IsSandbox"); //沙盒环境
        String xsolla_Code = map.get("xsolla_Code");          //支付方式id
        // Only the exact string "sandbox" selects the sandbox; null or any other value means
        // production.
        if ("sandbox".equals(xsolla_IsSandbox)){
            isSandBox = true;
        }else {
            isSandBox = false;
        }
        // An empty or "0" payment method falls back to "16". It is later converted with
        // Integer.parseInt, so it must be a decimal integer string.
        if (TextUtils.isEmpty(xsolla_Code) || "0".equals(xsolla_Code)){
            xsolla_Code = "16";
        }
        LogUtil.d("isSandBox:" + isSandBox);
        LogUtil.d("productId:" + productId);
        // isPaying is already true at this point, so this exit has to reset it or every later
        // payment would be ignored.
        if (TextUtils.isEmpty(orderId)){
            isPaying = false;
            Toast.makeText(context, "orderId is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // The clients are reinitialized on every payment, so each one uses the token from the
        // current map.
        XStore.init(projectId, map.get("token"));
        XInventory.init(projectId, map.get("token"));
        XSubscriptions.init(projectId, isSandBox);
        XSubscriptions.authenticate(map.get("token"));

        SettingsRedirectPolicy settingsRedirectPolicy = new SettingsRedirectPolicy("any",5,"any","");//跳转页面设置
        UiProjectSetting uiProjectSetting = new UiProjectSetting(); //UI装饰自定义配置
        PaymentProjectSettings paystationSettings = new PaymentProjectSettings(uiProjectSetting, Integer.parseInt(xsolla_Code), "app://xpayment." + context.getPackageName(), settingsRedirectPolicy,null);
        CustomParameters.Builder builder = new CustomParameters.Builder();
        // orderId and the "haiwai" marker travel with the order as custom parameters, so the order
        // can be matched back to the game's own order.
        builder.addParam("orderId",new CustomParameters.Value.String(orderId));
        builder.addParam("haiwai", new CustomParameters.Value.String("xsolla"));
        // The price currency is fixed to USD, and the sandbox flag decided above is passed along.
        PaymentOptions paymentOptions = new PaymentOptions("USD", null, null, isSandBox, paystationSettings, builder.build());
        // Prefix routing: e.g. "900123" takes the subscription branch and is then compared
        // numerically with plan ids, while "100045" is bought as an item SKU.
        if (productId.startsWith("900")){
            XSubscriptions.getSubscriptionPlans(new GetSubscriptionPlansCallback() {
                @Override
                public void onSuccess(ListPlans response) {
                    // Cleared as soon as the plan list arrives, before the purchase-link request
                    // finishes.
                    isPaying = false;
                    List<Plan> itemList = response.getItems();
                    if (itemList == null || itemList.size() == 0 ){
                        LogUtil.d("无订阅选项");
                        return;
                    }
                    // The loop does not stop at a match, so each plan whose id equals the product
                    // id starts its own purchase-link request.
                    for (Plan plan:itemList) {
                        if (plan.getPlanId() == Integer.parseInt(productId)){
                            XSubscriptions.getSubscriptionPurchaseUrl(new GetSubscriptionPurchaseUrlCallback() {
                                @Override
                                public void onSuccess(PaymentLink response) {
                                    LogUtil.d("打开订阅支付");
                                    String link = response.getLink();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(link));
                                    // The link opens in a browser via ACTION_VIEW rather than
                                    // through startActivityForResult, so onActivityResult gets no
                                    // RC_PAYSTATION result for subscriptions.
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onError(Throwable error, String message) {
                                    LogUtil.d("打开订阅失败 ："+message);
                                }
                            }, plan.getPlanExternalId(), new PaystationSettings(), plan.getPlanName());
                        }
                    }

                }

                @Override
                public void onError(Throwable error, String message) {
                    LogUtil.d("查询订阅选项失败："+message);
                    isPaying = false;
                }
            });
        }else {
            // Orders a quantity of 1 of the SKU named by productId.
            XStore.createOrderByItemSku(new CreateOrderCallback() {
                @Override
                public void onSuccess(CreateOrderResponse response) {
                    // This payment token comes from the created order and differs from the login
                    // token given to init.
                    String token = response.getToken();
                    LogUtil.d("XsollaPay create order:" + (token != null));
                    Intent intent = XPayments.createIntentBuilder(context)
                            .accessToken(new AccessToken(token))
                            .isSandbox(isSandBox)
                            .setStatusReceivedCallback(new StatusReceivedCallback() {
                                @Override
                                public void onSuccess(InvoicesDataResponse invoicesDataResponse) {
                                    // The status callback only logs whether the invoice finished;
                                    // nothing is granted here.
                                    if(invoicesDataResponse == null){
                                        return;
                                    }
                                    LogUtil.d("XsollaPay pay state :" + invoicesDataResponse.isWithFinishedStatus());
                                }
                            })
                            .build();
                    LogUtil.d("XsollaPay Start pay");
                    // Cleared before the payment screen opens, so a new payment can start once the
                    // user returns.
                    isPaying = false;
                    context.startActivityForResult(intent, RC_PAYSTATION);
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    // Store errors are both logged and shown to the user through MLSDK tips.
                    LogUtil.d("XsollaPay error s:" + s);
                    isPaying = false;
                    MLSDK.getInstance().showTips("error:"+s);
                }
            }, productId, paymentOptions, 1L);
        }

    }

    /**
     * Spends one unit of the item's SKU; success and failure are only logged.
     */
    public void consume(InventoryResponse.Item response){
        if (projectId == 0) {
            return;
        }
        XInventory.consumeItem(response.getSku(), 1L, null, new ConsumeItemCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("XsollaPay consume:success");
            }

            @Override
            public void onError(Throwable error, String errorMessage) {
                LogUtil.d("XsollaPay consume:fail"+errorMessage);
            }
        });
    }

    /**
     * Only results carrying RC_PAYSTATION are read, and each status is logged without changing any
     * state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (projectId == 0) {
            return;
        }
        if (requestCode == RC_PAYSTATION) {
            XPayments.Result result = XPayments.Result.fromResultIntent(data);
            LogUtil.d("XsollaPay getInvoiceId" + result.getInvoiceId());
            LogUtil.d("XsollaPay describeContents" + result.describeContents());
            switch (result.getStatus()) {
                case COMPLETED:
                    LogUtil.d("XsollaPay 支付成功");
                    break;
                case CANCELLED:
                    LogUtil.d("XsollaPay 支付取消");
                    break;
                case UNKNOWN:
                    LogUtil.d("XsollaPay 支付未知错误");
                    break;
            }
        }
    }
}
