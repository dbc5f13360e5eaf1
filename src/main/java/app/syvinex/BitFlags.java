/*
 * Static predicates that test an int of course flags against fixed bit masks; each returns true
 * only when every bit of its mask is set, and other bits are ignored.
 */
package app.syvinex;

public class BitFlags {

    public static boolean isFlag20(int courseFlag) {
        return (courseFlag & 0x20) == 32;
    }

    /**
     * Needs both bits 0x20 and 0x02: 0x23 passes, while 0x20 alone gives 0x20 & 0x22 = 0x20, not
     * 34, and fails.
     */
    public static boolean isFlag22(int courseFlag) {
        return (courseFlag & 0x22) == 34;
    }

    public static boolean isFlag21(int courseFlag) {
        return (courseFlag & 0x21) == 33;
    }

    public static boolean isFlag10(int courseFlag) {
        return (courseFlag & 0x10) == 16;
    }

    public static boolean isFlag40(int courseFlag) {
        return (courseFlag & 0x40) == 64;
    }

    public static boolean isFlag42(int courseFlag) {
        return (courseFlag & 0x42) == 66;
    }

    public static boolean isFlag44(int courseFlag) {
        return (courseFlag & 0x44) == 68;
    }

    public static boolean isFlag41(int courseFlag) {
        return (courseFlag & 0x41) == 65;
    }

    public static boolean isFlag48(int courseFlag) {
        return (courseFlag & 0x48) == 72;
    }
}
