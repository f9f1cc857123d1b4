package fr.quavero.api.activities;

/**
 * Adds nothing; all behaviour comes from QuaveroAbstractFragmentActivity.
 */
public class QuaveroFragmentActivity extends QuaveroAbstractFragmentActivity {}
