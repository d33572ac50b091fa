/*
 * Holds FILE_ROOT, the single string constant of this class.
 */
package com.norroro.jrgamelib.Contants;

public class Contants
{
    public static final String FILE_ROOT = ".sdk.com.Norroro";
}
