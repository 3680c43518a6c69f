/*
 * Holds a fixed set of Compose colors as static longs and hands them out through static getters.
 * The class is abstract and has only static members, so callers use the getters rather than an
 * instance. Each field is filled once, in declaration order, by the static initialiser that runs
 * when a getter first touches the class. After that, a getter only reads its final field, so every
 * call returns the same value. ColorKt.Color turns each numeric argument into a Compose Color,
 * which Java sees as a long because that Kotlin type is an inline value class.
 */
package app.theme.constants;

import androidx.compose.ui.graphics.ColorKt;

/** ARGB color constants. */
public abstract class ColorPalette {
    /**
     * Each value goes through colorFromLong once at class load; the getters only return the stored
     * result.
     */
    private static final long palette01 = ColorKt.Color(4294967295L);
    /**
     * Arguments in this run carry an L suffix because they are larger than Integer.MAX_VALUE
     * (2147483647). For example, 4283024719 written as a bare int literal would not compile.
     */
    private static final long palette02 = ColorKt.Color(4283024719L);
    /**
     * A getter returns the long that ColorKt.Color builds from this number, not the literal
     * itself. Code that compares a getter's result with one of these raw numbers will not find a
     * match.
     */
    private static final long palette03 = ColorKt.Color(4282364997L);
    private static final long palette04 = ColorKt.Color(4293982961L);
    /**
     * Arguments here are fixed literals that depend on no other field, so this line and its
     * neighbours can be reordered without changing any stored value.
     */
    private static final long palette05 = ColorKt.Color(4294086692L);
    private static final long palette06 = ColorKt.Color(4294964954L);
    private static final long palette07 = ColorKt.Color(4280361249L);
    private static final long palette08 = ColorKt.Color(4284900966L);
    private static final long palette09 = ColorKt.Color(4288585374L);
    private static final long palette10 = ColorKt.Color(4292927712L);
    private static final long palette11 = ColorKt.Color(4293980400L);
    private static final long palette12 = ColorKt.Color(4294309365L);
    /**
     * Same argument as palette01, so both getters return equal values; changing one does not
     * change the other.
     */
    private static final long palette13 = ColorKt.Color(4294967295L);
    /**
     * Values above Integer.MAX_VALUE need the long overload, which is why most entries use
     * colorFromLong.
     */
    private static final long palette14 = ColorKt.Color(2566914048L);
    /**
     * These two fit in an int and use colorFromInt instead; switching overloads must keep the same
     * numeric argument.
     */
    private static final long palette15 = ColorKt.Color(16777215);
    private static final long palette16 = ColorKt.Color(503316480);
    /**
     * The run after palette16 goes back to long literals. Each value above 2147483647 needs its L
     * suffix, or the source will not compile.
     */
    private static final long palette17 = ColorKt.Color(4280044575L);
    private static final long palette18 = ColorKt.Color(4294761826L);
    private static final long palette19 = ColorKt.Color(4285387122L);
    /**
     * 3739239749 is lower than the entries around it but still above 2147483647, so it also has to
     * stay a long literal.
     */
    private static final long palette20 = ColorKt.Color(3739239749L);
    private static final long palette21 = ColorKt.Color(3727200701L);
    private static final long palette22 = ColorKt.Color(3740583471L);
    private static final long palette23 = ColorKt.Color(4294766575L);
    /**
     * Same argument as palette23; the two are kept as separate constants.
     */
    private static final long palette24 = ColorKt.Color(4294766575L);
    /**
     * Values written here are fixed once class initialisation finishes; changing a color means
     * editing the argument on this line, since no setter or other write exists.
     */
    private static final long palette25 = ColorKt.Color(4293719545L);
    /**
     * Repeats the argument of palette02, and palette27 below repeats palette03.
     */
    private static final long palette26 = ColorKt.Color(4283024719L);
    private static final long palette27 = ColorKt.Color(4282364997L);
    /**
     * 3728716869 is likewise above Integer.MAX_VALUE, so it keeps the long overload like most
     * entries here.
     */
    private static final long palette28 = ColorKt.Color(3728716869L);
    /**
     * Copies palette12 rather than recomputing it, so palette12 must stay declared above this
     * line: static fields initialise in text order and a later one would still be zero here.
     */
    private static final long palette29 = ColorPalette.palette12;
    /**
     * From here to the end, each field again calls ColorKt.Color with a literal. Among all fields,
     * only palette29 reads another field, so only it depends on where it sits.
     */
    private static final long palette30 = ColorKt.Color(4294736991L);
    private static final long palette31 = ColorKt.Color(4293554038L);
    private static final long palette32 = ColorKt.Color(4293755843L);
    private static final long palette33 = ColorKt.Color(4290933229L);
    private static final long palette34 = ColorKt.Color(4287189993L);
    private static final long palette35 = ColorKt.Color(4284248538L);
    private static final long palette36 = ColorKt.Color(4282420453L);
    private static final long palette37 = ColorKt.Color(4283934392L);
    private static final long palette38 = ColorKt.Color(4284070269L);
    private static final long palette39 = ColorKt.Color(4289055817L);
    private static final long palette40 = ColorKt.Color(4292071480L);
    private static final long palette41 = ColorKt.Color(4293972526L);
    private static final long palette42 = ColorKt.Color(4294029860L);
    private static final long palette43 = ColorKt.Color(4293104934L);
    private static final long palette44 = ColorKt.Color(4293950776L);
    private static final long palette45 = ColorKt.Color(4289030214L);
    private static final long palette46 = ColorKt.Color(4284513675L);
    private static final long palette47 = ColorKt.Color(4287669422L);
    private static final long palette48 = ColorKt.Color(4289578192L);
    private static final long palette49 = ColorKt.Color(4294812559L);
    private static final long palette50 = ColorKt.Color(4293958303L);
    private static final long palette51 = ColorKt.Color(4294093013L);
    private static final long palette52 = ColorKt.Color(4292123890L);
    private static final long palette53 = ColorKt.Color(4289562607L);
    private static final long palette54 = ColorKt.Color(4287470821L);
    private static final long palette55 = ColorKt.Color(4286164973L);
    private static final long palette56 = ColorKt.Color(4287218125L);
    private static final long palette57 = ColorKt.Color(4287352484L);
    private static final long palette58 = ColorKt.Color(4290829184L);
    private static final long palette59 = ColorKt.Color(4292927092L);
    private static final long palette60 = ColorKt.Color(4294303597L);
    private static final long palette61 = ColorKt.Color(4294297958L);
    private static final long palette62 = ColorKt.Color(4293703015L);
    private static final long palette63 = ColorKt.Color(4294288500L);
    private static final long palette64 = ColorKt.Color(4290811262L);
    private static final long palette65 = ColorKt.Color(4289839046L);
    private static final long palette66 = ColorKt.Color(4291221214L);
    private static final long palette67 = ColorKt.Color(4282029452L);
    private static final long palette68 = ColorKt.Color(4282026626L);
    private static final long palette69 = ColorKt.Color(3728378498L);
    /**
     * 2570753420 is above 2147483647, so the L suffix and the long overload are needed even though
     * it is among the smaller arguments.
     */
    private static final long palette70 = ColorKt.Color(2570753420L);
    private static final long palette71 = ColorKt.Color(4285879218L);
    private static final long palette72 = ColorKt.Color(4285550760L);
    private static final long palette73 = ColorKt.Color(3731902632L);
    private static final long palette74 = ColorKt.Color(2574603186L);
    private static final long palette75 = ColorKt.Color(4286141768L);
    private static final long palette76 = ColorKt.Color(4286010439L);
    private static final long palette77 = ColorKt.Color(3732362311L);
    private static final long palette78 = ColorKt.Color(2574865736L);
    /**
     * Same argument as palette46.
     */
    private static final long palette79 = ColorKt.Color(4284513675L);
    /**
     * Field names carry no meaning beyond a number, so a new entry needs a fresh unused number.
     * Reusing an existing name would not compile, because two fields would then have the same
     * name.
     */
    private static final long palette80 = ColorKt.Color(4283854973L);
    private static final long palette81 = ColorKt.Color(3730206845L);
    private static final long palette82 = ColorKt.Color(2573237643L);
    private static final long palette83 = ColorKt.Color(4293360483L);
    private static final long palette84 = ColorKt.Color(4293095253L);
    private static final long palette85 = ColorKt.Color(3739447125L);
    private static final long palette86 = ColorKt.Color(2582084451L);
    private static final long palette87 = ColorKt.Color(4293027980L);
    private static final long palette88 = ColorKt.Color(4292367996L);
    private static final long palette89 = ColorKt.Color(3738719868L);
    private static final long palette90 = ColorKt.Color(2581751948L);
    private static final long palette91 = ColorKt.Color(4293493531L);
    private static final long palette92 = ColorKt.Color(4293099030L);
    private static final long palette93 = ColorKt.Color(3739450902L);
    private static final long palette94 = ColorKt.Color(2582217499L);
    private static final long palette95 = ColorKt.Color(4280850157L);
    private static final long palette96 = ColorKt.Color(4280520160L);
    private static final long palette97 = ColorKt.Color(3726872032L);
    private static final long palette98 = ColorKt.Color(2569574125L);
    private static final long palette99 = ColorKt.Color(4283657675L);
    private static final long palette100 = ColorKt.Color(4283393718L);
    private static final long palette101 = ColorKt.Color(3729745590L);
    /**
     * The static initialiser ends after this line, so getters called after class loading see fully
     * assigned fields. A getter could observe zero only if it ran while the initialiser was still
     * running, for example if it were called from inside one of these field initialisers.
     */
    private static final long palette102 = ColorKt.Color(2572381643L);

