// Stand-in for the app store's billing service: lists the products it is asked for (title and price
// made from the product id), owns none and never completes a purchase.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {
	/** answer to a purchase or consumption: refused */
	static final int REFUSED = 3;

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				// no price list here: a whole price of 1 to 9 from the id
				details.add(new JSONObject().put("productId", sku).put("type", type)
						.put("title", sku.replace('_', ' '))
						.put("price", (Math.floorMod(sku.hashCode(), 9) + 1) + ".00 EUR").toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", REFUSED);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		// Only the data list is put here, while the real service also returns
		// INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST; both read as null here.
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return REFUSED;
	}
}
