/*
 * Four constants with a private constructor that does nothing, and no fields or methods.
 */
package com.telrono.safeperiod.modules.homepage.fragments;

public enum CycleStage
{
     SAVEDAY, MENSTRUAL, FETATION, OVULATION;
     
     private CycleStage()
     {         
     }
}
