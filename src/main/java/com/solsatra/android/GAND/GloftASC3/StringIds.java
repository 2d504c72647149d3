/*
 * Holds integer constants in private static fields. Each stringIdN equals 2131034112 + N, so
 * stringId12 is 2131034112 + 12 = 2131034124. The fields are listed in no numeric order, which has
 * no effect because each value is a literal.
 */
package com.solsatra.android.GAND.GloftASC3;

public final class StringIds
{
    /**
     * TLS holds offset 41, which is 2131034112 + 41 = 2131034153. That is the one number between
     * stringId40 at 2131034152 and stringId42 at 2131034154.
     */
    private static int TLS = 2131034153;
    private static int stringId12 = 2131034124;
    private static int stringId10 = 2131034122;
    private static int stringId61 = 2131034173;
    private static int stringId3 = 2131034115;
    private static int stringId6 = 2131034118;
    /**
     * stringId0 is the base value that every other field here is offset from.
     */
    private static int stringId0 = 2131034112;
    private static int stringId56 = 2131034168;
    private static int stringId55 = 2131034167;
    private static int stringId57 = 2131034169;
    private static int stringId54 = 2131034166;
    private static int stringId62 = 2131034174;
    private static int stringId68 = 2131034180;
    private static int stringId69 = 2131034181;
    private static int stringId66 = 2131034178;
    private static int stringId70 = 2131034182;
    private static int stringId67 = 2131034179;
    private static int stringId42 = 2131034154;
    /**
     * stringId105 is 2131034112 + 105 = 2131034217, and stringId106, the highest offset, is
     * 2131034218.
     */
    private static int stringId105 = 2131034217;
    private static int stringId106 = 2131034218;
    private static int stringId82 = 2131034194;
    private static int stringId80 = 2131034192;
    private static int stringId81 = 2131034193;
    private static int stringId75 = 2131034187;
    private static int stringId85 = 2131034197;
    private static int stringId83 = 2131034195;
    private static int stringId87 = 2131034199;
    private static int stringId88 = 2131034200;
    private static int stringId48 = 2131034160;
    private static int stringId52 = 2131034164;
    private static int stringId49 = 2131034161;
    private static int stringId60 = 2131034172;
    private static int stringId59 = 2131034171;
    private static int stringId46 = 2131034158;
    private static int stringId51 = 2131034163;
    private static int stringId47 = 2131034159;
    private static int stringId58 = 2131034170;
    private static int stringId50 = 2131034162;
    private static int stringId8 = 2131034120;
    private static int stringId7 = 2131034119;
    private static int stringId11 = 2131034123;
    private static int stringId18 = 2131034130;
    private static int stringId4 = 2131034116;
    private static int stringId5 = 2131034117;
    private static int stringId84 = 2131034196;
    private static int stringId79 = 2131034191;
    private static int stringId78 = 2131034190;
    private static int stringId73 = 2131034185;
    private static int stringId71 = 2131034183;
    private static int stringId72 = 2131034184;
    private static int stringId86 = 2131034198;
    private static int stringId74 = 2131034186;
    private static int stringId76 = 2131034188;
    private static int stringId77 = 2131034189;
    private static int stringId102 = 2131034214;
    private static int stringId97 = 2131034209;
    private static int stringId96 = 2131034208;
    private static int stringId91 = 2131034203;
    private static int stringId89 = 2131034201;
    private static int stringId90 = 2131034202;
    private static int stringId104 = 2131034216;
    private static int stringId92 = 2131034204;
    private static int stringId94 = 2131034206;
    private static int stringId95 = 2131034207;
    private static int stringId100 = 2131034212;
    private static int stringId98 = 2131034210;
    private static int stringId99 = 2131034211;
    private static int stringId93 = 2131034205;
    private static int stringId103 = 2131034215;
    private static int stringId101 = 2131034213;
    /**
     * stringId31 through stringId39 run in order from 2131034143 to 2131034151, nine consecutive
     * values.
     */
    private static int stringId31 = 2131034143;
    private static int stringId32 = 2131034144;
    private static int stringId33 = 2131034145;
    private static int stringId34 = 2131034146;
    private static int stringId35 = 2131034147;
    private static int stringId36 = 2131034148;
    private static int stringId37 = 2131034149;
    private static int stringId38 = 2131034150;
    private static int stringId39 = 2131034151;
    private static int stringId44 = 2131034156;
    private static int stringId45 = 2131034157;
    private static int stringId14 = 2131034126;
    private static int stringId13 = 2131034125;
    private static int stringId19 = 2131034131;
    private static int stringId9 = 2131034121;
    private static int stringId43 = 2131034155;
    /**
     * stringId40 is 2131034152, and the next value up belongs to TLS rather than a numbered field.
     */
    private static int stringId40 = 2131034152;
    private static int stringId17 = 2131034129;
    private static int stringId15 = 2131034127;
    private static int stringId16 = 2131034128;
    private static int stringId2 = 2131034114;
    private static int stringId1 = 2131034113;
    private static int stringId64 = 2131034176;
    private static int stringId65 = 2131034177;
    private static int stringId53 = 2131034165;
    private static int stringId63 = 2131034175;
    /**
     * stringId20 through stringId30 run in order from 2131034132 to 2131034142.
     */
    private static int stringId20 = 2131034132;
    private static int stringId21 = 2131034133;
    private static int stringId22 = 2131034134;
    private static int stringId23 = 2131034135;
    private static int stringId24 = 2131034136;
    private static int stringId25 = 2131034137;
    private static int stringId26 = 2131034138;
    private static int stringId27 = 2131034139;
    private static int stringId28 = 2131034140;
    private static int stringId29 = 2131034141;
    private static int stringId30 = 2131034142;
}
