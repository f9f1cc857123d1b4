/*
 * Contract FormUtils relies on to validate, clear, track changes and focus fields.
 */
package fr.quavero.api.views.form;

public interface FormView<T> {

    boolean validate();

    void cleanError();

    boolean isChanged();
    void setChanged(boolean changed);


    void focus();

}
