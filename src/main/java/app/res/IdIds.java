package app.res;

/**
 * Every field is a mutable static int, so each read sees the latest assignment, and none can be
 * used as a switch case label, because only compile-time constants are accepted there.
 */
public abstract class IdIds {
    /**
     * Each letter has a base field and numbered variants, with no gaps in the numbering. A through
     * D reach 4, while E through Z stop at 3. The suffix does not map to a fixed offset: idAUpper0
     * minus idAUpper is 317, but idBUpper0 minus idBUpper is also 317, and idCUpper0 minus
     * idCUpper is 317 again, while idHUpper0 minus idHUpper is 308. So a variant cannot be
     * computed from its base.
     */
    public static int idAUpper = 2131231096;
    public static int idAUpper0 = 2131231413;
    public static int idAUpper1 = 2131231563;
    public static int idAUpper2 = 2131231636;
    public static int idAUpper3 = 2131231757;
    /**
     * The 4 variants are not in letter order by value. idDUpper4 is 2131232281, larger than
     * idAUpper4 at 2131232117, with idBUpper4 and idCUpper4 in between.
     */
    public static int idAUpper4 = 2131232117;
    public static int idBUpper = 2131231097;
    public static int idBUpper0 = 2131231414;
    public static int idBUpper1 = 2131231564;
    public static int idBUpper2 = 2131231637;
    public static int idBUpper3 = 2131231759;
    public static int idBUpper4 = 2131232129;
    public static int idCUpper = 2131231099;
    public static int idCUpper0 = 2131231416;
    public static int idCUpper1 = 2131231565;
    public static int idCUpper2 = 2131231638;
    public static int idCUpper3 = 2131231761;
    public static int idCUpper4 = 2131232130;
    public static int idDUpper = 2131231100;
    public static int idDUpper0 = 2131231418;
    public static int idDUpper1 = 2131231566;
    public static int idDUpper2 = 2131231639;
    public static int idDUpper3 = 2131231762;
    public static int idDUpper4 = 2131232281;
    public static int idEUpper = 2131231103;
    public static int idEUpper0 = 2131231419;
    public static int idEUpper1 = 2131231567;
    public static int idEUpper2 = 2131231640;
    public static int idEUpper3 = 2131231763;
    /**
     * From E onward the Upper fields have no 4 variant, so code looping over suffixes 0 to 4 for
     * every letter would name a field that does not exist.
     */
    public static int idFUpper = 2131231105;
    public static int idFUpper0 = 2131231420;
    public static int idFUpper1 = 2131231568;
    public static int idFUpper2 = 2131231641;
    public static int idFUpper3 = 2131231764;
    public static int idGUpper = 2131231106;
    public static int idGUpper0 = 2131231421;
    public static int idGUpper1 = 2131231569;
    public static int idGUpper2 = 2131231642;
    public static int idGUpper3 = 2131231765;
    public static int idHUpper = 2131231114;
    public static int idHUpper0 = 2131231422;
    public static int idHUpper1 = 2131231570;
    public static int idHUpper2 = 2131231643;
    public static int idHUpper3 = 2131231767;
    public static int idIUpper = 2131231115;
    public static int idIUpper0 = 2131231423;
    public static int idIUpper1 = 2131231571;
    public static int idIUpper2 = 2131231644;
    public static int idIUpper3 = 2131231774;
    public static int idJUpper = 2131231116;
    public static int idJUpper0 = 2131231424;
    public static int idJUpper1 = 2131231572;
    public static int idJUpper2 = 2131231646;
    public static int idJUpper3 = 2131231777;
    public static int idKUpper = 2131231117;
    public static int idKUpper0 = 2131231425;
    public static int idKUpper1 = 2131231573;
    public static int idKUpper2 = 2131231647;
    public static int idKUpper3 = 2131231782;
    public static int idLUpper = 2131231132;
    public static int idLUpper0 = 2131231427;
    public static int idLUpper1 = 2131231574;
    public static int idLUpper2 = 2131231648;
    public static int idLUpper3 = 2131231783;
    public static int idMUpper = 2131231151;
    public static int idMUpper0 = 2131231428;
    public static int idMUpper1 = 2131231575;
    public static int idMUpper2 = 2131231650;
    public static int idMUpper3 = 2131231784;
    public static int idNUpper = 2131231152;
    public static int idNUpper0 = 2131231429;
    public static int idNUpper1 = 2131231576;
    public static int idNUpper2 = 2131231651;
    public static int idNUpper3 = 2131231785;
    public static int idOUpper = 2131231159;
    public static int idOUpper0 = 2131231430;
    public static int idOUpper1 = 2131231577;
    public static int idOUpper2 = 2131231652;
    public static int idOUpper3 = 2131231786;
    public static int idPUpper = 2131231161;
    public static int idPUpper0 = 2131231435;
    public static int idPUpper1 = 2131231578;
    public static int idPUpper2 = 2131231665;
    public static int idPUpper3 = 2131231791;
    public static int idQUpper = 2131231162;
    public static int idQUpper0 = 2131231439;
    public static int idQUpper1 = 2131231579;
    public static int idQUpper2 = 2131231666;
    public static int idQUpper3 = 2131231792;
    public static int idRUpper = 2131231164;
    public static int idRUpper0 = 2131231440;
    public static int idRUpper1 = 2131231580;
    public static int idRUpper2 = 2131231667;
    public static int idRUpper3 = 2131231793;
    public static int idSUpper = 2131231166;
    public static int idSUpper0 = 2131231441;
    public static int idSUpper1 = 2131231581;
    public static int idSUpper2 = 2131231668;
    public static int idSUpper3 = 2131231794;
    public static int idTUpper = 2131231169;
    public static int idTUpper0 = 2131231442;
    public static int idTUpper1 = 2131231582;
    public static int idTUpper2 = 2131231669;
    public static int idTUpper3 = 2131231795;
    public static int idUUpper = 2131231174;
    public static int idUUpper0 = 2131231443;
    public static int idUUpper1 = 2131231583;
    public static int idUUpper2 = 2131231670;
    public static int idUUpper3 = 2131231796;
    public static int idVUpper = 2131231236;
    public static int idVUpper0 = 2131231444;
    public static int idVUpper1 = 2131231584;
    public static int idVUpper2 = 2131231671;
    public static int idVUpper3 = 2131231797;
    public static int idWUpper = 2131231241;
    public static int idWUpper0 = 2131231447;
    public static int idWUpper1 = 2131231585;
    public static int idWUpper2 = 2131231672;
    public static int idWUpper3 = 2131231799;
    public static int idXUpper = 2131231253;
    public static int idXUpper0 = 2131231449;
    public static int idXUpper1 = 2131231586;
    public static int idXUpper2 = 2131231683;
    public static int idXUpper3 = 2131231800;
    public static int idYUpper = 2131231254;
    public static int idYUpper0 = 2131231454;
    public static int idYUpper1 = 2131231587;
    public static int idYUpper2 = 2131231689;
    public static int idYUpper3 = 2131231802;
    public static int idZUpper = 2131231306;
    public static int idZUpper0 = 2131231456;
    public static int idZUpper1 = 2131231588;
    public static int idZUpper2 = 2131231690;
    public static int idZUpper3 = 2131231803;

