package com.galnera.yd;

import android.os.Bundle;

import com.galnera.yd.net.model.DiscoveryItem;
import com.google.gson.Gson;

/**
 * 试用详情：extra "massive_test_item" 是 DiscoveryItem.toString() 的 JSON。它的 id 以
 * MassiveTestActivity 读取的形式（同名 extra 中的十进制 id）交给父类，页面与 MassiveTestActivity 相同。
 */
public class DiscoveryDetailActivityQcl extends MassiveTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String json = getIntent().getStringExtra("massive_test_item");
        if (json != null && json.trim().startsWith("{")) {
            DiscoveryItem item = new Gson().fromJson(json, DiscoveryItem.class);
            getIntent().putExtra("massive_test_item", Integer.toString(item.id));
        }
        super.onCreate(savedInstanceState);
    }
}
