/*
 * Holds 434 named int values as public static fields and no logic. The values all differ. They
 * fall into ascending runs that never overlap, with values one apart inside each run, and cover
 * the range from 2131952961 to 2131953841.
 */
package app.resources;

/**
 * The class is abstract and holds only static fields, so it is never instantiated; fields are read
 * as StringIds.name. None is final, so none is a compile-time constant. None of them can serve as
 * a switch case label or annotation value, and an assignment anywhere changes what every later
 * reader sees.
 */
public abstract class StringIds {

    /**
     * Fields are declared letter by letter, but the numbers run suffix by suffix. The bare
     * uppercase names form one run, stringUpperA = 2131952987 up to stringUpperZ = 2131953012,
     * each one more than the letter before, so stringUpperN = 2131952987 + 13 = 2131953000.
     */
    public static int stringUpperA = 2131952987;
    /**
     * Uppercase suffix 0 splits into two runs. stringUpperA0 through stringUpperN0 take 2131953078
     * to 2131953091, directly after stringLowerZ0 (2131953077), and stringUpperO0 resumes at
     * 2131953115.
     */
    public static int stringUpperA0 = 2131953078;
    /**
     * Uppercase suffix 1: stringUpperA1 through stringUpperM1 run from 2131953153 to 2131953165,
     * one apart, starting right after stringLowerZ1 (2131953152). stringUpperN1 restarts at
     * 2131953199.
     */
    public static int stringUpperA1 = 2131953153;
    /**
     * stringUpperA2 (2131953304) stands alone, one above stringLowerZ2 (2131953303). The other
     * uppercase suffix-2 fields begin 63 higher, at stringUpperB2 = 2131953367.
     */
    public static int stringUpperA2 = 2131953304;
    /**
     * Uppercase suffix 3: stringUpperA3 through stringUpperJ3 take 2131953420 to 2131953429, right
     * after stringLowerZ3 (2131953419). stringUpperK3 then jumps to 2131953582.
     */
    public static int stringUpperA3 = 2131953420;
    /**
     * stringUpperA4 through stringUpperZ4 form one unbroken run, 2131953624 to 2131953649, so
     * stringUpperM4 = 2131953624 + 12 = 2131953636. The run sits between stringLowerZ4
     * (2131953623) and stringLowerA5 (2131953650).
     */
    public static int stringUpperA4 = 2131953624;
    /**
     * Uppercase suffix 5: stringUpperA5 through stringUpperF5 take 2131953678 to 2131953683, right
     * after stringLowerZ5 (2131953677). stringUpperG5 restarts at 2131953711.
     */
    public static int stringUpperA5 = 2131953678;
    /**
     * Only stringUpperA6 (2131953757) and stringUpperB6 (2131953758) follow stringLowerZ6
     * (2131953756) directly. The other uppercase suffix-6 fields start at stringUpperC6 =
     * 2131953800.
     */
    public static int stringUpperA6 = 2131953757;
    public static int stringUpperB = 2131952988;
    public static int stringUpperB0 = 2131953079;
    public static int stringUpperB1 = 2131953154;
    /**
     * stringUpperB2 opens the run for B2 through Z2, 2131953367 to 2131953391 with no gaps. That
     * is 25 letters, so the run ends at 2131953367 + 24 = 2131953391, and stringLowerA3 continues
     * at 2131953392.
     */
    public static int stringUpperB2 = 2131953367;
    public static int stringUpperB3 = 2131953421;
    public static int stringUpperB4 = 2131953625;
    public static int stringUpperB5 = 2131953679;
    public static int stringUpperB6 = 2131953758;
    public static int stringUpperC = 2131952989;
    public static int stringUpperC0 = 2131953080;
    public static int stringUpperC1 = 2131953155;
    public static int stringUpperC2 = 2131953368;
    public static int stringUpperC3 = 2131953422;
    public static int stringUpperC4 = 2131953626;
    public static int stringUpperC5 = 2131953680;
    /**
     * stringUpperC6 opens the run for C6 through Z6, 2131953800 to 2131953823. The next value,
     * 2131953824, belongs to stringLowerA7.
     */
    public static int stringUpperC6 = 2131953800;
    public static int stringUpperD = 2131952990;
    public static int stringUpperD0 = 2131953081;
    public static int stringUpperD1 = 2131953156;
    public static int stringUpperD2 = 2131953369;
    public static int stringUpperD3 = 2131953423;
    public static int stringUpperD4 = 2131953627;
    public static int stringUpperD5 = 2131953681;
    public static int stringUpperD6 = 2131953801;
    public static int stringUpperE = 2131952991;
    public static int stringUpperE0 = 2131953082;
    public static int stringUpperE1 = 2131953157;
    public static int stringUpperE2 = 2131953370;
    public static int stringUpperE3 = 2131953424;
    public static int stringUpperE4 = 2131953628;
    public static int stringUpperE5 = 2131953682;
    public static int stringUpperE6 = 2131953802;
    public static int stringUpperF = 2131952992;
    public static int stringUpperF0 = 2131953083;
    public static int stringUpperF1 = 2131953158;
    public static int stringUpperF2 = 2131953371;
    public static int stringUpperF3 = 2131953425;
    public static int stringUpperF4 = 2131953629;
    public static int stringUpperF5 = 2131953683;
    public static int stringUpperF6 = 2131953803;
    public static int stringUpperG = 2131952993;
    public static int stringUpperG0 = 2131953084;
    public static int stringUpperG1 = 2131953159;
    public static int stringUpperG2 = 2131953372;
    public static int stringUpperG3 = 2131953426;
    public static int stringUpperG4 = 2131953630;
    /**
     * stringUpperG5 opens the run for G5 through Z5, 2131953711 to 2131953730, which is 20 letters
     * ending at 2131953711 + 19. stringLowerA6 takes the next value, 2131953731.
     */
    public static int stringUpperG5 = 2131953711;
    public static int stringUpperG6 = 2131953804;
    public static int stringUpperH = 2131952994;
    public static int stringUpperH0 = 2131953085;
    public static int stringUpperH1 = 2131953160;
    public static int stringUpperH2 = 2131953373;
    public static int stringUpperH3 = 2131953427;
    public static int stringUpperH4 = 2131953631;
    public static int stringUpperH5 = 2131953712;
    public static int stringUpperH6 = 2131953805;
    public static int stringUpperI = 2131952995;
    public static int stringUpperI0 = 2131953086;
    public static int stringUpperI1 = 2131953161;
    public static int stringUpperI2 = 2131953374;
    public static int stringUpperI3 = 2131953428;
    public static int stringUpperI4 = 2131953632;
    public static int stringUpperI5 = 2131953713;
    public static int stringUpperI6 = 2131953806;
    public static int stringUpperJ = 2131952996;
    public static int stringUpperJ0 = 2131953087;
    public static int stringUpperJ1 = 2131953162;
    public static int stringUpperJ2 = 2131953375;
    public static int stringUpperJ3 = 2131953429;
    public static int stringUpperJ4 = 2131953633;
    public static int stringUpperJ5 = 2131953714;
    public static int stringUpperJ6 = 2131953807;
    public static int stringUpperK = 2131952997;
    public static int stringUpperK0 = 2131953088;
    public static int stringUpperK1 = 2131953163;
    public static int stringUpperK2 = 2131953376;
    /**
     * stringUpperK3 opens the run for K3 through Z3, 2131953582 to 2131953597, and stringLowerA4
     * takes 2131953598 next. No field in this class holds a value from 2131953430 to 2131953581.
     */
    public static int stringUpperK3 = 2131953582;
    public static int stringUpperK4 = 2131953634;
    public static int stringUpperK5 = 2131953715;
    public static int stringUpperK6 = 2131953808;
    public static int stringUpperL = 2131952998;
    public static int stringUpperL0 = 2131953089;
    public static int stringUpperL1 = 2131953164;
    public static int stringUpperL2 = 2131953377;
    public static int stringUpperL3 = 2131953583;
    public static int stringUpperL4 = 2131953635;
    public static int stringUpperL5 = 2131953716;
    public static int stringUpperL6 = 2131953809;
    public static int stringUpperM = 2131952999;
    public static int stringUpperM0 = 2131953090;
    public static int stringUpperM1 = 2131953165;
    public static int stringUpperM2 = 2131953378;
    public static int stringUpperM3 = 2131953584;
    public static int stringUpperM4 = 2131953636;
    public static int stringUpperM5 = 2131953717;
    public static int stringUpperM6 = 2131953810;
    public static int stringUpperN = 2131953000;
    public static int stringUpperN0 = 2131953091;
    /**
     * stringUpperN1 opens the run for N1 through Z1, 2131953199 to 2131953211 (13 letters), and
     * stringLowerA2 continues at 2131953212. No field holds 2131953166 to 2131953198.
     */
    public static int stringUpperN1 = 2131953199;
    public static int stringUpperN2 = 2131953379;
    public static int stringUpperN3 = 2131953585;
    public static int stringUpperN4 = 2131953637;
    public static int stringUpperN5 = 2131953718;
    public static int stringUpperN6 = 2131953811;
    public static int stringUpperO = 2131953001;
    /**
     * stringUpperO0 opens the run for O0 through Z0, 2131953115 to 2131953126, after a gap above
     * stringUpperN0 (2131953091). stringLowerA1 then takes 2131953127.
     */
    public static int stringUpperO0 = 2131953115;
    public static int stringUpperO1 = 2131953200;
    public static int stringUpperO2 = 2131953380;
    public static int stringUpperO3 = 2131953586;
    public static int stringUpperO4 = 2131953638;
    public static int stringUpperO5 = 2131953719;
    public static int stringUpperO6 = 2131953812;
    public static int stringUpperP = 2131953002;
    public static int stringUpperP0 = 2131953116;
    public static int stringUpperP1 = 2131953201;
    public static int stringUpperP2 = 2131953381;
    public static int stringUpperP3 = 2131953587;
    public static int stringUpperP4 = 2131953639;
    public static int stringUpperP5 = 2131953720;
    public static int stringUpperP6 = 2131953813;
    public static int stringUpperQ = 2131953003;
    public static int stringUpperQ0 = 2131953117;
    public static int stringUpperQ1 = 2131953202;
    public static int stringUpperQ2 = 2131953382;
    public static int stringUpperQ3 = 2131953588;
    public static int stringUpperQ4 = 2131953640;
    public static int stringUpperQ5 = 2131953721;
    public static int stringUpperQ6 = 2131953814;
    public static int stringUpperR = 2131953004;
    public static int stringUpperR0 = 2131953118;
    public static int stringUpperR1 = 2131953203;
    public static int stringUpperR2 = 2131953383;
    public static int stringUpperR3 = 2131953589;
    public static int stringUpperR4 = 2131953641;
    public static int stringUpperR5 = 2131953722;
    public static int stringUpperR6 = 2131953815;
    public static int stringUpperS = 2131953005;
    public static int stringUpperS0 = 2131953119;
    public static int stringUpperS1 = 2131953204;
    public static int stringUpperS2 = 2131953384;
    public static int stringUpperS3 = 2131953590;
    public static int stringUpperS4 = 2131953642;
    public static int stringUpperS5 = 2131953723;
    public static int stringUpperS6 = 2131953816;
    public static int stringUpperT = 2131953006;
    public static int stringUpperT0 = 2131953120;
    public static int stringUpperT1 = 2131953205;
    public static int stringUpperT2 = 2131953385;
    public static int stringUpperT3 = 2131953591;
    public static int stringUpperT4 = 2131953643;
    public static int stringUpperT5 = 2131953724;
    public static int stringUpperT6 = 2131953817;
    public static int stringUpperU = 2131953007;
    public static int stringUpperU0 = 2131953121;
    public static int stringUpperU1 = 2131953206;
    public static int stringUpperU2 = 2131953386;
    public static int stringUpperU3 = 2131953592;
    public static int stringUpperU4 = 2131953644;
    public static int stringUpperU5 = 2131953725;
    public static int stringUpperU6 = 2131953818;
    public static int stringUpperV = 2131953008;
    public static int stringUpperV0 = 2131953122;
    public static int stringUpperV1 = 2131953207;
    public static int stringUpperV2 = 2131953387;
    public static int stringUpperV3 = 2131953593;
    public static int stringUpperV4 = 2131953645;
    public static int stringUpperV5 = 2131953726;
    public static int stringUpperV6 = 2131953819;
    public static int stringUpperW = 2131953009;
    public static int stringUpperW0 = 2131953123;
    public static int stringUpperW1 = 2131953208;
    public static int stringUpperW2 = 2131953388;
    public static int stringUpperW3 = 2131953594;
    public static int stringUpperW4 = 2131953646;
    public static int stringUpperW5 = 2131953727;
    public static int stringUpperW6 = 2131953820;
    public static int stringUpperX = 2131953010;
    public static int stringUpperX0 = 2131953124;
    public static int stringUpperX1 = 2131953209;
    public static int stringUpperX2 = 2131953389;
    public static int stringUpperX3 = 2131953595;
    public static int stringUpperX4 = 2131953647;
    public static int stringUpperX5 = 2131953728;
    public static int stringUpperX6 = 2131953821;
    public static int stringUpperY = 2131953011;
    public static int stringUpperY0 = 2131953125;
    public static int stringUpperY1 = 2131953210;
    public static int stringUpperY2 = 2131953390;
    public static int stringUpperY3 = 2131953596;
    public static int stringUpperY4 = 2131953648;
    public static int stringUpperY5 = 2131953729;
    public static int stringUpperY6 = 2131953822;
    public static int stringUpperZ = 2131953012;
    public static int stringUpperZ0 = 2131953126;
    public static int stringUpperZ1 = 2131953211;
    public static int stringUpperZ2 = 2131953391;
    public static int stringUpperZ3 = 2131953597;
    public static int stringUpperZ4 = 2131953649;
    public static int stringUpperZ5 = 2131953730;
    public static int stringUpperZ6 = 2131953823;
    /**
     * The bare lowercase names run from 2131952961 (stringLowerA) to 2131952986 (stringLowerZ),
     * one apart, and end exactly one below stringUpperA. Together the 52 bare-letter fields cover
     * 2131952961 to 2131953012 without a gap, and 2131952961 is the smallest value in the class.
     */
    public static int stringLowerA = 2131952961;
    /**
     * stringLowerA0 through stringLowerH0 take 2131953013 to 2131953020, continuing directly after
     * stringUpperZ (2131953012). stringLowerI0 restarts at 2131953060.
     */
    public static int stringLowerA0 = 2131953013;
    /**
     * Lowercase suffix 1 is unbroken: stringLowerA1 (2131953127) to stringLowerZ1 (2131953152),
     * between stringUpperZ0 (2131953126) and stringUpperA1 (2131953153). So stringLowerH1 =
     * 2131953127 + 7 = 2131953134.
     */
    public static int stringLowerA1 = 2131953127;
    /**
     * stringLowerA2 through stringLowerH2 take 2131953212 to 2131953219, right after stringUpperZ1
     * (2131953211). stringLowerI2 restarts at 2131953286.
     */
    public static int stringLowerA2 = 2131953212;
    /**
     * Lowercase suffix 3 starts at 2131953392, one above stringUpperZ2, and stays one apart only
     * through stringLowerM3 (2131953404). stringLowerN3 and stringLowerQ3 each skip a value.
     */
    public static int stringLowerA3 = 2131953392;
    /**
     * stringLowerA4 through stringLowerZ4 form one unbroken run, 2131953598 to 2131953623, between
     * stringUpperZ3 (2131953597) and stringUpperA4 (2131953624).
     */
    public static int stringLowerA4 = 2131953598;
    /**
     * Lowercase suffix 5 starts at 2131953650, one above stringUpperZ4, and stays one apart
     * through stringLowerF5 (2131953655). stringLowerG5 then skips two values.
     */
    public static int stringLowerA5 = 2131953650;
    /**
     * stringLowerA6 through stringLowerZ6 form one unbroken run, 2131953731 to 2131953756, after
     * stringUpperZ5 (2131953730) and before stringUpperA6 (2131953757).
     */
    public static int stringLowerA6 = 2131953731;
    /**
     * Suffix 7 exists only for stringLowerA7 through stringLowerR7, which run one apart from
     * 2131953824 to 2131953841, starting right after stringUpperZ6 (2131953823). stringLowerR7
     * therefore holds the largest value in the class.
     */
    public static int stringLowerA7 = 2131953824;
    public static int stringLowerB = 2131952962;
    public static int stringLowerB0 = 2131953014;
    public static int stringLowerB1 = 2131953128;
    public static int stringLowerB2 = 2131953213;
    public static int stringLowerB3 = 2131953393;
    public static int stringLowerB4 = 2131953599;
    public static int stringLowerB5 = 2131953651;
    public static int stringLowerB6 = 2131953732;
    public static int stringLowerB7 = 2131953825;
    public static int stringLowerC = 2131952963;
    public static int stringLowerC0 = 2131953015;
    public static int stringLowerC1 = 2131953129;
    public static int stringLowerC2 = 2131953214;
    public static int stringLowerC3 = 2131953394;
    public static int stringLowerC4 = 2131953600;
    public static int stringLowerC5 = 2131953652;
    public static int stringLowerC6 = 2131953733;
    public static int stringLowerC7 = 2131953826;
    public static int stringLowerD = 2131952964;
    public static int stringLowerD0 = 2131953016;
    public static int stringLowerD1 = 2131953130;
    public static int stringLowerD2 = 2131953215;
    public static int stringLowerD3 = 2131953395;
    public static int stringLowerD4 = 2131953601;
    public static int stringLowerD5 = 2131953653;
    public static int stringLowerD6 = 2131953734;
    public static int stringLowerD7 = 2131953827;
    public static int stringLowerE = 2131952965;
    public static int stringLowerE0 = 2131953017;
    public static int stringLowerE1 = 2131953131;
    public static int stringLowerE2 = 2131953216;
    public static int stringLowerE3 = 2131953396;
    public static int stringLowerE4 = 2131953602;
    public static int stringLowerE5 = 2131953654;
    public static int stringLowerE6 = 2131953735;
    public static int stringLowerE7 = 2131953828;
    public static int stringLowerF = 2131952966;
    public static int stringLowerF0 = 2131953018;
    public static int stringLowerF1 = 2131953132;
    public static int stringLowerF2 = 2131953217;
    public static int stringLowerF3 = 2131953397;
    public static int stringLowerF4 = 2131953603;
    public static int stringLowerF5 = 2131953655;
    public static int stringLowerF6 = 2131953736;
    public static int stringLowerF7 = 2131953829;
    public static int stringLowerG = 2131952967;
    public static int stringLowerG0 = 2131953019;
    public static int stringLowerG1 = 2131953133;
    public static int stringLowerG2 = 2131953218;
    public static int stringLowerG3 = 2131953398;
    public static int stringLowerG4 = 2131953604;
    /**
     * stringLowerG5 = 2131953658 skips 2131953656 and 2131953657, which no field here holds. From
     * it the run continues one apart to stringLowerZ5 = 2131953677, and stringUpperA5 takes
     * 2131953678.
     */
    public static int stringLowerG5 = 2131953658;
    public static int stringLowerG6 = 2131953737;
    public static int stringLowerG7 = 2131953830;
    public static int stringLowerH = 2131952968;
    public static int stringLowerH0 = 2131953020;
    public static int stringLowerH1 = 2131953134;
    public static int stringLowerH2 = 2131953219;
    public static int stringLowerH3 = 2131953399;
    public static int stringLowerH4 = 2131953605;
    public static int stringLowerH5 = 2131953659;
    public static int stringLowerH6 = 2131953738;
    public static int stringLowerH7 = 2131953831;
    public static int stringLowerI = 2131952969;
    /**
     * stringLowerI0 opens the run for stringLowerI0 through stringLowerZ0, 2131953060 to
     * 2131953077, which is 18 letters ending at 2131953060 + 17, one below stringUpperA0. No field
     * holds 2131953021 to 2131953059.
     */
    public static int stringLowerI0 = 2131953060;
    public static int stringLowerI1 = 2131953135;
    /**
     * stringLowerI2 opens the run for stringLowerI2 through stringLowerZ2, 2131953286 to
     * 2131953303, which ends one below the lone stringUpperA2 (2131953304). No field holds
     * 2131953220 to 2131953285.
     */
    public static int stringLowerI2 = 2131953286;
    public static int stringLowerI3 = 2131953400;
    public static int stringLowerI4 = 2131953606;
    public static int stringLowerI5 = 2131953660;
    public static int stringLowerI6 = 2131953739;
    public static int stringLowerI7 = 2131953832;
    public static int stringLowerJ = 2131952970;
    public static int stringLowerJ0 = 2131953061;
    public static int stringLowerJ1 = 2131953136;
    public static int stringLowerJ2 = 2131953287;
    public static int stringLowerJ3 = 2131953401;
    public static int stringLowerJ4 = 2131953607;
    public static int stringLowerJ5 = 2131953661;
    public static int stringLowerJ6 = 2131953740;
    public static int stringLowerJ7 = 2131953833;
    public static int stringLowerK = 2131952971;
    public static int stringLowerK0 = 2131953062;
    public static int stringLowerK1 = 2131953137;
    public static int stringLowerK2 = 2131953288;
    public static int stringLowerK3 = 2131953402;
    public static int stringLowerK4 = 2131953608;
    public static int stringLowerK5 = 2131953662;
    public static int stringLowerK6 = 2131953741;
    public static int stringLowerK7 = 2131953834;
    public static int stringLowerL = 2131952972;
    public static int stringLowerL0 = 2131953063;
    public static int stringLowerL1 = 2131953138;
    public static int stringLowerL2 = 2131953289;
    public static int stringLowerL3 = 2131953403;
    public static int stringLowerL4 = 2131953609;
    public static int stringLowerL5 = 2131953663;
    public static int stringLowerL6 = 2131953742;
    public static int stringLowerL7 = 2131953835;
    public static int stringLowerM = 2131952973;
    public static int stringLowerM0 = 2131953064;
    public static int stringLowerM1 = 2131953139;
    public static int stringLowerM2 = 2131953290;
    public static int stringLowerM3 = 2131953404;
    public static int stringLowerM4 = 2131953610;
    public static int stringLowerM5 = 2131953664;
    public static int stringLowerM6 = 2131953743;
    public static int stringLowerM7 = 2131953836;
    public static int stringLowerN = 2131952974;
    public static int stringLowerN0 = 2131953065;
    public static int stringLowerN1 = 2131953140;
    public static int stringLowerN2 = 2131953291;
    /**
     * stringLowerN3 = 2131953406 leaves 2131953405 unused by this class, so here the value is
     * stringLowerA3 + 14 rather than + 13.
     */
    public static int stringLowerN3 = 2131953406;
    public static int stringLowerN4 = 2131953611;
    public static int stringLowerN5 = 2131953665;
    public static int stringLowerN6 = 2131953744;
    public static int stringLowerN7 = 2131953837;
    public static int stringLowerO = 2131952975;
    public static int stringLowerO0 = 2131953066;
    public static int stringLowerO1 = 2131953141;
    public static int stringLowerO2 = 2131953292;
    public static int stringLowerO3 = 2131953407;
    public static int stringLowerO4 = 2131953612;
    public static int stringLowerO5 = 2131953666;
    public static int stringLowerO6 = 2131953745;
    public static int stringLowerO7 = 2131953838;
    public static int stringLowerP = 2131952976;
    public static int stringLowerP0 = 2131953067;
    public static int stringLowerP1 = 2131953142;
    public static int stringLowerP2 = 2131953293;
    public static int stringLowerP3 = 2131953408;
    public static int stringLowerP4 = 2131953613;
    public static int stringLowerP5 = 2131953667;
    public static int stringLowerP6 = 2131953746;
    public static int stringLowerP7 = 2131953839;
    public static int stringLowerQ = 2131952977;
    public static int stringLowerQ0 = 2131953068;
    public static int stringLowerQ1 = 2131953143;
    public static int stringLowerQ2 = 2131953294;
    /**
     * stringLowerQ3 = 2131953410 skips 2131953409. From it the run continues one apart through
     * stringLowerZ3 (2131953419), and stringUpperA3 takes 2131953420.
     */
    public static int stringLowerQ3 = 2131953410;
    public static int stringLowerQ4 = 2131953614;
    public static int stringLowerQ5 = 2131953668;
    public static int stringLowerQ6 = 2131953747;
    public static int stringLowerQ7 = 2131953840;
    public static int stringLowerR = 2131952978;
    public static int stringLowerR0 = 2131953069;
    public static int stringLowerR1 = 2131953144;
    public static int stringLowerR2 = 2131953295;
    public static int stringLowerR3 = 2131953411;
    public static int stringLowerR4 = 2131953615;
    public static int stringLowerR5 = 2131953669;
    public static int stringLowerR6 = 2131953748;
    public static int stringLowerR7 = 2131953841;
    /**
     * From stringLowerS onward each lowercase letter has eight fields, the bare name and suffixes
     * 0 to 6, against nine for stringLowerA to stringLowerR. That gives 18 × 9 + 8 × 8 = 226
     * lowercase fields, which with 26 × 8 = 208 uppercase fields make 434.
     */
    public static int stringLowerS = 2131952979;
    public static int stringLowerS0 = 2131953070;
    public static int stringLowerS1 = 2131953145;
    public static int stringLowerS2 = 2131953296;
    public static int stringLowerS3 = 2131953412;
    public static int stringLowerS4 = 2131953616;
    public static int stringLowerS5 = 2131953670;
    public static int stringLowerS6 = 2131953749;
    public static int stringLowerT = 2131952980;
    public static int stringLowerT0 = 2131953071;
    public static int stringLowerT1 = 2131953146;
    public static int stringLowerT2 = 2131953297;
    public static int stringLowerT3 = 2131953413;
    public static int stringLowerT4 = 2131953617;
    public static int stringLowerT5 = 2131953671;
    public static int stringLowerT6 = 2131953750;
    public static int stringLowerU = 2131952981;
    public static int stringLowerU0 = 2131953072;
    public static int stringLowerU1 = 2131953147;
    public static int stringLowerU2 = 2131953298;
    public static int stringLowerU3 = 2131953414;
    public static int stringLowerU4 = 2131953618;
    public static int stringLowerU5 = 2131953672;
    public static int stringLowerU6 = 2131953751;
    public static int stringLowerV = 2131952982;
    public static int stringLowerV0 = 2131953073;
    public static int stringLowerV1 = 2131953148;
    public static int stringLowerV2 = 2131953299;
    public static int stringLowerV3 = 2131953415;
    public static int stringLowerV4 = 2131953619;
    public static int stringLowerV5 = 2131953673;
    public static int stringLowerV6 = 2131953752;
    public static int stringLowerW = 2131952983;
    public static int stringLowerW0 = 2131953074;
    public static int stringLowerW1 = 2131953149;
    public static int stringLowerW2 = 2131953300;
    public static int stringLowerW3 = 2131953416;
    public static int stringLowerW4 = 2131953620;
    public static int stringLowerW5 = 2131953674;
    public static int stringLowerW6 = 2131953753;
    public static int stringLowerX = 2131952984;
    public static int stringLowerX0 = 2131953075;
    public static int stringLowerX1 = 2131953150;
    public static int stringLowerX2 = 2131953301;
    public static int stringLowerX3 = 2131953417;
    public static int stringLowerX4 = 2131953621;
    public static int stringLowerX5 = 2131953675;
    public static int stringLowerX6 = 2131953754;
    public static int stringLowerY = 2131952985;
    public static int stringLowerY0 = 2131953076;
    public static int stringLowerY1 = 2131953151;
    public static int stringLowerY2 = 2131953302;
    public static int stringLowerY3 = 2131953418;
    public static int stringLowerY4 = 2131953622;
    public static int stringLowerY5 = 2131953676;
    public static int stringLowerY6 = 2131953755;
    /**
     * stringLowerZ6 is declared last, yet its value 2131953756 is below that of stringLowerR7 and
     * others. Declaration order here differs from numeric order, so code that needs the fields by
     * value cannot rely on their order in the source.
     */
    public static int stringLowerZ = 2131952986;
    public static int stringLowerZ0 = 2131953077;
    public static int stringLowerZ1 = 2131953152;
    public static int stringLowerZ2 = 2131953303;
    public static int stringLowerZ3 = 2131953419;
    public static int stringLowerZ4 = 2131953623;
    public static int stringLowerZ5 = 2131953677;
    public static int stringLowerZ6 = 2131953756;
}
