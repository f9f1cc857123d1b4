package fr.quavero.api.activities;

/**
 * Adds nothing of its own; all behaviour comes from QuaveroAbstractWebActivity.
 */
public class QuaveroWebActivity extends QuaveroAbstractWebActivity {
}
