package com.nd.lh.promoter;

import com.lh.cn.ChannelHost;
import com.nd.lh.promoter.net.Constant;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MainActivityBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.PromoterServer;

/** The game for the promoter tests: started on the stand-ins (promoter setting included), a player logged in. */
public class PromoterHost {

    private static int sPlayers;
    /** Extra data lines already handed out per code. */
    private static final Map<Integer, Integer> sSeen = new HashMap<>();
    public static String uin;

    public static MainActivity start() throws Exception {
        Constant.BASE_EXTENSION_API_URL = PromoterServer.start();
        PromoterServer.reset();
        sSeen.clear();
        uin = ChannelHost.startLoggedIn("promoter" + ++sPlayers);
        return (MainActivity) MainActivityBase.mInstance;
    }

    public static void await(String what, Callable<Boolean> cond) throws Exception {
        ChannelHost.await(what, cond);
    }

    /** The next extra data with this code the engine got (its raw text). */
    public static String awaitExtra(int code) throws Exception {
        String start = "MyNdlhAPI.nativeOnExtraData(" + code + ", ";
        int seen = sSeen.getOrDefault(code, 0);
        String[] found = new String[1];
        await(start, () -> {
            int n = 0;
            for (String line : GameHost.engineLog().split("\n")) {
                if (line.startsWith(start) && n++ == seen) {
                    found[0] = line.substring(start.length(), line.length() - 1);
                }
            }
            return found[0] != null;
        });
        sSeen.put(code, seen + 1);
        return found[0];
    }
}
