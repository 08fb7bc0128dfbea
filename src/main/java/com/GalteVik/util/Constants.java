/*
 * Holds one shared string constant, the key "QCCode", with no behavior.
 */
package com.GalteVik.util;

public final class Constants
{
    public static final String INTENT_QCCODE_KEY = "QCCode";
}
