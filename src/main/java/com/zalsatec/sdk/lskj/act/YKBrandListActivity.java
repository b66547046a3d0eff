/*
 * The type parcel and the blaster's MAC come from the intent, and the blaster is looked up in
 * WifiDeviceManager. BrandListAdapter backs the list. onCreate sends 1 to progressDialog and
 * starts BrandLoadThread. teatStoreBrands stores the brand list in brands and caches each brand in
 * the database. A tap sends the tapped brand's bid, the type's tid and name, and the blaster's MAC
 * to YKMatchActivity.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.model.Brand;
import com.calvirio.sdk.model.DeviceType;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.BrandEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import java.util.ArrayList;
import java.util.List;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

/**
 * Brands of the chosen device type, loaded from the code server by BrandLoadThread; a tap opens
 * one-key matching for that brand.
 */
public class YKBrandListActivity extends YKBaseActivity {
    /**
     * Null when the intent has no parcel; the title text is then left unchanged.
     */
    DeviceType deviceType;
    YkanIRInterface irInterface;
    /**
     * Looked up by MAC in the manager's map, so null when that MAC is not registered there.
     */
    GizWifiDevice device;
    /**
     * The tap handler indexes this list by row position, so it must hold the same brands, in the
     * same order, as the adapter shows.
     */
    List<Brand> brands = new ArrayList<>();
    BrandListAdapter brandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBrandList);
        ActivityStackManager.getInstance().push(this);
        deviceType = getIntent().getParcelableExtra("DeviceType");
        device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(getIntent().getStringExtra("GizWifiDevice"));
        if (deviceType != null) {
            ((TextView) findViewById(ViewIds.titleText)).setText(deviceType.getName());
        }
        brandAdapter = new BrandListAdapter(this);
        ListView list = (ListView) findViewById(ViewIds.brandList);
        list.setAdapter(brandAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YKBrandListActivity.this, YKMatchActivity.class);
                intent.putExtra("GizWifiDevice", device.getMacAddress());
                // The brand comes from brands, not from the adapter, so row positions match only
                // while both hold the same list.
                intent.putExtra("currBrand", brands.get(position).getBid());
                intent.putExtra("currDeviceType", deviceType.getTid());
                intent.putExtra("type_name", deviceType.getName());
                startActivity(intent);
            }
        });
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog.sendMessage(1);
        new BrandLoadThread(this, 2).start();
    }

    /**
     * Keeps the loaded brands and caches each one as JSON with the first letter of its name.
     */
    void teatStoreBrands(List<Brand> list) {
        brands = list;
        for (Brand brand : list) {
            // The name becomes toneless pinyin with no separator, and only its first character
            // picks the letter. For example, a result of "geli" gives "G".
            String pinyin = PinyinConverter.convert(brand.getName(), "", ToneType.WITHOUT_TONE);
            // An empty conversion result files the brand under "#", which also avoids substring
            // throwing on an empty string.
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            // Keyed by the bid as text, so storing the same brand again replaces its cached row. A
            // new Gson instance is created for each brand.
            DatabaseManager.getInstance(getBaseContext()).getDaoSession().getBrandEntryDao()
                    .insertOrReplace(new BrandEntry(String.valueOf(brand.getBid()), new Gson().toJson(brand), letter));
        }
    }
}