    /**
     * Getters are listed out of numeric order; the order has no effect.
     */
    public static final long getPalette46() {
        // The first call to any getter triggers class initialisation. Later calls just read the
        // field.
        return palette46;
    }

    public static final long getPalette91() {
        // Getters take no arguments and only read a final field, so a caller may keep the result
        // in a local variable and get the same value as calling again.
        return palette91;
    }

    public static final long getPalette47() {
        return palette47;
    }

    public static final long getPalette94() {
        return palette94;
    }

    public static final long getPalette48() {
        return palette48;
    }

    public static final long getPalette21() {
        return palette21;
    }

    public static final long getPalette49() {
        return palette49;
    }

    public static final long getPalette20() {
        return palette20;
    }

    public static final long getPalette50() {
        return palette50;
    }

    public static final long getPalette22() {
        return palette22;
    }

    public static final long getPalette51() {
        return palette51;
    }

    public static final long getPalette88() {
        return palette88;
    }

    public static final long getPalette52() {
        return palette52;
    }

    public static final long getPalette89() {
        return palette89;
    }

    public static final long getPalette53() {
        return palette53;
    }

    public static final long getPalette87() {
        return palette87;
    }

    public static final long getPalette54() {
        return palette54;
    }

    public static final long getPalette90() {
        return palette90;
    }

