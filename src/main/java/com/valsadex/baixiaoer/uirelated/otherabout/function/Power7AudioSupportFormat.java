package com.valsadex.baixiaoer.uirelated.otherabout.function;

/**
 * Function:设备型号相关
 */
public class Power7AudioSupportFormat {

    private static final String[] DEVICE_MODEL_ALIASES = {"w01a", "ms4", "ms2", "wifi30", "cm2", "USB", "ms5", "f1", "b3", "bk-public"};

    /**
     * The alias that the product names, ignoring case, or "" for any other product.
     */
    public static String getDeviceModelAlias(String product) {
        for (String alias : DEVICE_MODEL_ALIASES) {
            if (alias.equalsIgnoreCase(product)) {
                return alias;
            }
        }
        return "";
    }
}
