/*
 * Holds a fixed array of ten integer ids, shared through a public static field in the listed
 * order.
 */
package com.prinerex.practice.resource;

public class PracticeResourceIds {

    public static final int[] resourceIds = new int[]{
            2131623997,
            2131623999,
            2131624000,
            2131624001,
            2131624002,
            2131624003,
            2131624004,
            2131624005,
            2131624006,
            2131623998
    };
}
