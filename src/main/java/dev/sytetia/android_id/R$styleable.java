/*
 * Holds thirteen public static final int arrays named a through m, each a fixed list of constants
 * with no behaviour attached. The private constructor prevents instances, so the arrays are
 * reached only statically. Because the arrays are final references but not immutable, any caller
 * could still overwrite their elements. Several arrays repeat values: h is g without its middle
 * entry, and l and m share their first value and a run of seven entries.
 */
package dev.sytetia.android_id;

public final class R$styleable {

    public static final int[] a = {2130968612, 2130968614};
    public static final int[] b = {2130968667, 2130969517};
    public static final int[] c = {2130969360, 2130969405};
    public static final int[] d = {16843173, 16843551, 16844359, 2130968664, 2130969120};
    public static final int[] e = {2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
            2130969029, 2130969030};
    public static final int[] f = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969022,
            2130969031, 2130969032, 2130969033, 2130969614};
    public static final int[] g = {16842755, 16842960, 16842961};
    public static final int[] h = {16842755, 16842961};
    public static final int[] i = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] j = {16843173, 16844052};
    public static final int[] k = {2130969355, 2130969391, 2130969392};
    public static final int[] l = {2130968669, 2130968800, 2130968999, 2130969000, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969517};
    public static final int[] m = {2130968669, 2130968998, 2130969338, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969463, 2130969517};
    private R$styleable() {
    }
}
