// Stand-in for the app store's billing library (the 3.x API IAPActivity is written against is not
// served, and there is no store here). It answers unpaid: the store is unavailable, no product is
// offered, nothing is owned and a billing flow ends with no purchase. Only a test's own call to
// setTestStore makes products available and lets one billing flow be paid. Callbacks are posted
// to the main thread, as the store's are.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** Prices by product id; null while the store is unavailable. */
    private static Map<String, String> storeProducts;
    private static boolean payNextFlow;
    /** Paid and not yet consumed. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static int purchaseCount;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: offers the products (prices by product id) and, when payNextFlow is set,
     * lets the next billing flow end paid. A null map makes the store unavailable again and
     * forgets what is owned.
     */
    public static void setTestStore(Map<String, String> pricesBySku, boolean payNextFlow) {
        storeProducts = pricesBySku;
        BillingClient.payNextFlow = pricesBySku != null && payNextFlow;
        if (pricesBySku == null) {
            owned.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult storeResult() {
        return storeProducts == null
                ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable")
                : new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult result = storeResult();
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult result = storeResult();
        List<SkuDetails> found = null;
        if (storeProducts != null) {
            found = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                if (storeProducts.containsKey(sku)) {
                    found.add(new SkuDetails(sku, storeProducts.get(sku)));
                }
            }
        }
        List<SkuDetails> details = found;
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(storeResult(), new ArrayList<>(owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails sku = params.getSkuDetails();
        if (storeProducts == null || sku == null || !storeProducts.containsKey(sku.getSku())) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No such product");
        }
        if (!payNextFlow) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        payNextFlow = false;
        purchaseCount++;
        Purchase purchase = new Purchase(sku.getSku(), Purchase.PurchaseState.PURCHASED,
                "token-" + purchaseCount);
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(token));
        BillingResult result = consumed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, token));
    }
}
