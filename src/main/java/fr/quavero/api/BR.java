package fr.quavero.api;

/**
 * Binding variable ids of this library's layouts. They keep the values the app's BR gives the
 * same names, because app bindings compare these ids as literals.
 */
public class BR {
    public static final int tintColor = 4;
    public static final int view = 5;
}
