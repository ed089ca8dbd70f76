/*
 * Holds three int settings, each starting at zero.
 */
package com.selvalio.smart.controller;

public class TimeUnitSet {

    public static class TimeUnitSetData {

        public int Sett1 = 0;
        public int Sett2 = 0;
        public int Sett3 = 0;

    }

}
