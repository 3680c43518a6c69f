package app.res;

/**
 * Every value follows the Android resource id layout 0xPPTTEEEE: package byte 0x7f, type byte 0x0c
 * for this whole table, then a 16-bit entry index. For example, 0x7f0c001c is package 0x7f, type
 * 0x0c, entry 0x001c. All values here must keep type 0x0c. An id with another type byte would
 * point into a different resource table.
 */
public abstract class ResourceIdsPrimary {
    /**
     * Lower-case and upper-case names are separate resources with distinct ids. primary_a is entry
     * 0x001c and PRIMARY_A is entry 0x0037, so neither name can stand in for the other.
     */
    public static int primary_a = 0x7f0c001c;
    public static int PRIMARY_A = 0x7f0c0037;
    /**
     * Entry indices are not spaced evenly from one letter to the next. primary_a0 is 0x0051 and
     * primary_b0 is 0x0052, but primary_d1 is 0x0098 and PRIMARY_D1 is 0x00ca. Reading an id as
     * base plus letter offset gives wrong results.
     */
    public static int primary_a0 = 0x7f0c0051;
    public static int PRIMARY_A0 = 0x7f0c006e;
    public static int primary_a1 = 0x7f0c0095;
    public static int PRIMARY_A1 = 0x7f0c00c6;
    public static int primary_a2 = 0x7f0c00e3;
    public static int PRIMARY_A2 = 0x7f0c00ff;
    public static int primary_a3 = 0x7f0c0119;
    public static int PRIMARY_A3 = 0x7f0c0134;
    public static int primary_a4 = 0x7f0c0152;
    public static int PRIMARY_A4 = 0x7f0c017d;
    /**
     * In the digit-5 group the gaps widen. primary_a5 is 0x01a1 while PRIMARY_A5 is 0x0252. Any
     * code that walks ranges of these ids must look up each field by name.
     */
    public static int primary_a5 = 0x7f0c01a1;
    public static int PRIMARY_A5 = 0x7f0c0252;
    public static int primary_a6 = 0x7f0c0282;
    public static int PRIMARY_A6 = 0x7f0c029d;
    public static int primary_b = 0x7f0c001d;
    public static int PRIMARY_B = 0x7f0c0038;
    public static int primary_b0 = 0x7f0c0052;
    public static int PRIMARY_B0 = 0x7f0c006f;
    public static int primary_b1 = 0x7f0c0096;
    public static int PRIMARY_B1 = 0x7f0c00c7;
    public static int primary_b2 = 0x7f0c00e4;
    public static int PRIMARY_B2 = 0x7f0c0100;
    public static int primary_b3 = 0x7f0c011a;
    public static int PRIMARY_B3 = 0x7f0c0135;
    public static int primary_b4 = 0x7f0c0153;
    public static int PRIMARY_B4 = 0x7f0c017e;
    public static int primary_b5 = 0x7f0c01a2;
    public static int PRIMARY_B5 = 0x7f0c0253;
    public static int primary_b6 = 0x7f0c0283;
    public static int PRIMARY_B6 = 0x7f0c029e;
    public static int primary_c = 0x7f0c001e;
    public static int PRIMARY_C = 0x7f0c0039;
    public static int primary_c0 = 0x7f0c0053;
    public static int PRIMARY_C0 = 0x7f0c0070;
    public static int primary_c1 = 0x7f0c0097;
    public static int PRIMARY_C1 = 0x7f0c00c8;
    public static int primary_c2 = 0x7f0c00e5;
    public static int PRIMARY_C2 = 0x7f0c0101;
    public static int primary_c3 = 0x7f0c011b;
    public static int PRIMARY_C3 = 0x7f0c0136;
    public static int primary_c4 = 0x7f0c0154;
    public static int PRIMARY_C4 = 0x7f0c017f;
    public static int primary_c5 = 0x7f0c01a3;
    public static int PRIMARY_C5 = 0x7f0c0254;
    public static int primary_c6 = 0x7f0c0284;
    public static int PRIMARY_C6 = 0x7f0c029f;
    public static int primary_d = 0x7f0c001f;
    public static int PRIMARY_D = 0x7f0c003a;
    public static int primary_d0 = 0x7f0c0054;
    public static int PRIMARY_D0 = 0x7f0c0071;
    public static int primary_d1 = 0x7f0c0098;
    public static int PRIMARY_D1 = 0x7f0c00ca;
    public static int primary_d2 = 0x7f0c00e6;
    public static int PRIMARY_D2 = 0x7f0c0102;
    public static int primary_d3 = 0x7f0c011c;
    public static int PRIMARY_D3 = 0x7f0c0137;
    public static int primary_d4 = 0x7f0c0156;
    public static int PRIMARY_D4 = 0x7f0c0180;
    public static int primary_d5 = 0x7f0c01a4;
    public static int PRIMARY_D5 = 0x7f0c0256;
    public static int primary_d6 = 0x7f0c0285;
    public static int PRIMARY_D6 = 0x7f0c02a0;
    public static int primary_e = 0x7f0c0020;
    public static int PRIMARY_E = 0x7f0c003b;
    public static int primary_e0 = 0x7f0c0055;
    public static int PRIMARY_E0 = 0x7f0c0074;
    public static int primary_e1 = 0x7f0c0099;
    public static int PRIMARY_E1 = 0x7f0c00cb;
    public static int primary_e2 = 0x7f0c00e8;
    public static int PRIMARY_E2 = 0x7f0c0103;
    public static int primary_e3 = 0x7f0c011d;
    public static int PRIMARY_E3 = 0x7f0c0138;
    public static int primary_e4 = 0x7f0c0157;
    public static int PRIMARY_E4 = 0x7f0c0181;
    public static int primary_e5 = 0x7f0c01a5;
    public static int PRIMARY_E5 = 0x7f0c0257;
    public static int primary_e6 = 0x7f0c0286;
    public static int PRIMARY_E6 = 0x7f0c02a1;
    public static int primary_f = 0x7f0c0021;
    public static int PRIMARY_F = 0x7f0c003c;
    public static int primary_f0 = 0x7f0c0056;
    public static int PRIMARY_F0 = 0x7f0c0075;
    public static int primary_f1 = 0x7f0c009a;
    public static int PRIMARY_F1 = 0x7f0c00cc;
    public static int primary_f2 = 0x7f0c00e9;
    public static int PRIMARY_F2 = 0x7f0c0104;
    public static int primary_f3 = 0x7f0c011e;
    public static int PRIMARY_F3 = 0x7f0c0139;
    public static int primary_f4 = 0x7f0c0158;
    public static int PRIMARY_F4 = 0x7f0c0182;
    /**
     * primary_f5 is entry 0x01ad and primary_g5 is 0x01fe, so neighbouring names in this block are
     * not neighbouring entries.
     */
    public static int primary_f5 = 0x7f0c01ad;
    public static int PRIMARY_F5 = 0x7f0c0258;
    public static int primary_f6 = 0x7f0c0288;
    public static int PRIMARY_F6 = 0x7f0c02a2;
    public static int primary_g = 0x7f0c0022;
    public static int PRIMARY_G = 0x7f0c003d;
    public static int primary_g0 = 0x7f0c0058;
    public static int PRIMARY_G0 = 0x7f0c0076;
    public static int primary_g1 = 0x7f0c009b;
    public static int PRIMARY_G1 = 0x7f0c00cd;
    public static int primary_g2 = 0x7f0c00ea;
    public static int PRIMARY_G2 = 0x7f0c0105;
    public static int primary_g3 = 0x7f0c011f;
    public static int PRIMARY_G3 = 0x7f0c013a;
    public static int primary_g4 = 0x7f0c0159;
    public static int PRIMARY_G4 = 0x7f0c0183;
    public static int primary_g5 = 0x7f0c01fe;
    public static int PRIMARY_G5 = 0x7f0c0259;
    public static int primary_g6 = 0x7f0c0289;
    public static int PRIMARY_G6 = 0x7f0c02a3;
    public static int primary_h = 0x7f0c0023;
    public static int PRIMARY_H = 0x7f0c003e;
    public static int primary_h0 = 0x7f0c0059;
    public static int PRIMARY_H0 = 0x7f0c0077;
    public static int primary_h1 = 0x7f0c009c;
    public static int PRIMARY_H1 = 0x7f0c00ce;
    public static int primary_h2 = 0x7f0c00eb;
    public static int PRIMARY_H2 = 0x7f0c0106;
    public static int primary_h3 = 0x7f0c0120;
    public static int PRIMARY_H3 = 0x7f0c013b;
    public static int primary_h4 = 0x7f0c015b;
    public static int PRIMARY_H4 = 0x7f0c0184;
    public static int primary_h5 = 0x7f0c01ff;
    public static int PRIMARY_H5 = 0x7f0c025a;
    public static int primary_h6 = 0x7f0c028a;
    public static int PRIMARY_H6 = 0x7f0c02a4;
    public static int primary_i = 0x7f0c0024;
    public static int PRIMARY_I = 0x7f0c003f;
    public static int primary_i0 = 0x7f0c005b;
    public static int PRIMARY_I0 = 0x7f0c0078;
    public static int primary_i1 = 0x7f0c009d;
    public static int PRIMARY_I1 = 0x7f0c00cf;
    public static int primary_i2 = 0x7f0c00ec;
    public static int PRIMARY_I2 = 0x7f0c0107;
    public static int primary_i3 = 0x7f0c0121;
    public static int PRIMARY_I3 = 0x7f0c013c;
    public static int primary_i4 = 0x7f0c015c;
    public static int PRIMARY_I4 = 0x7f0c0185;
    public static int primary_i5 = 0x7f0c0200;
    public static int PRIMARY_I5 = 0x7f0c025b;
    public static int primary_i6 = 0x7f0c028b;
    /**
     * PRIMARY_I6 is entry 0x02a7, not 0x02a5. Nothing shown assigns entries 0x02a5 or 0x02a6.
     */
    public static int PRIMARY_I6 = 0x7f0c02a7;
    public static int primary_j = 0x7f0c0025;
    public static int PRIMARY_J = 0x7f0c0040;
    public static int primary_j0 = 0x7f0c005c;
    public static int PRIMARY_J0 = 0x7f0c0079;
    public static int primary_j1 = 0x7f0c009e;
    public static int PRIMARY_J1 = 0x7f0c00d0;
    public static int primary_j2 = 0x7f0c00ed;
    public static int PRIMARY_J2 = 0x7f0c0108;
    public static int primary_j3 = 0x7f0c0122;
    public static int PRIMARY_J3 = 0x7f0c013d;
    public static int primary_j4 = 0x7f0c015d;
    public static int PRIMARY_J4 = 0x7f0c0186;
    public static int primary_j5 = 0x7f0c0202;
    public static int PRIMARY_J5 = 0x7f0c025f;
    /**
     * From j onward there is no upper-case digit-6 field. Each letter from j to z has thirteen
     * fields here instead of sixteen.
     */
    public static int primary_j6 = 0x7f0c028c;
    /**
     * Lower-case single-letter ids run contiguously from 0x001c (a) to 0x0036 (z), except that
     * 0x002e is skipped between r and s.
     */
    public static int primary_k = 0x7f0c0026;
    public static int PRIMARY_K = 0x7f0c0041;
    public static int primary_k0 = 0x7f0c005d;
    public static int PRIMARY_K0 = 0x7f0c007a;
    public static int primary_k1 = 0x7f0c009f;
    public static int PRIMARY_K1 = 0x7f0c00d2;
    public static int primary_k2 = 0x7f0c00ee;
    public static int PRIMARY_K2 = 0x7f0c0109;
    public static int primary_k3 = 0x7f0c0124;
    public static int PRIMARY_K3 = 0x7f0c013e;
    public static int primary_k4 = 0x7f0c016d;
    public static int PRIMARY_K4 = 0x7f0c0187;
    public static int primary_k5 = 0x7f0c0223;
    public static int PRIMARY_K5 = 0x7f0c0260;
    public static int primary_k6 = 0x7f0c028d;
    public static int primary_l = 0x7f0c0027;
    public static int PRIMARY_L = 0x7f0c0042;
    public static int primary_l0 = 0x7f0c005e;
    public static int PRIMARY_L0 = 0x7f0c007b;
    public static int primary_l1 = 0x7f0c00a0;
    public static int PRIMARY_L1 = 0x7f0c00d3;
    public static int primary_l2 = 0x7f0c00ef;
    public static int PRIMARY_L2 = 0x7f0c010a;
    public static int primary_l3 = 0x7f0c0125;
    public static int PRIMARY_L3 = 0x7f0c013f;
    public static int primary_l4 = 0x7f0c016e;
    public static int PRIMARY_L4 = 0x7f0c0188;
    public static int primary_l5 = 0x7f0c0225;
    public static int PRIMARY_L5 = 0x7f0c0261;
    public static int primary_l6 = 0x7f0c028e;
    public static int primary_m = 0x7f0c0028;
    public static int PRIMARY_M = 0x7f0c0043;
    public static int primary_m0 = 0x7f0c0060;
    public static int PRIMARY_M0 = 0x7f0c0083;
    public static int primary_m1 = 0x7f0c00a1;
    public static int PRIMARY_M1 = 0x7f0c00d5;
    public static int primary_m2 = 0x7f0c00f0;
    public static int PRIMARY_M2 = 0x7f0c010b;
    public static int primary_m3 = 0x7f0c0126;
    public static int PRIMARY_M3 = 0x7f0c0140;
    public static int primary_m4 = 0x7f0c016f;
    public static int PRIMARY_M4 = 0x7f0c0190;
    public static int primary_m5 = 0x7f0c0227;
    public static int PRIMARY_M5 = 0x7f0c0262;
    public static int primary_m6 = 0x7f0c028f;
    public static int primary_n = 0x7f0c0029;
    public static int PRIMARY_N = 0x7f0c0044;
    public static int primary_n0 = 0x7f0c0061;
    public static int PRIMARY_N0 = 0x7f0c0084;
    public static int primary_n1 = 0x7f0c00b3;
    public static int PRIMARY_N1 = 0x7f0c00d6;
    public static int primary_n2 = 0x7f0c00f1;
    public static int PRIMARY_N2 = 0x7f0c010c;
    public static int primary_n3 = 0x7f0c0127;
    public static int PRIMARY_N3 = 0x7f0c0141;
    public static int primary_n4 = 0x7f0c0170;
    public static int PRIMARY_N4 = 0x7f0c0191;
    public static int primary_n5 = 0x7f0c0228;
    public static int PRIMARY_N5 = 0x7f0c0263;
    public static int primary_n6 = 0x7f0c0290;
    public static int primary_o = 0x7f0c002a;
    public static int PRIMARY_O = 0x7f0c0045;
    public static int primary_o0 = 0x7f0c0062;
    public static int PRIMARY_O0 = 0x7f0c0085;
    public static int primary_o1 = 0x7f0c00b4;
    public static int PRIMARY_O1 = 0x7f0c00d7;
    public static int primary_o2 = 0x7f0c00f3;
    public static int PRIMARY_O2 = 0x7f0c010d;
    public static int primary_o3 = 0x7f0c0128;
    public static int PRIMARY_O3 = 0x7f0c0142;
    public static int primary_o4 = 0x7f0c0171;
    public static int PRIMARY_O4 = 0x7f0c0192;
    public static int primary_o5 = 0x7f0c0230;
    public static int PRIMARY_O5 = 0x7f0c0264;
    public static int primary_o6 = 0x7f0c0291;
    public static int primary_p = 0x7f0c002b;
    public static int PRIMARY_P = 0x7f0c0046;
    public static int primary_p0 = 0x7f0c0063;
    public static int PRIMARY_P0 = 0x7f0c0086;
    public static int primary_p1 = 0x7f0c00b5;
    public static int PRIMARY_P1 = 0x7f0c00d8;
    public static int primary_p2 = 0x7f0c00f4;
    public static int PRIMARY_P2 = 0x7f0c010e;
    public static int primary_p3 = 0x7f0c0129;
    public static int PRIMARY_P3 = 0x7f0c0143;
    public static int primary_p4 = 0x7f0c0172;
    public static int PRIMARY_P4 = 0x7f0c0193;
    public static int primary_p5 = 0x7f0c0231;
    public static int PRIMARY_P5 = 0x7f0c0266;
    public static int primary_p6 = 0x7f0c0292;
    public static int primary_q = 0x7f0c002c;
    public static int PRIMARY_Q = 0x7f0c0047;
    public static int primary_q0 = 0x7f0c0064;
    public static int PRIMARY_Q0 = 0x7f0c0087;
    public static int primary_q1 = 0x7f0c00b6;
    public static int PRIMARY_Q1 = 0x7f0c00d9;
    public static int primary_q2 = 0x7f0c00f5;
    public static int PRIMARY_Q2 = 0x7f0c010f;
    public static int primary_q3 = 0x7f0c012a;
    public static int PRIMARY_Q3 = 0x7f0c0144;
    public static int primary_q4 = 0x7f0c0173;
    public static int PRIMARY_Q4 = 0x7f0c0194;
    public static int primary_q5 = 0x7f0c0237;
    public static int PRIMARY_Q5 = 0x7f0c0268;
    public static int primary_q6 = 0x7f0c0293;
    public static int primary_r = 0x7f0c002d;
    public static int PRIMARY_R = 0x7f0c0048;
    public static int primary_r0 = 0x7f0c0065;
    public static int PRIMARY_R0 = 0x7f0c0088;
    public static int primary_r1 = 0x7f0c00b7;
    public static int PRIMARY_R1 = 0x7f0c00da;
    public static int primary_r2 = 0x7f0c00f6;
    public static int PRIMARY_R2 = 0x7f0c0110;
    public static int primary_r3 = 0x7f0c012b;
    public static int PRIMARY_R3 = 0x7f0c0145;
    public static int primary_r4 = 0x7f0c0174;
    public static int PRIMARY_R4 = 0x7f0c0195;
    public static int primary_r5 = 0x7f0c0238;
    public static int PRIMARY_R5 = 0x7f0c0269;
    public static int primary_r6 = 0x7f0c0294;
    /**
     * primary_s is 0x002f, one past the gap left after primary_r at 0x002d.
     */
    public static int primary_s = 0x7f0c002f;
    public static int PRIMARY_S = 0x7f0c0049;
    public static int primary_s0 = 0x7f0c0066;
    public static int PRIMARY_S0 = 0x7f0c0089;
    public static int primary_s1 = 0x7f0c00b9;
    public static int PRIMARY_S1 = 0x7f0c00db;
    public static int primary_s2 = 0x7f0c00f7;
    public static int PRIMARY_S2 = 0x7f0c0111;
    public static int primary_s3 = 0x7f0c012c;
    public static int PRIMARY_S3 = 0x7f0c0146;
    public static int primary_s4 = 0x7f0c0175;
    public static int PRIMARY_S4 = 0x7f0c0196;
    public static int primary_s5 = 0x7f0c023c;
    public static int PRIMARY_S5 = 0x7f0c026a;
    public static int primary_s6 = 0x7f0c0295;
    public static int primary_t = 0x7f0c0030;
    public static int PRIMARY_T = 0x7f0c004a;
    public static int primary_t0 = 0x7f0c0067;
    public static int PRIMARY_T0 = 0x7f0c008c;
    public static int primary_t1 = 0x7f0c00bd;
    public static int PRIMARY_T1 = 0x7f0c00dc;
    public static int primary_t2 = 0x7f0c00f8;
    public static int PRIMARY_T2 = 0x7f0c0112;
    public static int primary_t3 = 0x7f0c012d;
    public static int PRIMARY_T3 = 0x7f0c0147;
    public static int primary_t4 = 0x7f0c0176;
    public static int PRIMARY_T4 = 0x7f0c0197;
    public static int primary_t5 = 0x7f0c023d;
    public static int PRIMARY_T5 = 0x7f0c026b;
    public static int primary_t6 = 0x7f0c0296;
    public static int primary_u = 0x7f0c0031;
    public static int PRIMARY_U = 0x7f0c004b;
    public static int primary_u0 = 0x7f0c0068;
    public static int PRIMARY_U0 = 0x7f0c008d;
    public static int primary_u1 = 0x7f0c00c0;
    public static int PRIMARY_U1 = 0x7f0c00dd;
    public static int primary_u2 = 0x7f0c00f9;
    public static int PRIMARY_U2 = 0x7f0c0113;
    public static int primary_u3 = 0x7f0c012e;
    public static int PRIMARY_U3 = 0x7f0c0148;
    public static int primary_u4 = 0x7f0c0177;
    public static int PRIMARY_U4 = 0x7f0c0199;
    public static int primary_u5 = 0x7f0c023e;
    public static int PRIMARY_U5 = 0x7f0c026c;
    public static int primary_u6 = 0x7f0c0297;
    public static int primary_v = 0x7f0c0032;
    public static int PRIMARY_V = 0x7f0c004c;
    public static int primary_v0 = 0x7f0c0069;
    public static int PRIMARY_V0 = 0x7f0c008f;
    public static int primary_v1 = 0x7f0c00c1;
    public static int PRIMARY_V1 = 0x7f0c00de;
    public static int primary_v2 = 0x7f0c00fa;
    public static int PRIMARY_V2 = 0x7f0c0114;
    public static int primary_v3 = 0x7f0c012f;
    public static int PRIMARY_V3 = 0x7f0c0149;
    public static int primary_v4 = 0x7f0c0178;
    public static int PRIMARY_V4 = 0x7f0c019a;
    public static int primary_v5 = 0x7f0c023f;
    public static int PRIMARY_V5 = 0x7f0c027a;
    public static int primary_v6 = 0x7f0c0298;
    public static int primary_w = 0x7f0c0033;
    public static int PRIMARY_W = 0x7f0c004d;
    public static int primary_w0 = 0x7f0c006a;
    public static int PRIMARY_W0 = 0x7f0c0090;
    public static int primary_w1 = 0x7f0c00c2;
    public static int PRIMARY_W1 = 0x7f0c00df;
    public static int primary_w2 = 0x7f0c00fb;
    public static int PRIMARY_W2 = 0x7f0c0115;
    public static int primary_w3 = 0x7f0c0130;
    public static int PRIMARY_W3 = 0x7f0c014a;
    public static int primary_w4 = 0x7f0c0179;
    public static int PRIMARY_W4 = 0x7f0c019b;
    public static int primary_w5 = 0x7f0c0247;
    public static int PRIMARY_W5 = 0x7f0c027b;
    public static int primary_w6 = 0x7f0c0299;
    public static int primary_x = 0x7f0c0034;
    public static int PRIMARY_X = 0x7f0c004e;
    public static int primary_x0 = 0x7f0c006b;
    public static int PRIMARY_X0 = 0x7f0c0092;
    public static int primary_x1 = 0x7f0c00c3;
    public static int PRIMARY_X1 = 0x7f0c00e0;
    public static int primary_x2 = 0x7f0c00fc;
    public static int PRIMARY_X2 = 0x7f0c0116;
    public static int primary_x3 = 0x7f0c0131;
    public static int PRIMARY_X3 = 0x7f0c014d;
    public static int primary_x4 = 0x7f0c017a;
    public static int PRIMARY_X4 = 0x7f0c019c;
    public static int primary_x5 = 0x7f0c024e;
    public static int PRIMARY_X5 = 0x7f0c027c;
    public static int primary_x6 = 0x7f0c029a;
    public static int primary_y = 0x7f0c0035;
    public static int PRIMARY_Y = 0x7f0c004f;
    public static int primary_y0 = 0x7f0c006c;
    public static int PRIMARY_Y0 = 0x7f0c0093;
    public static int primary_y1 = 0x7f0c00c4;
    public static int PRIMARY_Y1 = 0x7f0c00e1;
    public static int primary_y2 = 0x7f0c00fd;
    public static int PRIMARY_Y2 = 0x7f0c0117;
    public static int primary_y3 = 0x7f0c0132;
    public static int PRIMARY_Y3 = 0x7f0c0150;
    public static int primary_y4 = 0x7f0c017b;
    public static int PRIMARY_Y4 = 0x7f0c019f;
    public static int primary_y5 = 0x7f0c0250;
    public static int PRIMARY_Y5 = 0x7f0c0280;
    public static int primary_y6 = 0x7f0c029b;
    public static int primary_z = 0x7f0c0036;
    public static int PRIMARY_Z = 0x7f0c0050;
    public static int primary_z0 = 0x7f0c006d;
    public static int PRIMARY_Z0 = 0x7f0c0094;
    public static int primary_z1 = 0x7f0c00c5;
    public static int PRIMARY_Z1 = 0x7f0c00e2;
    public static int primary_z2 = 0x7f0c00fe;
    public static int PRIMARY_Z2 = 0x7f0c0118;
    public static int primary_z3 = 0x7f0c0133;
    public static int PRIMARY_Z3 = 0x7f0c0151;
    public static int primary_z4 = 0x7f0c017c;
    public static int PRIMARY_Z4 = 0x7f0c01a0;
    public static int primary_z5 = 0x7f0c0251;
    public static int PRIMARY_Z5 = 0x7f0c0281;
    /**
     * The fields are public, static and not final. Any code may reassign one at runtime, and every
     * reader then sees the new value.
     */
    public static int primary_z6 = 0x7f0c029c;
    public static int fragment_ad = R.layout.fragment_ad;
}
