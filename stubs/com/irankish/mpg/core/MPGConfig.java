// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// MPGConfig, the merchant settings (api key, payer mobile, logo) that MPG.init takes.
package com.irankish.mpg.core;

import android.content.Context;

public class MPGConfig {
    private final Context context;
    private final String apiKey;
    private final String mobile;
    private int logo;

    public MPGConfig(Context context, String apiKey, String mobile) {
        this.context = context;
        this.apiKey = apiKey;
        this.mobile = mobile;
    }

    public Context getContext() { return context; }

    public String getApiKey() { return apiKey; }

    public String getMobile() { return mobile; }

    public int getLogo() { return logo; }

    public void setLogo(int logo) { this.logo = logo; }
}
