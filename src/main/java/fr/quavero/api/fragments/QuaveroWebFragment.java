package fr.quavero.api.fragments;

/**
 * Adds nothing; all behavior comes from QuaveroAbstractWebFragment.
 */
public class QuaveroWebFragment extends QuaveroAbstractWebFragment {
}
