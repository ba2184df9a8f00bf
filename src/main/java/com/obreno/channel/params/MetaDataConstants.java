/*
 * Holds the string keys of the app's configuration values, split into a general group and a group
 * for one specific channel. Each list method builds and returns its own list of keys, so code that
 * reads the values can loop over the keys of one group.
 */
package com.obreno.channel.params;

import java.util.ArrayList;

public class MetaDataConstants {
    public static final String GAME_SCREEN_ORIENTATION = "game_screen_orientation";
    public static final String U9_CHANNEL_ID = "u9_channel_id";
    public static final String U9_CHANNEL_PP = "u9_channel_pp";
    public static final String U9_CHANNEL_BRIDGING_CHANNEL = "u9_channel_bridging";
    public static final String U9_CHANNEL_RECHARGE_P = "u9_channel_recharge_p";
    public static final String U9_CHANNEL_RECHARGE_PT = "u9_channel_recharge_pt";
    public static final String CHANNEL_PAY_CALLBACK_URL = "channel_pay_callback_url";
    public static final String CHANNEL_HAS_GAME_EXIT = "channel_has_game_exit";

    // 具体的渠道的MetaData的key
    public static final String UC_CP_ID = "ucCpid";
    public static final String UC_GAME_ID = "ucGameid";
    public static final String UC_SERVER_ID = "ucServerid";

    /**
     * 通用的meta-data key 列表
     */
    public static ArrayList<String> getMetaDataKeyList() {
        // A new list is built on every call, so a caller that adds or removes entries does not
        // change what later calls return.
        ArrayList<String> metaKeyList = new ArrayList<String>();
        // Keys are added in the order they are declared above, and all eight general keys are
        // included.
        metaKeyList.add(GAME_SCREEN_ORIENTATION);
        metaKeyList.add(U9_CHANNEL_ID);
        metaKeyList.add(U9_CHANNEL_PP);
        metaKeyList.add(U9_CHANNEL_BRIDGING_CHANNEL);
        metaKeyList.add(U9_CHANNEL_RECHARGE_P);
        metaKeyList.add(U9_CHANNEL_RECHARGE_PT);
        metaKeyList.add(CHANNEL_PAY_CALLBACK_URL);
        metaKeyList.add(CHANNEL_HAS_GAME_EXIT);
        return metaKeyList;
    }

    /**
     * Only the three channel-specific keys are returned, with none of the general ones, so a
     * caller needing both groups must merge the two lists itself.
     */
    public static ArrayList<String> getChannelMetaDataKeyList() {
        ArrayList<String> metaKeyList = new ArrayList<String>();
        metaKeyList.add(UC_CP_ID);
        metaKeyList.add(UC_GAME_ID);
        metaKeyList.add(UC_SERVER_ID);
        return metaKeyList;
    }

}