    /**
     * Every letter A through Z has a base field and variants 0 to 4. Within one letter the values
     * always rise with the suffix, for example idA 2131230916, idA0 2131231307 and idA4
     * 2131231804. The steps are uneven, so each variant must be named directly.
     */
    public static int idA = 2131230916;
    public static int idA0 = 2131231307;
    public static int idA1 = 2131231460;
    public static int idA2 = 2131231589;
    public static int idA3 = 2131231691;
    public static int idA4 = 2131231804;
    public static int idB = 2131230917;
    public static int idB0 = 2131231308;
    public static int idB1 = 2131231463;
    public static int idB2 = 2131231592;
    public static int idB3 = 2131231692;
    public static int idB4 = 2131231810;
    public static int idC = 2131230918;
    public static int idC0 = 2131231309;
    public static int idC1 = 2131231464;
    public static int idC2 = 2131231594;
    public static int idC3 = 2131231693;
    public static int idC4 = 2131231812;
    public static int idD = 2131230919;
    public static int idD0 = 2131231312;
    public static int idD1 = 2131231466;
    public static int idD2 = 2131231595;
    public static int idD3 = 2131231697;
    public static int idD4 = 2131231817;
    public static int idE = 2131230920;
    public static int idE0 = 2131231314;
    public static int idE1 = 2131231467;
    public static int idE2 = 2131231596;
    public static int idE3 = 2131231698;
    public static int idE4 = 2131231818;
    public static int idF = 2131230924;
    public static int idF0 = 2131231320;
    public static int idF1 = 2131231468;
    public static int idF2 = 2131231598;
    public static int idF3 = 2131231699;
    public static int idF4 = 2131231819;
    public static int idG = 2131230925;
    public static int idG0 = 2131231358;
    public static int idG1 = 2131231469;
    public static int idG2 = 2131231601;
    public static int idG3 = 2131231731;
    public static int idG4 = 2131231820;
    public static int idH = 2131230970;
    public static int idH0 = 2131231359;
    public static int idH1 = 2131231471;
    public static int idH2 = 2131231602;
    public static int idH3 = 2131231732;
    public static int idH4 = 2131231823;
    public static int idI = 2131230976;
    public static int idI0 = 2131231360;
    public static int idI1 = 2131231477;
    public static int idI2 = 2131231603;
    public static int idI3 = 2131231735;
    public static int idI4 = 2131231825;
    public static int idJ = 2131230977;
    public static int idJ0 = 2131231361;
    public static int idJ1 = 2131231478;
    public static int idJ2 = 2131231605;
    public static int idJ3 = 2131231736;
    public static int idJ4 = 2131231826;
    public static int idK = 2131230980;
    public static int idK0 = 2131231370;
    public static int idK1 = 2131231479;
    public static int idK2 = 2131231606;
    public static int idK3 = 2131231737;
    public static int idK4 = 2131231827;
    public static int idL = 2131230981;
    public static int idL0 = 2131231371;
    public static int idL1 = 2131231481;
    public static int idL2 = 2131231617;
    public static int idL3 = 2131231738;
    public static int idL4 = 2131231828;
    public static int idM = 2131230982;
    public static int idM0 = 2131231372;
    public static int idM1 = 2131231483;
    public static int idM2 = 2131231618;
    public static int idM3 = 2131231739;
    public static int idM4 = 2131231829;
    public static int idN = 2131231017;
    public static int idN0 = 2131231373;
    public static int idN1 = 2131231518;
    public static int idN2 = 2131231619;
    public static int idN3 = 2131231740;
    public static int idN4 = 2131231831;
    public static int idO = 2131231018;
    public static int idO0 = 2131231374;
    public static int idO1 = 2131231526;
    public static int idO2 = 2131231620;
    public static int idO3 = 2131231741;
    public static int idO4 = 2131231834;
    public static int idP = 2131231019;
    public static int idP0 = 2131231376;
    public static int idP1 = 2131231529;
    public static int idP2 = 2131231621;
    public static int idP3 = 2131231742;
    public static int idP4 = 2131231835;
    public static int idQ = 2131231020;
    public static int idQ0 = 2131231378;
    public static int idQ1 = 2131231538;
    public static int idQ2 = 2131231622;
    public static int idQ3 = 2131231743;
    public static int idQ4 = 2131231836;
    public static int idR = 2131231070;
    public static int idR0 = 2131231381;
    public static int idR1 = 2131231546;
    public static int idR2 = 2131231626;
    public static int idR3 = 2131231745;
    public static int idR4 = 2131231837;
    public static int idS = 2131231071;
    public static int idS0 = 2131231382;
    public static int idS1 = 2131231547;
    public static int idS2 = 2131231627;
    public static int idS3 = 2131231746;
    public static int idS4 = 2131231838;
    public static int idT = 2131231075;
    public static int idT0 = 2131231397;
    public static int idT1 = 2131231550;
    public static int idT2 = 2131231628;
    public static int idT3 = 2131231747;
    public static int idT4 = 2131231839;
    public static int idU = 2131231086;
    public static int idU0 = 2131231398;
    public static int idU1 = 2131231551;
    public static int idU2 = 2131231630;
    public static int idU3 = 2131231748;
    public static int idU4 = 2131231840;
    public static int idV = 2131231088;
    public static int idV0 = 2131231399;
    public static int idV1 = 2131231552;
    public static int idV2 = 2131231631;
    public static int idV3 = 2131231749;
    /**
     * The 4 variants for V through Z jump well above those for earlier letters, for example idU4
     * 2131231840 against idV4 2131232084, so suffix 4 values across letters form no even sequence.
     */
    public static int idV4 = 2131232084;
    public static int idW = 2131231089;
    public static int idW0 = 2131231400;
    public static int idW1 = 2131231559;
    public static int idW2 = 2131231632;
    public static int idW3 = 2131231752;
    public static int idW4 = 2131232104;
    public static int idX = 2131231090;
    public static int idX0 = 2131231401;
    public static int idX1 = 2131231560;
    public static int idX2 = 2131231633;
    public static int idX3 = 2131231753;
    public static int idX4 = 2131232106;
    public static int idY = 2131231091;
    public static int idY0 = 2131231404;
    public static int idY1 = 2131231561;
    public static int idY2 = 2131231634;
    public static int idY3 = 2131231754;
    public static int idY4 = 2131232107;
    /**
     * All plain and Upper values in this class are distinct, so any field can be compared with
     * another by value to tell which one a given id matches.
     */
    public static int idZ = 2131231094;
    public static int idZ0 = 2131231409;
    public static int idZ1 = 2131231562;
    public static int idZ2 = 2131231635;
    public static int idZ3 = 2131231756;
    public static int idZ4 = 2131232109;
    public static int ic_category_default = R.drawable.ic_category_default;
    public static int premiumIcon = R.drawable.ic_premium;
    public static int backIcon = R.drawable.ic_back;
    public static int menuIcon = R.drawable.ic_menu;
    public static int confetti = R.drawable.confetti;
    public static int chooserIcon = R.drawable.ic_image_chooser;
    public static int history_transfer = R.drawable.history_transfer;
    public static int history_transfer_yen = R.drawable.history_transfer_yen;
    public static int ic_checked = R.drawable.ic_checked;
    public static int ic_unchecked = R.drawable.ic_unchecked;
    public static int ic_without_id = R.drawable.ic_security_even;
    public static int ic_with_id = R.drawable.ic_security_arrow;
    public static int equal_button = R.drawable.equal_button;
    public static int ok_button = R.drawable.ok_button;
    public static int backArrow = R.drawable.ic_back;
    public static int itemBackground = R.drawable.item_background;
    public static int notification_icon = R.drawable.notification_icon;
    public static int budgetTagHighlightedBackground = R.drawable.budget_tag_highlighted_background;
    public static int budgetTagDefaultBackground = R.drawable.budget_tag_default_background;
    public static int premiumBadge = R.drawable.ic_premium;
    public static int profileIcon1 = R.drawable.profile_icon_1;
    public static int profileIcon2 = R.drawable.profile_icon_2;
    public static int profileIcon3 = R.drawable.profile_icon_3;
    public static int profileIcon4 = R.drawable.profile_icon_4;
    public static int profileIcon5 = R.drawable.profile_icon_5;
    public static int profileIcon6 = R.drawable.profile_icon_6;
    public static int profileIcon7 = R.drawable.profile_icon_7;
    public static int profileIcon8 = R.drawable.profile_icon_8;
    public static int profileIcon9 = R.drawable.profile_icon_9;
    public static int profileIcon10 = R.drawable.profile_icon_10;
    public static int profileIcon11 = R.drawable.profile_icon_11;
    public static int profileIcon12 = R.drawable.profile_icon_12;
    public static int defaultCoverImage = R.drawable.default_cover_image;
    public static int defaultProfileIcon = R.drawable.default_profile_icon;
    public static int ic_arrow_back = R.drawable.ic_arrow_back;
    public static int ic_premium_fab = R.drawable.ic_premium_fab;
    public static int navigationBack = R.drawable.ic_arrow_back_black_vector;
    public static int nonPremiumEditIcon = R.drawable.ic_mode_edit_ps;
    public static int toolbarNavigationIcon = R.drawable.ic_arrow_back_black_vector;
    public static int ic_navigation_back = R.drawable.ic_arrow_back_black_vector;
}
