/*
 * Sells three consumable point packs through the Google Play Billing client and, once a purchase
 * is consumed, adds its points to the saved score and karma before returning to the Main screen.
 * onCreate binds the views, loads the saved points and starts the billing connection. When it
 * connects, the product query fills the price labels and the SkuDetails fields, enables the
 * buttons, replays any purchases still owned, and may start a purchase at once. Each completed
 * purchase, whether it arrives in onPurchasesUpdated or in that replay, passes through
 * handlePurchase and is consumed; only after that does processConsumeResult add the points, save
 * them, start a background backup and navigate away.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralsavo.android.util.ImageView;

import java.util.ArrayList;
import java.util.List;

public class IAPActivity extends Activity implements PurchasesUpdatedListener {

    static final String TAG = "BASEA - IAPActivity";
    /**
     * These product ids are sent in the details query and matched again in processConsumeResult,
     * where each one maps to its number of points.
     */
    static final String SKU_PRODUCT1 = "2500points";
    static final String SKU_PRODUCT2 = "5500points";
    static final String SKU_PRODUCT3 = "8500points";
    /**
     * Each field stays null until processQueryInventoryResult receives the matching product.
     * purchaseProduct hands it to the billing flow, so a purchase can only start after the query
     * has answered.
     */
    SkuDetails SKU_DETAILS_PRODUCT1;
    SkuDetails SKU_DETAILS_PRODUCT2;
    SkuDetails SKU_DETAILS_PRODUCT3;
    private BillingClient billingClient;
    private TextView lblCurrency1;
    private TextView lblCurrency2;
    private TextView lblCurrency3;
    private TextView lblBonus2;
    private TextView lblBonus3;
    private Button btnPurchase1;
    private Button btnPurchase2;
    private Button btnPurchase3;
    private ImageView imgViewCoin1;
    private ImageView imgViewCoin2;
    private ImageView imgViewCoin3;
    /**
     * In-memory copies of the saved SCORE and XP values. loadData sets them, processConsumeResult
     * increases them, and saveData writes them back.
     */
    int currentScore = 0;
    int currentXp = 0;

    @Override
    public void onPurchasesUpdated(BillingResult billingRslt, List<Purchase> purchases) {
        try {
            Log.d(TAG, "onPurchasesUpdated(" + billingRslt.getResponseCode() + "," + purchases + ")");
            if (billingClient == null) return;
            if (billingRslt.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
        catch(Exception ex) { }
    }

    /**
     * A purchase that is not yet PURCHASED, such as a pending one (allowed by
     * enablePendingPurchases), returns here without being consumed or credited. While it is still
     * owned, the queryPurchases replay offers it to this method again the next time the product
     * query completes.
     */
    private void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchases or the PurchasesUpdatedListener.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "Purchase not completed yet, state: " + purchase.getPurchaseState());
            return;
        }

        // Consuming the token lets the same pack be bought again. Points are added only from the
        // OK branch of the callback, so a failed consume credits nothing and the purchase stays
        // owned for the replay.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Consumption successful. Provisioning.");
                    processConsumeResult(purchase, outToken);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Adds the same amount to both score and karma. Example: score 100 and karma 40, then
     * consuming 5500points gives score 5600 and karma 5540. A product id matching none of the
     * three still saves and returns to Main.
     */
    public void processConsumeResult(Purchase purchase, String outToken) {
        if (purchase.getSku().equals(SKU_PRODUCT1)) {
            currentScore = currentScore + 2500;
            currentXp = currentXp + 2500;
        } else if (purchase.getSku().equals(SKU_PRODUCT2)) {
            currentScore = currentScore + 5500;
            currentXp = currentXp + 5500;
        } else if (purchase.getSku().equals(SKU_PRODUCT3)) {
            currentScore = currentScore + 8500;
            currentXp = currentXp + 8500;
        }

        // Besides the points, saveData marks the user as a buyer and starts the backup thread.
        saveData();
        String output = String.format(getString(R.string.currentscorexpoints), currentScore) + "\n" +
                String.format(getString(R.string.karmax), currentXp);

        Log.d(TAG, "End consumption flow.");

        setWaitScreen(false);

        // return to the main screen
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // goToMain creates its Handler on the calling thread, so posting the call through
                // runOnUiThread gives it the main looper.
                goToMain();
            }
        });
    }

    /**
     * The billing library requires enablePendingPurchases before build(). Passing this to
     * setListener routes purchase-flow results to onPurchasesUpdated.
     */
    public void initializeBillingClient() {
        // Establish connection to billing client

        //Instantiating client object. Note, this is not a constructor, it is a factory method
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.enablePendingPurchases();
        billingBuilder.setListener(this);
        billingClient = billingBuilder.build();

        //Now we establish connection to Google Play asynchronously
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingRslt) {
                try {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(SKU_PRODUCT1);
                    skuList.add(SKU_PRODUCT2);
                    skuList.add(SKU_PRODUCT3);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingRslt, List<SkuDetails> skuDetailsList) {
                            processQueryInventoryResult(billingRslt, skuDetailsList);
                        }
                    });
                }
                catch(Exception ex) {
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * These listeners on the coin images are attached in onCreate, before any SkuDetails exist,
     * unlike the buttons, which registerButtons sets up only after the query.
     */
    private final View.OnClickListener imgViewCoin1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v)
        {
            purchaseProduct(SKU_DETAILS_PRODUCT1);
        }
    };

    private final View.OnClickListener imgViewCoin2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v)
        {
            purchaseProduct(SKU_DETAILS_PRODUCT2);
        }
    };

    private final View.OnClickListener imgViewCoin3ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v)
        {
            purchaseProduct(SKU_DETAILS_PRODUCT3);
        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        // A window feature has to be requested before setContentView, so this line comes first.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

        super.onCreate(savedInstance);
        setContentView(R.layout.iapactivity);

        ((TextView)findViewById(R.id.lblStatus)).setText(getString(R.string.iapdescription));

        lblCurrency1 = (TextView)findViewById(R.id.lblCurrency1);
        lblCurrency2 = (TextView)findViewById(R.id.lblCurrency2);
        lblCurrency3 = (TextView)findViewById(R.id.lblCurrency3);
        lblBonus2 = (TextView)findViewById(R.id.lblBonus2);
        lblBonus3 = (TextView)findViewById(R.id.lblBonus3);
        btnPurchase1 = (Button)findViewById(R.id.btnPurchase1);
        btnPurchase2 = (Button)findViewById(R.id.btnPurchase2);
        btnPurchase3 = (Button)findViewById(R.id.btnPurchase3);
        imgViewCoin1 = (ImageView) (findViewById(R.id.imgViewCoin1));
        imgViewCoin1.setOnClickListener(imgViewCoin1ClickListener);
        imgViewCoin2 = (ImageView) (findViewById(R.id.imgViewCoin2));
        imgViewCoin2.setOnClickListener(imgViewCoin2ClickListener);
        imgViewCoin3 = (ImageView) (findViewById(R.id.imgViewCoin3));
        imgViewCoin3.setOnClickListener(imgViewCoin3ClickListener);

        MyApp.loadConstants();
        loadData();

        Log.d(TAG, "initializeBillingClient");
        initializeBillingClient();
    }

    /**
     * Only BILLING_UNAVAILABLE, ERROR and DEVELOPER_ERROR stop here. Any other code continues, and
     * a null list then returns at the null check. Products in the list are matched by id, and ids
     * other than the three are ignored.
     */
    public void processQueryInventoryResult(BillingResult billingRslt, List<SkuDetails> skuDetailsList) {

        Log.d(TAG,"Query inventory finished.");

        Log.w(TAG, "********** billingRslt.getDebugMessage()=" + billingRslt.getDebugMessage());
        if (billingRslt.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
                billingRslt.getResponseCode() == BillingClient.BillingResponseCode.ERROR ||
                billingRslt.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.w(TAG, "Error: Failed to query inventory: " + billingRslt.getDebugMessage());
            return;
        }

        Log.d(TAG, "********** billingRslt.getResponseCode()=" + billingRslt.getResponseCode());

        if (skuDetailsList == null) return;

        for(int i = 0; i < skuDetailsList.size(); i++)
        {
            SkuDetails skuDetails = skuDetailsList.get(i);
            if(skuDetails.getSku().equals(SKU_PRODUCT1))
            {
                lblCurrency1.setText(skuDetails.getPrice());
                SKU_DETAILS_PRODUCT1 = skuDetails;
            }
            else if(skuDetails.getSku().equals(SKU_PRODUCT2))
            {
                lblCurrency2.setText(skuDetails.getPrice());
                // The bonus labels show 500 and 1000 extra points. Added to the button amounts of
                // 5000 and 7500, they give the 5500 and 8500 that processConsumeResult credits.
                String bonusPointsTxt = String.format(getString(R.string.bonusxpoints), 500);
                lblBonus2.setText("* " + bonusPointsTxt);
                SKU_DETAILS_PRODUCT2 = skuDetails;
            }
            else if(skuDetails.getSku().equals(SKU_PRODUCT3))
            {
                lblCurrency3.setText(skuDetails.getPrice());
                String bonusPointsTxt = String.format(getString(R.string.bonusxpoints), 1000);
                lblBonus3.setText("** " + bonusPointsTxt);
                SKU_DETAILS_PRODUCT3 = skuDetails;
            }
        }

        // The buttons are enabled even when some of the products were missing from the list, so
        // their fields can still be null.
        registerButtons();

        // queryPurchases answers synchronously with purchases the user still owns. Handling them
        // here credits a pack that was paid for but never consumed, for example because the
        // activity closed before the consume callback ran.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<Purchase> purchaseList = result.getPurchasesList();

        if (result.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                handlePurchase(purchase);
            }
        }

        // Opened with the extra source set to "Toys", the screen launches the 2500-point purchase
        // as soon as the products are known.
        String src = getIntent().getStringExtra("source");
        if( src != null && src.equals("Toys"))
        {
            purchaseProduct(SKU_DETAILS_PRODUCT1);
        }
    }

    private void registerButtons()
    {
        btnPurchase1.setEnabled(true);
        // The buttons show the base amounts (2500, 5000, 7500); the last two packs also credit the
        // bonus shown in their labels.
        btnPurchase1.setText(String.format(getString(R.string.iapproduct), 2500));
        btnPurchase1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseProduct(SKU_DETAILS_PRODUCT1);
            }
        });

        btnPurchase2.setEnabled(true);
        btnPurchase2.setText(String.format(getString(R.string.iapproduct), 5000));
        btnPurchase2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseProduct(SKU_DETAILS_PRODUCT2);
            }
        });

        btnPurchase3.setEnabled(true);
        btnPurchase3.setText(String.format(getString(R.string.iapproduct), 7500));
        btnPurchase3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseProduct(SKU_DETAILS_PRODUCT3);
            }
        });
    }

    public void onBtnCancelClicked(View v)
    {
        goToMain();
    }

    /**
     * Shows the wait screen and launches the billing flow; the outcome arrives later in
     * onPurchasesUpdated. With null details, getSku throws inside the try before the wait screen
     * is shown, so the click does nothing.
     */
    public void purchaseProduct(SkuDetails productSkuDetails) {
        try {
            Log.d(TAG, "purchaseProduct: " + productSkuDetails.getSku());
            setWaitScreen(true);
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setSkuDetails(productSkuDetails);
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();

            billingClient.launchBillingFlow(this, billingFlowParams);
        }
        catch(Exception ex) {}
    }

    private void goToMain() {
        // Main is started 200 ms later, using a Handler on the calling thread's looper.
        new Handler().postDelayed(goToMainRunnable, 200);
    }

    private final Runnable goToMainRunnable = new Runnable() {
        public void run() {
            Intent intent=new Intent();
            // The target is named as a string: this package name plus ".Main".
            intent.setClassName(getPackageName(), getPackageName()+".Main");
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switches between the two containers: the wait layout is visible exactly when the main layout
     * is gone.
     */
    private void setWaitScreen(boolean set) {
        findViewById(R.id.screen_main).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(R.string.ok, null);
        bld.create().show();
    }

    private class BackupInitializer implements Runnable {
        public void run() {
            new Utils().backupData(IAPActivity.this);
        }
    }

    /**
     * The backup runs on its own new thread, so the caller returns right after starting it.
     */
    private void backupDataAsync()
    {
        BackupInitializer bi = new BackupInitializer();
        new Thread(bi).start();
    }

    /**
     * Both values are saved as decimal strings, which loadData parses back. Mode 0 opens the
     * private preferences file, and apply writes it asynchronously.
     */
    private void saveData() {
        SharedPreferences.Editor spEditor =
                getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).edit();
        spEditor.putString("SCORE", Integer.toString(currentScore));
        spEditor.putString("XP", Integer.toString(currentXp));
        spEditor.putString("IAP_USER", "1"); //we set this to TRUE saying user is made an IAP at least once
        spEditor.apply();

        Log.d(TAG, "Saved data: score = " + String.valueOf(currentScore));

        backupDataAsync();
    }

    /**
     * With no saved SCORE, the score starts at 3. Karma copies the score unless a saved XP other
     * than "0" exists. Example: an empty file gives score 3 and karma 3; SCORE "900" with no XP
     * gives 900 and 900.
     */
    private void loadData() {
        SharedPreferences sp =
                getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String strCurrentScore = sp.getString("SCORE", "0");
        String strCurrentXp = sp.getString("XP", "0");

        currentScore = 3;//default value
        if(sp.contains("SCORE")) currentScore = Integer.parseInt(strCurrentScore);
        currentXp = currentScore;
        if(!strCurrentXp.equals("0")) currentXp = Integer.parseInt(strCurrentXp);

        Log.d(TAG, "Loaded data: score = " + String.valueOf(currentScore));
    }
}
