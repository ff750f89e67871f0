/*
 * Seven distinct int codes, 1 through 7; being compile-time constants, they are inlined, so
 * changing one needs every caller recompiled.
 */
package com.norterix.fruitsEStore.constant;

public interface TypeConstants {
    int RANKCOMMON = 1;
    int RANKFAVORABLE = 2;
    int RANKDISTANCE = 3;
    int RANKSALES = 4;
    int SALESSORT = 5;
    int PRICEUPSORT = 6;
    int PRICEDOWNSORT = 7;
}
