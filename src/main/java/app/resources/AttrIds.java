/*
 * Collects attribute ids as public static int fields on an abstract class, so callers read them by
 * name without creating an instance. Each field is a plain int literal, and no field is computed
 * from another. Because the fields are not final, they are not compile-time constants: javac does
 * not inline them into callers, every read goes to the field at run time, any code that assigns
 * one changes what all later readers see, and none can serve as a switch case label.
 */
package app.resources;

public abstract class AttrIds{
     /**
      * The static initializer assigns these in source order the first time the class is used; that
      * order has no effect because no value depends on another.
      */
     public static int attr_7f04036b = 2130969451;
    public static int attr_7f040371 = 2130969457;
    public static int attr_7f040373 = 2130969459;
    public static int attr_7f040376 = 2130969462;
    public static int attr_7f040381 = 2130969473;
    public static int attr_7f0403ae = 2130969518;
    public static int attr_7f0403b1 = 2130969521;
    public static int attr_7f0403b2 = 2130969522;
    public static int attr_7f0403b4 = 2130969524;
    public static int attr_7f0403b5 = 2130969525;
    public static int attr_7f0403b6 = 2130969526;
    public static int attr_7f0403b7 = 2130969527;
    public static int attr_7f0403b8 = 2130969528;
    public static int attr_7f0403bc = 2130969532;
    public static int attr_7f0403bd = 2130969533;
    public static int attr_7f0403be = 2130969534;
    public static int attr_7f0403c0 = 2130969536;
    public static int attr_7f0403c1 = 2130969537;
    public static int attr_7f0403c3 = 2130969539;
    public static int attr_7f0403c4 = 2130969540;
    public static int attr_7f0403dd = 2130969565;
    public static int attr_7f0403e1 = 2130969569;
    public static int attr_7f040435 = 2130969653;
    public static int attr_7f04048c = 2130969740;
    public static int attr_7f04048d = 2130969741;
    public static int attr_7f04048e = 2130969742;
    /**
     * From here the list alternates between a low run near 2130968645 and a high run near
     * 2130969771, so fields are not in numeric order; find a value by name, not by position.
     */
    public static int attr_7f040045 = 2130968645;
    public static int attr_7f0404ab = 2130969771;
    public static int attr_7f04004e = 2130968654;
    public static int attr_7f0404ac = 2130969772;
    public static int attr_7f040067 = 2130968679;
    public static int attr_7f0404ad = 2130969773;
    public static int attr_7f04008b = 2130968715;
    public static int attr_7f0404ae = 2130969774;
    public static int attr_7f04008c = 2130968716;
    public static int attr_7f0404af = 2130969775;
    public static int attr_7f04008e = 2130968718;
    public static int attr_7f0404b0 = 2130969776;
    public static int attr_7f0400ce = 2130968782;
    public static int attr_7f0404b1 = 2130969777;
    public static int attr_7f0400dd = 2130968797;
    public static int attr_7f0404ec = 2130969836;
    public static int attr_7f0400ec = 2130968812;
    public static int attr_7f0404fb = 2130969851;
    public static int attr_7f04011b = 2130968859;
    public static int attr_7f04050d = 2130969869;
    public static int attr_7f04011c = 2130968860;
    public static int attr_7f04051a = 2130969882;
    public static int attr_7f04011e = 2130968862;
    public static int attr_7f04052b = 2130969899;
    public static int attr_7f04012f = 2130968879;
    public static int attr_7f040536 = 2130969910;
    public static int attr_7f040138 = 2130968888;
    public static int attr_7f040565 = 2130969957;
    public static int attr_7f04013f = 2130968895;
    /**
     * After the alternating run, the values rise steadily from 2130968902 to the end of the class.
     */
    public static int attr_7f040146 = 2130968902;
    public static int attr_7f0401d6 = 2130969046;
    public static int attr_7f0401db = 2130969051;
    public static int attr_7f0401dc = 2130969052;
    public static int attr_7f0401dd = 2130969053;
    public static int attr_7f0401e0 = 2130969056;
    public static int attr_7f04022f = 2130969135;
    public static int attr_7f04029e = 2130969246;
    public static int attr_7f04029f = 2130969247;
    public static int attr_7f04035d = 2130969437;
    public static int attr_7f04035e = 2130969438;
}
