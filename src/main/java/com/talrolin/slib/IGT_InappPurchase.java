/*
 * Wraps Google Play in-app billing so purchases credit counts of an item to an IGT_InappItems
 * object. Callers first register each SKU with its item id, count and consumable flag, then call
 * setStatusID and Init. Init starts IabHelper setup and binds the billing service. Setup leads to
 * an inventory query that re-credits owned items, and the bound service fetches prices into
 * SharedPreferences. PurchaseItem launches a buy, Result must receive the activity result, and
 * consumption credits the item and writes a record file. All SKU data lives in parallel arrays
 * indexed by each SKU's position in SkuIds.
 */
package com.talrolin.slib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrolin.android.inapppurchase.util.IabHelper;
import com.talrolin.android.inapppurchase.util.IabResult;
import com.talrolin.android.inapppurchase.util.Inventory;
import com.talrolin.android.inapppurchase.util.Purchase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class IGT_InappPurchase {
	String InappItemId = "";
	Activity activity;
	public static Context context;
	private IabHelper mHelper;
	public static boolean bSetupSuccess;
	private SharedPreferences InappPref;
	private SharedPreferences.Editor InappEditor;
	private ServiceConnection mServiceConn;
	private IInAppBillingService mService;
	private IGT_InappItems pwrObj;
	/**
	 * Position i in SkuIds matches index i in nPowerCounts, nPowerIds and bConsume, so these
	 * arrays hold at most 50 SKUs.
	 */
	private ArrayList<String> SkuIds = new ArrayList < String > ();
	private int[] nPowerCounts = new int[50];
	private int[] nPowerIds = new int[50];
	private boolean[] bConsume = new boolean[50];
	/**
	 * Filled in the order of the billing service's DETAILS_LIST, which need not match the order of
	 * SkuIds.
	 */
	private String[] strItemsFromGP= new String[50];
	private String[] strPricesFromGP= new String[50];
	private int skuCount = 0;
	private int statusPwrId = 0;

	public interface IGT_PurchaseFlowListener {
		public abstract void PurchaseStarted(String skuID);
		public abstract void PurchaseStatusSuccess(String skuId, boolean bExternal);
		public abstract void PurchaseStatusFailed(String failureMessage, boolean bExternal);
		public abstract void PriceToReadCurrency(String price);
	}

	public IGT_PurchaseFlowListener igtpurchaseflowlistener = null;

	public IGT_InappPurchase() {
		SkuIds.clear();
		skuCount = 0;
	}

	/**
	 * Only the list and the counter are reset; old array entries stay until later addSkuDetails
	 * calls overwrite them from index 0.
	 */
	public void resetCount() {
		SkuIds.clear();
		skuCount = 0;
	}
	/**
	 * @param product_id : productID given in the developer console
	 * @param powerCount : Count of powers given for this produt
	 * @param powerId : PowerID which is purchased for this product
	 * @param consume : boolean for consumable / non-consumable
	 */
	public void addSkuDetails(String product_id, int powerCount, int powerId, boolean consume) {
		SkuIds.add(product_id);
		nPowerCounts[skuCount]= powerCount;
		nPowerIds[skuCount]= powerId;
		bConsume[skuCount]= consume;
		skuCount++;
	}
	public void setPurchaseFlowListener(IGT_PurchaseFlowListener listener) {
		igtpurchaseflowlistener = listener;
	}


	/**
	 * Only builds the connection object; the price query runs when Init binds it, so this must run
	 * before bindService.
	 */
	private void getPrices() {

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST",SkuIds);
				try{
					// Queries API version 3 for "inapp" items; RESPONSE_CODE 0 is the billing OK
					// result, and any other code leaves prices untouched.
					Bundle skuDetails = mService.getSkuDetails(3,context.getPackageName(),"inapp",querySkus);
					int response = skuDetails.getInt("RESPONSE_CODE");
					System.out.println("response="+response);
					String sku;
					String price = null;
					if (response==0) {
						ArrayList<String> responses = skuDetails.getStringArrayList("DETAILS_LIST");
						System.out.println("response list="+responses.size());
						int j = 0;
						for(String thisResp : responses) {
							JSONObject skud = new JSONObject(thisResp);
							sku = skud.getString("productId");
							price = skud.getString("price");
							// Each price is cached under "productprice" plus the SKU, so
							// getProductPrice can return it later, even offline.
							setProductPrice(sku,price);
							strItemsFromGP[j]=sku;
							strPricesFromGP[j]=price;
							j++;
						}
						// price holds only the last entry's price, or null if the list was empty.
						igtpurchaseflowlistener.PriceToReadCurrency(price);
					}
				}
				catch(Exception e){
					System.err.println("ERROR : in get_skuDetails");
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * bSetupSuccess stays false until the inventory query succeeds, so PurchaseItem does nothing
	 * before then.
	 */
	public void Init(Context ctx, Activity act,String pk) {
		bSetupSuccess = false;
		IGT_InappPurchase.context = ctx;
		activity = act;
		InappPref = IGT_InappPurchase.context.getSharedPreferences("IAPP_PREF", Context.MODE_PRIVATE);
		InappEditor = InappPref.edit();
		try {
			Create(pk);
			getPrices();
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e) {
			System.err.println("Initialization Error");
			bSetupSuccess = false;
		}
	}

	/**
	 * @param statusPwrId : Enter the PowerID , Whether any of the items of in-app is purchased, if you want to know
	 * @param pwrObj : Object a the Main Engine Class
	 */
	public void setStatusID(Context ctx, IGT_InappItems pwrObj, int statusPwrId) {
		// pwrObj must be set here before Init, because the inventory query credits owned items
		// through it.
		this.statusPwrId = statusPwrId;
		this.pwrObj	= pwrObj;
	}

	private void Create(String pk) {

		mHelper = new IabHelper(context, pk);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result == null) return;
				if (!result.isSuccess()) {
					complain("Problem in In-App Setting");
					System.err.println("ERROR : In-App Setting Messagse " +result.getMessage());
					System.err.println("ERROR : In-App Setting Response " +result.getResponse());
					return;
				}
				// Reads the static mSetupDone flag on IabHelper, not a field of this helper
				// instance.
				if (!IabHelper.mSetupDone) return;
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Restores owned items at startup: consumable ones are consumed, and mConsumeFinishedListener
	 * credits them; non-consumable ones are credited at once, with no dialog.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result == null || inventory == null) return;
			if (result.isFailure()) {
				complain("Query Failed");
				System.err.println("ERROR : Query Messagse " +result.getMessage());
				System.err.println("ERROR : Query Response " +result.getResponse());
				return;
			}

			for (int i = 0; i < SkuIds.size(); i++) {
				if (inventory.hasPurchase(SkuIds.get(i))) {
					if (bConsume[i])
						mHelper.consumeAsync(inventory.getPurchase(SkuIds.get(i)), mConsumeFinishedListener);
					else
						UpdatePurchasedItems(SkuIds.get(i), false);

					// "Purchased Data " is a string of SKUs with the newest first; for example, ""
					// becomes "gold", then "gemsgold". The contains test skips SKUs already in it.
					if (!InappPref.getString("Purchased Data ", "").contains(SkuIds.get(i))) {
						InappEditor.putString("Purchased Data ", SkuIds.get(i) + InappPref.getString("Purchased Data ", ""));
						InappEditor.commit();
					}
				}
			}
			bSetupSuccess = true;
		}
	};

	/**
	 * Credits every SKU entry equal to SkuId and marks the status item. The listener always
	 * receives bExternal false, and only the bExternalCallback flag decides whether the dialog is
	 * shown.
	 */
	private void UpdatePurchasedItems(String SkuId, boolean bExternalCallback){
		for (int i = 0; i < SkuIds.size(); i++) {
			if (SkuIds.get(i).equals(SkuId)) {
				pwrObj.addInAppItemCount(nPowerIds[i], nPowerCounts[i]);
				setPurchaseStatus();
				if(igtpurchaseflowlistener != null)
				        igtpurchaseflowlistener.PurchaseStatusSuccess(SkuIds.get(i), false);
				if(bExternalCallback)
					alert("Your Purchase is Successfull!");
			}
		}
	}

	public void setProductPrice(String productID, String price) {
		// commit writes synchronously.
		InappEditor.putString("productprice"+productID, price).commit();
	}

	public String getProductPrice(String productID, String defaultPrice) {
		return InappPref.getString("productprice"+productID, defaultPrice);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A null result or purchase is reported with bExternal true, while a failed result is
			// reported with false.
			if (result == null || purchase == null) {
				if(igtpurchaseflowlistener != null)
                                       igtpurchaseflowlistener.PurchaseStatusFailed("Result or Purchase NULL", true);
				return;
			}
			if (result.isFailure()) {
				complain("Purchase Failed");
				if(igtpurchaseflowlistener != null)
				       igtpurchaseflowlistener.PurchaseStatusFailed(result.getMessage(), false);
				System.err.println("ERROR : Purchase Messagse " +result.getMessage());
				System.err.println("ERROR : Purchase Response " +result.getResponse());
				return;
			}
			// Runs before the SKU match, so the status item is marked even for a SKU that is not
			// registered.
			setPurchaseStatus();

			for (int i = 0; i < SkuIds.size(); i++)
			{
				if (purchase.getSku().equals(SkuIds.get(i)))
				{
					if (bConsume[i])
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					else
                                        	UpdatePurchasedItems(SkuIds.get(i), true);

					if (!InappPref.getString("Purchased Data ", "").contains(SkuIds.get(i))) {
						InappEditor.putString("Purchased Data ", SkuIds.get(i) + InappPref.getString("Purchased Data ", ""));
						InappEditor.commit();
					}
				}
			}
		}
	};

	/**
	 * SkuId is kept in InappItemId because the consume listener writes it into the record file.
	 */
	public void PurchaseItem(String SkuId, IGT_InappItems pwrObj) {
		if (!bSetupSuccess)
			return;
		InappItemId = SkuId;
		this.pwrObj = pwrObj;

		try {
			// 42135 is the request code that Result checks, so the two values must match.
			mHelper.launchPurchaseFlow(activity, SkuId, 42135, mPurchaseFinishedListener);
			// PurchaseStarted is sent only if launchPurchaseFlow did not throw.
			if(igtpurchaseflowlistener != null)
			        igtpurchaseflowlistener.PurchaseStarted(SkuId);
                }
                catch (Exception e) {
                	e.printStackTrace();
                }
	}

	public boolean getisAnyPurchaseMade() {
		// Needs the purchased flag to be 1 and at least 121 remaining; for example, 120 remaining
		// gives false.
		return (pwrObj.getisPowerPurchased(statusPwrId) == 1 && pwrObj.getRemainingInAppCount(statusPwrId) >= 120 + 1);
	}

	/**
	 * Must be called from the activity's onActivityResult; other request codes return true without
	 * touching the helper.
	 */
	public boolean Result(int requestCode, int resultCode, Intent data) {
		if (requestCode == 42135) {
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return true;
	}

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// On success, records the SKU in "Consumed Data " the same way "Purchased Data " is
			// built, credits the count, notifies the listener with bExternal true, writes a record
			// file and shows the dialog.
			if (result == null || purchase == null) return;

			if (result.isSuccess()) {
				for (int i = 0; i < SkuIds.size(); i++)
					if (purchase.getSku().equals(SkuIds.get(i))) {

						if (!InappPref.getString("Consumed Data ", "").contains(SkuIds.get(i))) {
							InappEditor.putString("Consumed Data ", purchase.getSku() + InappPref.getString("Consumed Data ", ""));
							InappEditor.commit();
						}

						pwrObj.addInAppItemCount(nPowerIds[i], nPowerCounts[i]);
					    if(igtpurchaseflowlistener != null)
						   igtpurchaseflowlistener.PurchaseStatusSuccess(SkuIds.get(i), true);

					    try {
					    	final String temp = new Date().toString();

					    	// Each char is cast to one byte, keeping only its low 8 bits, so "abc"
					    	// gives 3 bytes.
					    	byte[] buff = new byte[InappItemId.length()];
					    	byte[] buff1 = new byte[temp.length()];

					    	for (int j = 0; j < InappItemId.length(); j++)
					    		buff[j] = (byte)InappItemId.charAt(j);

					    	for (int j = 0; j < temp.length(); j++)
					    		buff1[j] = (byte)temp.charAt(j);

					    	// find the first unused record file index
					    	int Index = 0;
					    	while (true) {
					    		final File f = new File("/data/data/" + pwrObj.PackageName + "/pr" + Index + ".igt");
					    		if (!f.exists())
					    			break;
					    		Index++;
					    	}
					    	final FileOutputStream fos = new FileOutputStream(new File("/data/data/" + pwrObj.PackageName  + "/pr" + Index + ".igt"));
					    	final DataOutputStream dos = new DataOutputStream(fos);
					    	// Record layout: item id bytes, then the item id and count as 4-byte
					    	// big-endian ints, then the date text, with no length prefixes.
					    	dos.write(buff);
					    	dos.writeInt(nPowerIds[i]);
					    	dos.writeInt(nPowerCounts[i]);
					    	dos.write(buff1);
					    	dos.close();
					    	fos.close();
					    } catch (Exception e) {
					    	// A file error is only printed; the credit above and the dialog below
					    	// still happen.
					    	e.printStackTrace();
					    }

                        alert("Your Purchase is Successfull!");
			        }
			}
                            else {
			              complain("Provisioning Failed");
					System.err.println("ERROR : Provisioning Messagse " +result.getMessage());
					System.err.println("ERROR : Provisioning Response " +result.getResponse());
			        }

		}
	};

	/**
	 * Sets the purchased flag and tops up low counts; for example, 100 remaining becomes 299,
	 * while 150 stays as it is. After a top-up, getisAnyPurchaseMade returns true.
	 */
	private void setPurchaseStatus() {
		pwrObj.setisPowerPurchased(statusPwrId, 1);
		if(pwrObj.getRemainingInAppCount(statusPwrId) <= 120)
			pwrObj.addInAppItemCount(statusPwrId, 199);
	}

	private void complain(String message) {
		alert("" + message);
	}
	/**
	 * Builds the dialog from the static context stored by Init, so Init must run first.
	 */
	private void alert(String message) {
		final TextView tv = new TextView(context);
		final AlertDialog.Builder bld = new AlertDialog.Builder(context);
		tv.setPadding(20, 10, 20, 10);
		tv.setText(message);
		tv.setTextSize(20);
		tv.setSelected(false);
		tv.setGravity(Gravity.CENTER);
		bld.setNeutralButton("OK", null);
		bld.setView(tv);
		final AlertDialog alert = bld.create();
		alert.show();
	}
        public void Destroy() {
		// Sets a static flag on IGT_GS_Client, then unbinds the price service only if Init built
		// the connection, and disposes the helper.
		IGT_GS_Client.bphpReadingSucess = true;
		if (mServiceConn!= null) 
                        context.unbindService(mServiceConn);
                if(mHelper != null)
           	            mHelper.dispose();
                mHelper = null;
	}
}
