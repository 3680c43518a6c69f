/*
 * Lists dimension ids as public static int fields on an abstract class, read by name elsewhere.
 * There is no logic: the static initializer sets each field from an int literal the first time the
 * class is touched. The fields are neither final nor sorted by value. They are therefore not
 * compile-time constants and cannot be switch case labels, and they change only if some caller
 * writes to them.
 */
package app.resources;

public abstract class DimenIds{
     /**
      * The first six entries pair a low id with a high one, for example 2131165747 followed by
      * 2131166289, so neighbouring fields need not hold close values.
      */
     public static int dimen_7f070233 = 2131165747;
    public static int dimen_7f070451 = 2131166289;
    public static int dimen_7f070235 = 2131165749;
    public static int dimen_7f070452 = 2131166290;
    public static int dimen_7f070236 = 2131165750;
    public static int dimen_7f070453 = 2131166291;
    /**
     * From here to the next interleaved run, the ids rise steadily from 2131165841 to 2131166084.
     */
    public static int dimen_7f070291 = 2131165841;
    public static int dimen_7f070302 = 2131165954;
    public static int dimen_7f070303 = 2131165955;
    public static int dimen_7f070334 = 2131166004;
    public static int dimen_7f070335 = 2131166005;
    public static int dimen_7f070336 = 2131166006;
    public static int dimen_7f070337 = 2131166007;
    public static int dimen_7f070338 = 2131166008;
    public static int dimen_7f070339 = 2131166009;
    public static int dimen_7f07036c = 2131166060;
    public static int dimen_7f07036d = 2131166061;
    public static int dimen_7f07036e = 2131166062;
    public static int dimen_7f070374 = 2131166068;
    public static int dimen_7f070377 = 2131166071;
    public static int dimen_7f07037c = 2131166076;
    public static int dimen_7f07037d = 2131166077;
    public static int dimen_7f07037e = 2131166078;
    public static int dimen_7f07037f = 2131166079;
    public static int dimen_7f070380 = 2131166080;
    public static int dimen_7f070381 = 2131166081;
    public static int dimen_7f070382 = 2131166082;
    public static int dimen_7f070383 = 2131166083;
    public static int dimen_7f070384 = 2131166084;
    /**
     * A second interleaved run starts here, alternating ids that begin at 2131165374 with ids that
     * begin at 2131166085. Each half increases on its own, so a value is found by reading every
     * other line.
     */
    public static int dimen_7f0700be = 2131165374;
    public static int dimen_7f070385 = 2131166085;
    public static int dimen_7f0700bf = 2131165375;
    public static int dimen_7f070389 = 2131166089;
    public static int dimen_7f0700c0 = 2131165376;
    public static int dimen_7f07038a = 2131166090;
    public static int dimen_7f0700c5 = 2131165381;
    public static int dimen_7f07039d = 2131166109;
    public static int dimen_7f0700c6 = 2131165382;
    public static int dimen_7f07039e = 2131166110;
    public static int dimen_7f0700c8 = 2131165384;
    public static int dimen_7f0703a0 = 2131166112;
    public static int dimen_7f0700c9 = 2131165385;
    public static int dimen_7f0703c6 = 2131166150;
    public static int dimen_7f0700cd = 2131165389;
    public static int dimen_7f0703c7 = 2131166151;
    public static int dimen_7f0700d1 = 2131165393;
    public static int dimen_7f0703c9 = 2131166153;
    public static int dimen_7f0700d2 = 2131165394;
    public static int dimen_7f0703cd = 2131166157;
    public static int dimen_7f0700d7 = 2131165399;
    public static int dimen_7f0703ce = 2131166158;
    public static int dimen_7f0700dd = 2131165405;
    public static int dimen_7f0703cf = 2131166159;
    public static int dimen_7f0700e6 = 2131165414;
    public static int dimen_7f0703db = 2131166171;
    public static int dimen_7f0700e7 = 2131165415;
    public static int dimen_7f0703dc = 2131166172;
    public static int dimen_7f0700ea = 2131165418;
    public static int dimen_7f0703dd = 2131166173;
    public static int dimen_7f0700ec = 2131165420;
    public static int dimen_7f0703de = 2131166174;
    public static int dimen_7f0700ed = 2131165421;
    public static int dimen_7f0703df = 2131166175;
    public static int dimen_7f0701f0 = 2131165680;
    public static int dimen_7f0703f5 = 2131166197;
    public static int dimen_7f0701f1 = 2131165681;
    public static int dimen_7f0703f7 = 2131166199;
    public static int dimen_7f0701f4 = 2131165684;
    public static int dimen_7f070409 = 2131166217;
    public static int dimen_7f0701f5 = 2131165685;
    public static int dimen_7f070414 = 2131166228;
    public static int dimen_7f0701f6 = 2131165686;
    public static int dimen_7f070415 = 2131166229;
    public static int dimen_7f0701f9 = 2131165689;
    public static int dimen_7f070416 = 2131166230;
    public static int dimen_7f0701fd = 2131165693;
    public static int dimen_7f070436 = 2131166262;
    public static int dimen_7f0701ff = 2131165695;
    public static int dimen_7f070443 = 2131166275;
    public static int dimen_7f070231 = 2131165745;
    /**
     * This last value, 2131166288, is one less than the second field's 2131166289, so the high
     * half ends where the values at the top of the file begin.
     */
    public static int dimen_7f070450 = 2131166288;
}