    public static final long getPalette55() {
        return palette55;
    }

    public static final long getPalette72() {
        return palette72;
    }

    public static final long getPalette56() {
        return palette56;
    }

    public static final long getPalette73() {
        return palette73;
    }

    public static final long getPalette57() {
        return palette57;
    }

    public static final long getPalette71() {
        return palette71;
    }

    public static final long getPalette58() {
        return palette58;
    }

    public static final long getPalette74() {
        return palette74;
    }

    public static final long getPalette59() {
        return palette59;
    }

    public static final long getPalette84() {
        return palette84;
    }

    public static final long getPalette60() {
        return palette60;
    }

    public static final long getPalette85() {
        return palette85;
    }

    public static final long getPalette61() {
        return palette61;
    }

    public static final long getPalette83() {
        return palette83;
    }

    public static final long getPalette62() {
        return palette62;
    }

    public static final long getPalette86() {
        return palette86;
    }

    public static final long getPalette63() {
        return palette63;
    }

    public static final long getPalette64() {
        return palette64;
    }

    public static final long getPalette65() {
        return palette65;
    }

    public static final long getPalette66() {
        return palette66;
    }

    public static final long getPalette96() {
        return palette96;
    }

    public static final long getPalette97() {
        return palette97;
    }

    public static final long getPalette95() {
        return palette95;
    }

    public static final long getPalette98() {
        return palette98;
    }

    public static final long getPalette27() {
        // Returns the same long as getPalette03 for as long as both fields keep the same argument
        // to ColorKt.Color.
        return palette27;
    }

    public static final long getPalette02() {
        // Equal to getPalette26's result because both fields are built from the same argument.
        // Editing one field's argument leaves the other getter's value unchanged.
        return palette02;
    }

