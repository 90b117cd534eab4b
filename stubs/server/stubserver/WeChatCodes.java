/*
 * Stand-in for WeChat's authorization server: it issues the single-use login code that the WeChat
 * app hands to the game (SendAuth.Resp.code), bound to the openid of the WeChat user, and takes it
 * back once in exchange for that openid, as the account server does with a WeChat sign-in.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class WeChatCodes {

    private static final Map<String, String> sCodes = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();

    /** A new code for the user with this openid. */
    public static synchronized String issue(String openId) {
        String code = "wx" + Long.toHexString(sRandom.nextLong());
        sCodes.put(code, openId);
        return code;
    }

    /** The openid the code was issued to; null for an unknown or already used code. */
    public static synchronized String redeem(String code) {
        return sCodes.remove(code);
    }
}
