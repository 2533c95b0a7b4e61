/*
 * Stores the user's home and company addresses as JSON strings in the private preferences file
 * "sz_transport", reached through one lazily created instance. Setters serialize with
 * JsonUtils.toJson and write asynchronously with apply(). Getters read the string back and parse
 * it with JsonUtils.fromJson.
 */
package com.sytera.transport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytera.transport.model.bean.Address;

/**
 * 提供地址相关的SharedPreferences
 */
public class AddressPreferences {
    private static volatile AddressPreferences instance = null;
    private SharedPreferences preferences;

    /**
     * Only the context passed on the first getInstance call is used; later calls return the same
     * instance whatever context they pass.
     */
    private AddressPreferences(Context context) {
        this.preferences = context.getSharedPreferences("sz_transport", Context.MODE_PRIVATE);
    }

    public static AddressPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressPreferences.class) {
                if (instance == null) {
                    instance = new AddressPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null address is stored as "{}", so getHomeAddress then returns an Address with default
     * field values rather than null.
     */
    public void setHomeAddress(Address address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("home_address", JsonUtils.toJson(address));
        editor.apply();
    }

    public void setCompanyAddress(Address address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("company_address", JsonUtils.toJson(address));
        editor.apply();
    }

    public Address getHomeAddress() {
        String json = preferences.getString("home_address", null);
        return EmptyUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, Address.class);
    }

    public Address getCompanyAddress() {
        String json = preferences.getString("company_address", null);
        return EmptyUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, Address.class);
    }

}