    public static final long getPalette28() {
        return palette28;
    }

    public static final long getPalette03() {
        return palette03;
    }

    public static final long getPalette26() {
        return palette26;
    }

    public static final long getPalette04() {
        return palette04;
    }

    /**
     * Always equals getPalette12, since palette29 is assigned from palette12.
     */
    public static final long getPalette29() {
        return palette29;
    }

    public static final long getPalette06() {
        return palette06;
    }

    public static final long getPalette24() {
        // Returns the same long as the field above it that shares its argument. Because the two
        // fields are separate, either argument can change without affecting the other.
        return palette24;
    }

    public static final long getPalette05() {
        return palette05;
    }

    public static final long getPalette80() {
        return palette80;
    }

    public static final long getPalette01() {
        // Callers comparing colors with == on these longs will find getPalette01 and getPalette13
        // equal, because == on primitives compares the stored values and both come from one
        // argument.
        return palette01;
    }

    public static final long getPalette81() {
        return palette81;
    }

    public static final long getPalette76() {
        return palette76;
    }

    public static final long getPalette79() {
        // Equal to getPalette46 while both fields keep the same argument; the getters are listed
        // far apart but read equal values.
        return palette79;
    }

    public static final long getPalette77() {
        return palette77;
    }

    public static final long getPalette82() {
        return palette82;
    }

    public static final long getPalette75() {
        return palette75;
    }

    public static final long getPalette12() {
        // palette29 is assigned from this field, so changing palette12's argument also changes
        // what getPalette29 returns. The reverse does not hold, because palette29 has no argument
        // of its own.
        return palette12;
    }

    public static final long getPalette78() {
        return palette78;
    }

    public static final long getPalette07() {
        return palette07;
    }

    public static final long getPalette30() {
        return palette30;
    }

    public static final long getPalette08() {
        return palette08;
    }

    public static final long getPalette31() {
        return palette31;
    }

    public static final long getPalette09() {
        return palette09;
    }

    public static final long getPalette32() {
        return palette32;
    }

    public static final long getPalette16() {
        // This field was built through the int overload, yet it is returned as a long like every
        // other getter, because ColorKt.Color yields the same Color type whichever overload is
        // used.
        return palette16;
    }

    public static final long getPalette33() {
        return palette33;
    }

    public static final long getPalette10() {
        return palette10;
    }

    public static final long getPalette34() {
        return palette34;
    }

    public static final long getPalette14() {
        // Built from the long overload with 2566914048. Callers receive the same kind of long as
        // from the int-built getPalette16, so they need no separate handling.
        return palette14;
    }

    public static final long getPalette35() {
        return palette35;
    }

    public static final long getPalette11() {
        return palette11;
    }

    public static final long getPalette36() {
        return palette36;
    }

    public static final long getPalette13() {
        // Returns the same value as getPalette01. Code that uses these longs as map keys or in a
        // set will treat the two as one entry.
        return palette13;
    }

    public static final long getPalette37() {
        return palette37;
    }

    public static final long getPalette101() {
        return palette101;
    }

    public static final long getPalette38() {
        return palette38;
    }

    public static final long getPalette99() {
        return palette99;
    }

    public static final long getPalette39() {
        return palette39;
    }

    public static final long getPalette102() {
        // Getter names follow the field numbers, including three-digit ones such as 102. Callers
        // search by that number, not by the getter's position in the class.
        return palette102;
    }

    public static final long getPalette40() {
        return palette40;
    }

    public static final long getPalette68() {
        return palette68;
    }

    public static final long getPalette41() {
        return palette41;
    }

    public static final long getPalette69() {
        return palette69;
    }

    public static final long getPalette42() {
        return palette42;
    }

    public static final long getPalette67() {
        // Each getter is public, static and final, so subclasses cannot override it, and the
        // private field stays the only source of the value.
        return palette67;
    }

    public static final long getPalette43() {
        return palette43;
    }

    public static final long getPalette70() {
        return palette70;
    }

    public static final long getPalette44() {
        return palette44;
    }

    public static final long getPalette92() {
        return palette92;
    }

    public static final long getPalette45() {
        return palette45;
    }

    public static final long getPalette93() {
        // Adding a color takes both a private field and a public getter, because the fields are
        // private and only these getters expose them outside the class.
        return palette93;
    }
}
