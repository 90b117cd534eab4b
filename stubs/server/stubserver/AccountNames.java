/*
 * Stand-in account server (AccountServer): the encoded parameter names of the account SDK, copied
 * as they stand in the code (the SDK sends them unchanged). Each is named after its code location.
 */
package stubserver;

final class AccountNames {
    /** act/InitTransportAisleAct.java:51 */
    static final String ITA51 = "AF8A9DB49A86";
    /** act/InitTransportAisleAct.java:55 */
    static final String ITA55 = "AC969891";
    /** act/InitTransportAisleAct.java:57, act/IMEIAccountListAct.java:181 */
    static final String ITA57 = "B6B2ACB6";
    /** act/InitTransportAisleAct.java:59, act/IMEIAccountListAct.java:183 */
    static final String ITA59 = "B6B2BAB6";
    /** act/InitTransportAisleAct.java:75 */
    static final String ITA75 = "AC969891BE8F8FB49A86";
    /** act/BaseLoginAct.java:70 */
    static final String BLA70 = "AA9691";
    /** act/BaseLoginAct.java:71 */
    static final String BLA71 = "AA8C9A8DB19E929A";
    /** act/BaseLoginAct.java:72 */
    static final String BLA72 = "B1969C94B19E929A";
    /** act/BaseLoginAct.java:73 */
    static final String BLA73 = "AF9E86AA8C9A8DB19E929A";
    /** act/BaseLoginAct.java:74 */
    static final String BLA74 = "AF9790919AB18A92";
    /** act/BaseLoginAct.java:76 */
    static final String BLA76 = "AC9A8C8C969091B69B";
    /** act/BaseLoginAct.java:104 */
    static final String BLA104 = "BE8A8B90B390989691AC969891";
    /** act/IMEIAccountListAct.java:132 */
    static final String IAL132 = "BE9C9C908A918BB3968C8B";

    private AccountNames() {
    }
}
