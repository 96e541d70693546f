package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the gold mall, as GoldMallsMain and its pages,
 * ExchangeGoldDetail and AddressManagementActivity read it. Products are the seeded "products";
 * the user's coins are userData.coin; exchanges are kept in the table "exchangeRecords". Every
 * path here needs a session.
 */
public class MallEndpoints {

    /** The user's coins don't cover the product. */
    public static final int ERR_NOT_ENOUGH_COIN = 301;
    /** No product with this id, or none left in stock. */
    public static final int ERR_NO_PRODUCT = 302;

    private final BackendState state;

    public MallEndpoints(BackendState state) {
        this.state = state;
    }

    public void addTo(Backend backend) {
        backend.add("coin/productList", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return productList(call);
            }
        });
        backend.add("coin/productInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                call.account();
                return product(product(call.required("productId")));
            }
        });
        backend.add("coin/productExchange", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return productExchange(call);
            }
        });
        backend.add("user/changeRecord", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return changeRecord(call);
            }
        });
    }

    /**
     * No parameters. Answers {list: [product]}.
     */
    JSONObject productList(Call call) throws Failure, JSONException {
        call.account();
        JSONArray list = new JSONArray();
        for (JSONObject row : state.table("products")) {
            list.put(product(row));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * productId, realname, userCellphone, userCity, userAddress: exchanges one of the product for
     * its changeCoin coins, delivered to that address. Answers {coin, record}; coin also comes back
     * in selfChanged.
     */
    JSONObject productExchange(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject product = product(call.required("productId"));
        String realname = call.required("realname");
        String cellphone = call.required("userCellphone");
        String city = call.required("userCity");
        String address = call.required("userAddress");
        int price = Integer.parseInt(product.getString("changeCoin"));
        int coin = Integer.parseInt(account.userData.getString("coin"));
        int stock = Integer.parseInt(product.getString("stock"));
        if (stock <= 0) {
            throw new Failure(ERR_NO_PRODUCT, "商品已兑完");
        }
        if (coin < price) {
            throw new Failure(ERR_NOT_ENOUGH_COIN, "金币不足，兑换需要" + price + "金币");
        }
        List<JSONObject> records = state.table("exchangeRecords");
        JSONObject record = new JSONObject();
        record.put("id", String.valueOf(records.size() + 1));
        record.put("userId", account.userId);
        record.put("productId", product.getString("id"));
        record.put("realname", realname);
        record.put("sum", "1");
        record.put("userCellphone", cellphone);
        record.put("userCity", city);
        record.put("userAddress", address);
        record.put("needCoin", String.valueOf(price));
        record.put("express", "");
        record.put("courierNumber", "");
        record.put("status", "0");
        records.add(record);
        product.put("stock", String.valueOf(stock - 1));
        String left = String.valueOf(coin - price);
        account.userData.put("coin", left);
        call.changed("coin", left);
        return new JSONObject().put("coin", left).put("record", record(record));
    }

    /**
     * No parameters. Answers {list: [record]}, the user's exchanges, newest first.
     */
    JSONObject changeRecord(Call call) throws Failure, JSONException {
        Account account = call.account();
        List<JSONObject> records = state.table("exchangeRecords");
        JSONArray list = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getString("userId").equals(account.userId)) {
                list.put(record(records.get(i)));
            }
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject product(String productId) throws Failure, JSONException {
        for (JSONObject row : state.table("products")) {
            if (row.getString("id").equals(productId)) {
                return row;
            }
        }
        throw new Failure(ERR_NO_PRODUCT, "商品不存在");
    }

    /**
     * A product as both readers take it: the seeded keys with image URLs (imageSmall, imageBig,
     * for ResponseParser) and "images", the picture ExchangeCommodity reads.
     */
    private JSONObject product(JSONObject row) throws JSONException {
        JSONObject product = new JSONObject(row.toString());
        product.put("imageSmall", state.fileUrl(row.getString("imageSmall")));
        product.put("imageBig", state.fileUrl(row.getString("imageBig")));
        product.put("images", product.getString("imageBig"));
        return product;
    }

    /**
     * A record with its product's title, content, changeCoin and pictures ("images" for
     * ExchangeCommodity, "image" for ResponseParser).
     */
    private JSONObject record(JSONObject row) throws Failure, JSONException {
        JSONObject record = new JSONObject(row.toString());
        JSONObject product = product(product(row.getString("productId")));
        record.put("title", product.getString("title"));
        record.put("content", product.getString("content"));
        record.put("changeCoin", row.getString("needCoin"));
        record.put("images", product.getString("imageSmall"));
        record.put("image", product.getString("imageSmall"));
        return record;
    }
}
