/*
 * Pairs each numeric error code with the Android string resource that holds its message, plus a
 * NO_ERROR entry. Each constant stores its code and its resource id, which callers read back
 * through getValue and getMessageResource. Many codes share one message, so the resource id alone
 * cannot identify the code.
 */
package com.melrivio.carshare.ble.model;

import com.melrivio.carshare.ble.R;

public enum VlgErrorsEnum {
    CODE_2001(2001, R.string.ERROR_CODE_2001),
    CODE_2002(2002, R.string.ERROR_CODE_2002),
    CODE_2003(2003, R.string.ERROR_CODE_2003),
    CODE_2004(2004, R.string.ERROR_CODE_2004),
    CODE_2005(2005, R.string.ERROR_CODE_2005),
    CODE_2006(2006, R.string.ERROR_CODE_2006),
    CODE_2007(2007, R.string.ERROR_CODE_2007),
    CODE_2008(2008, R.string.ERROR_CODE_2008),
    CODE_2009(2009, R.string.ERROR_CODE_2009),
    CODE_2010(2010, R.string.ERROR_CODE_2010),
    CODE_2012(2012, R.string.ERROR_CODE_2012),
    CODE_2013(2013, R.string.ERROR_CODE_2013),
    CODE_2230(2230, R.string.ERROR_CODE_2230),
    CODE_2240(2240, R.string.ERROR_CODE_2240),
    /**
     * Codes 2241 through 2249 and 2280 through 2286 reuse the ERROR_CODE_2240 message, so all of
     * them display the same text and only getValue tells them apart.
     */
    CODE_2241(2241, R.string.ERROR_CODE_2240),
    CODE_2242(2242, R.string.ERROR_CODE_2240),
    CODE_2243(2243, R.string.ERROR_CODE_2240),
    CODE_2244(2244, R.string.ERROR_CODE_2240),
    CODE_2245(2245, R.string.ERROR_CODE_2240),
    CODE_2246(2246, R.string.ERROR_CODE_2240),
    CODE_2247(2247, R.string.ERROR_CODE_2240),
    CODE_2248(2248, R.string.ERROR_CODE_2240),
    CODE_2249(2249, R.string.ERROR_CODE_2240),
    CODE_2280(2280, R.string.ERROR_CODE_2240),
    CODE_2281(2281, R.string.ERROR_CODE_2240),
    CODE_2282(2282, R.string.ERROR_CODE_2240),
    CODE_2283(2283, R.string.ERROR_CODE_2240),
    CODE_2284(2284, R.string.ERROR_CODE_2240),
    CODE_2285(2285, R.string.ERROR_CODE_2240),
    CODE_2286(2286, R.string.ERROR_CODE_2240),
    /**
     * Likewise, 2251 through 2259 and 2290 through 2293 all show the ERROR_CODE_2250 message.
     */
    CODE_2250(2250, R.string.ERROR_CODE_2250),
    CODE_2251(2251, R.string.ERROR_CODE_2250),
    CODE_2252(2252, R.string.ERROR_CODE_2250),
    CODE_2253(2253, R.string.ERROR_CODE_2250),
    CODE_2254(2254, R.string.ERROR_CODE_2250),
    CODE_2255(2255, R.string.ERROR_CODE_2250),
    CODE_2256(2256, R.string.ERROR_CODE_2250),
    CODE_2257(2257, R.string.ERROR_CODE_2250),
    CODE_2258(2258, R.string.ERROR_CODE_2250),
    CODE_2259(2259, R.string.ERROR_CODE_2250),
    CODE_2290(2290, R.string.ERROR_CODE_2250),
    CODE_2291(2291, R.string.ERROR_CODE_2250),
    CODE_2292(2292, R.string.ERROR_CODE_2250),
    CODE_2293(2293, R.string.ERROR_CODE_2250),
    CODE_2260(2260, R.string.ERROR_CODE_2260),
    CODE_2261(2261, R.string.ERROR_CODE_2260),
    CODE_2270(2270, R.string.ERROR_CODE_2270),
    CODE_2271(2271, R.string.ERROR_CODE_2270),
    CODE_2272(2272, R.string.ERROR_CODE_2270),
    /**
     * Constants are not declared in code order (2237 comes before 2236 here, and 2280 comes before
     * 2250 above), so ordinal() and compareTo do not sort by error code.
     */
    CODE_2235(2235, R.string.ERROR_CODE_2235),
    CODE_2237(2237, R.string.ERROR_CODE_2235),
    CODE_2236(2236, R.string.ERROR_CODE_2236),
    CODE_2238(2238, R.string.ERROR_CODE_2236),
    CODE_2300(2300, R.string.ERROR_CODE_2300),
    CODE_2301(2301, R.string.ERROR_CODE_2300),
    CODE_2302(2302, R.string.ERROR_CODE_2300),
    CODE_2303(2303, R.string.ERROR_CODE_2300),
    CODE_2304(2304, R.string.ERROR_CODE_2300),
    CODE_2305(2305, R.string.ERROR_CODE_2300),
    CODE_2306(2306, R.string.ERROR_CODE_2300),
    CODE_2307(2307, R.string.ERROR_CODE_2300),
    CODE_9999(9999, R.string.ERROR_CODE_9999),
    /**
     * NO_ERROR carries -1, which is outside the range of the numbered codes, and it has its own
     * NO_ERROR message resource.
     */
    NO_ERROR(-1, R.string.NO_ERROR),;


    /**
     * value holds the numeric code, and stringResource holds an R.string id rather than the
     * message text itself.
     */
    private int value;
    private int stringResource;

    /**
     * Stores the code and the resource id once; the enum exposes only getters, so neither field
     * changes after construction.
     */
    VlgErrorsEnum(int value, int resource) {
        this.value = value;
        this.stringResource = resource;
    }

    /**
     * @return string resource id of the error message.
     */
    public int getMessageResource() {
        return stringResource;
    }

    /**
     * @return the error code.
     */
    public int getValue() {
        return value;
    }
}
