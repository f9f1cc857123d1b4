/*
 * A typed form field with a value, validation state and a callback reporting old and new values.
 */
package fr.quavero.api.views.old;

public interface FormView<T> {
    T getValue();
    void setValue(T value);
    boolean validate();
    boolean isValid();
    void setValid(boolean valid);
    interface OnValueChangedCallback<T> {
        void onValueChanged(FormView formView, T oldValue, T newValue);
    }

}
