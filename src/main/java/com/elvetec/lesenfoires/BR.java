/*
 * Integer ids 0 to 5 for data-binding variable names, matching DataBinderMapperImpl's name table.
 */
package com.elvetec.lesenfoires;

public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int application = 2;
    public static final int fragment = 3;
    public static final int tintColor = 4;
    public static final int view = 5;
}
