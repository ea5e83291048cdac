package com.galnera.yd;

/**
 * 网页：与 BrowserActivity 相同，页面地址取自 extra "commen_url_key"。
 */
public class BannerCommenActivity extends BrowserActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("commen_url_key");
    }
}
