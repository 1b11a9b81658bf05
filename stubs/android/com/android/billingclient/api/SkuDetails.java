// Stand-in for Google Play Billing's SkuDetails so the app runs here; not the real library.
// The details come from sku_details.json, a class-path resource next to this class.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    private SkuDetails(JSONObject json) throws JSONException {
        sku = json.getString("productId");
        type = json.getString("type");
        price = json.getString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /** The details of the asked SKUs of the given type, in the asked order; unknown SKUs are left out. */
    static List<SkuDetails> load(String skuType, List<String> skus) {
        List<SkuDetails> all = new ArrayList<>();
        try (InputStream in = SkuDetails.class.getResourceAsStream("sku_details.json")) {
            if (in == null) {
                throw new IllegalStateException("sku_details.json is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(bytes.toString(StandardCharsets.UTF_8.name()));
            for (int i = 0; i < array.length(); i++) {
                all.add(new SkuDetails(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read sku_details.json", e);
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String asked : skus) {
            for (SkuDetails details : all) {
                if (details.sku.equals(asked) && details.type.equals(skuType)) {
                    found.add(details);
                }
            }
        }
        return found;
    }
}
