package fr.quavero.api.fieldvalidator;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import fr.quavero.api.R;

import java.util.Locale;

/**
 * Objet encapsulant un champ de formulaire (edittext, checkbox, radiobutton) et propre à être placé dans un FieldValidator.
 * Cet objet centralise les informations sur la nécessité ou non du remplissage du champ ainsi que la label associée,
 * ceci, afin de générer automatiquement les étoiles (*) signifiant un remplissage nécessaire, ainsi que pour mettre en évidence
 * la label du champ en cas d'erreur après tentative de validation.
 * <ul>
 * <li>L'objet EditText peut être encapsulé dans un TextInputLayout</li>
 * <li>Sans label, les étoiles sont ajoutées dans la hint de l'EditText</li>
 * </ul>
 */
public class ValidatableField
{
  private boolean mMandatory;
  private boolean mIfVisible;
  private String mValidator;
  private View mLabel;
  private View mEditView;
  private ColorStateList mNormalTextColor;
  private ColorStateList mNormalLabelTextColor;
  private ColorStateList mErrorTextColor;
  private ColorStateList mNormalHintTextColor;
  private ColorStateList mErrorHintTextColor;

  /**
   * Normal colors are read from the view only here. setValid(true) restores these, so colors
   * changed on the view afterwards are not restored. A view that is not a TextView keeps a null
   * normal text color.
   */
  public ValidatableField(View pEditView)
  {
    mEditView = pEditView;
    mMandatory = false;
    mIfVisible = true;
    mValidator = null;

    if(mEditView instanceof TextView)
      mNormalTextColor = ((TextView) mEditView).getTextColors();
    mErrorTextColor = mEditView.getResources().getColorStateList(R.color.fieldvalidator_default_errorTextColor);
    if(mEditView instanceof EditText)
      mNormalHintTextColor = ((EditText) mEditView).getHintTextColors();
    mErrorHintTextColor = mEditView.getResources().getColorStateList(R.color.fieldvalidator_default_errorHintTextColor);
  }

  public View getView()
  {
    return mEditView;
  }

  public View getEditView()
  {
    return mEditView;
  }

  /**
   * Throws ClassCastException when the wrapped view is not a TextView.
   */
  public TextView getTextView()
  {
    return (TextView) mEditView;
  }

  /**
   * Replaces only the view; the colors captured by the constructor are kept, not re-read.
   */
  public ValidatableField setView(View pEditView)
  {
    mEditView = pEditView;
    return this;
  }

  public boolean isMandatory()
  {
    return mMandatory;
  }

  public ValidatableField setMandatory(boolean pMandatory)
  {
    mMandatory = pMandatory;
    updateMandatoryLabel();
    return this;
  }

  /**
   * Without a label the stars go into the EditText hint, so an empty hint becomes " *" for a
   * mandatory field.
   */
  public void updateMandatoryLabel()
  {
    // Si le texte n'est pas mis dans la label, on le met dans l'hint de l'EditView
    View label = getLabel();
    if(label == null)
    {
      View editView = getEditView();
      if(editView instanceof EditText)
      {
        EditText editText = (EditText) editView;
        CharSequence hint = editText.getHint();
        editText.setHint(updateMandatoryText(!TextUtils.isEmpty(hint) ? hint.toString() : ""));
      }
    }

    // On met le texte en forme dans la label si elle existe
    if(label instanceof TextView)
    {
      TextView textView = (TextView) label;
      CharSequence text = textView.getText();
      textView.setText(updateMandatoryText(!TextUtils.isEmpty(text) ? text.toString() : ""));
    }
    else if (label instanceof TextInputLayout)
    {
      CharSequence hint = ((TextInputLayout) label).getHint();
      ((TextInputLayout) label).setHint(updateMandatoryText(!TextUtils.isEmpty(hint) ? hint.toString() : ""));
    }
  }

  /**
   * pText must not be null. Repeated calls never add stars twice: "Email" becomes "Email *" when
   * mandatory, and "Email *" goes back to "Email" when not.
   */
  public String updateMandatoryText(String pText)
  {
    // On ajoute des étoiles si le champ est obligatoire et qu'il n'y en a pas, on les enlèves dans le cas pas obligatoire et étoile
    boolean starsFound = pText.endsWith("*");
    if(isMandatory() && !starsFound)
      pText += " *";
    else if(!isMandatory() && starsFound)
      pText = pText.replace(" *", "");
    return pText;
  }

  public String getValidator()
  {
    return mValidator;
  }

  public ValidatableField setValidator(String pValidator)
  {
    mValidator = pValidator;
    return this;
  }

  public boolean isIfVisible()
  {
    return mIfVisible;
  }

  public ValidatableField setIfVisible(boolean pIfVisible)
  {
    mIfVisible = pIfVisible;
    return this;
  }

  public ValidatableField setErrorTextColor(ColorStateList pErrorTextColor)
  {
    mErrorTextColor = pErrorTextColor;
    return this;
  }

  public ValidatableField setErrorHintTextColor(ColorStateList pErrorHintTextColor)
  {
    mErrorHintTextColor = pErrorHintTextColor;
    return this;
  }

  /**
   * An explicit label wins. Otherwise a TextInputLayout parent serves as the label, else null.
   */
  public View getLabel()
  {
    View label = mLabel;
    if (label == null)
    {
      View view = mEditView;
      if(view.getParent() instanceof TextInputLayout)
        return (View) view.getParent();
      else
        return null;
    }
    return label;
  }

  public ValidatableField setLabel(View pLabel)
  {
    mLabel = pLabel;
    if(pLabel != null)
    {
      mNormalLabelTextColor = pLabel instanceof TextView ? ((TextView) pLabel).getTextColors() : null;
    }
    updateMandatoryLabel();
    return this;
  }

  public ValidatableField setVisibility(int visibility)
  {
    if(getLabel() != null)
      getLabel().setVisibility(visibility);
    if(getView() != null)
      getView().setVisibility(visibility);
    return this;
  }

  public boolean validate()
  {
    boolean valid = isValid();
    setValid(valid);
    return valid;
  }

  /**
   * Only the field's own visibility flag is checked, so a VISIBLE field inside a hidden parent is
   * still validated.
   */
  public boolean isValid()
  {
    // On accepte si seules les vues visibles sont contrôlées et que la vue n'est pas visible
    if(mIfVisible && mEditView.getVisibility() != View.VISIBLE)
      return true;

    // On trie par type
    View editView = mEditView;

    // CheckedTextView and CompoundButton both extend TextView, so they must be tested before the
    // TextView branch. Otherwise their text would be checked instead of their checked state.
    if(editView instanceof CheckedTextView)
    {
      CheckedTextView checkedView = (CheckedTextView) editView;
      return !mMandatory || checkedView.isChecked();
    }

    else if(editView instanceof CompoundButton)
    {
      CompoundButton button = (CompoundButton) editView;
      return !mMandatory || button.isChecked();
    }

    else if(editView instanceof TextView)
    {
      TextView textView = (TextView) editView;
      String text = textView.getText().toString();

      boolean valid = !mMandatory || !TextUtils.isEmpty(text);
      // The regex runs only on non-empty text, so an empty optional field passes whatever the
      // validator.
      if(valid && !TextUtils.isEmpty(mValidator) && !TextUtils.isEmpty(text))
        valid = isValid(text, mValidator);
      return valid;
    }
    else
    {
      // Any other view counts as filled once a tag is set on it.
      return !mMandatory || mEditView.getTag() != null;
    }
  }

  /**
   * Vérification d'un champ qui se fait sur base d'une regexp
   * @param pText le texte à vérifier
   * @param pValidator le validateur (regexp)
   * @return true si le champ est valide
   */
  public static boolean isValid(String pText, String pValidator)
  {
    // Passage en minuscules et remplacement des caractères accentués
    pText = pText.toLowerCase(Locale.FRANCE);
    pText = pText.replaceAll("[èéêë]","e");
    pText = pText.replaceAll("[ûùü]","u");
    pText = pText.replaceAll("[ôö]","o");
    pText = pText.replaceAll("[ÿ]","y");
    pText = pText.replaceAll("[îï]","i");
    pText = pText.replaceAll("[àâä]","a");
    pText = pText.replaceAll("ç","c");

    // The pattern must match the whole text after lowercasing and accent folding. "Élodie" is
    // tested as "elodie", so "[a-z]+" accepts it.
    return pText.matches(pValidator);
  }

  /**
   * Marque le champ comme invalide (affiche la label et le hint en couleur d'erreur).
   * Pour un EditText sans label, la couleur du texte est remise à la normale lorsque le texte est modifié
   * @param pValid true pour remettre le champ à la normale, false pour le marquer comme invalide
   */
  public void setValid(boolean pValid)
  {
    View label = getLabel();

    //
    // Affichage label simple (TextView)
    //
    if(label != null && label instanceof TextView)
    {
      TextView labelView = (TextView) label;
      ColorStateList colorState = pValid ? mNormalLabelTextColor : mErrorTextColor;
      labelView.setTextColor(colorState);
    }

    //
    // Affichage label depuis une TextInputLayout (label précisée ou label intrinsèque)
    //
    else if(label != null && label instanceof TextInputLayout)
    {
      TextInputLayout textInput = (TextInputLayout) label;
      textInput.setError(pValid ? null : mEditView.getContext().getString(R.string.InvalidField));
    }
    else if(mEditView.getParent() instanceof TextInputLayout)
    {
      // Reached only when an explicit label is neither a TextView nor a TextInputLayout, because
      // getLabel already returns a TextInputLayout parent otherwise.
      TextInputLayout textInput = (TextInputLayout) mEditView.getParent();
      textInput.setError(pValid ? null : mEditView.getContext().getString(R.string.InvalidField));
    }

    //
    // Affichage dans la hint de l'EditText lui-même
    //
    else if(mEditView instanceof EditText)
    {
      final EditText editText = (EditText) mEditView;
      editText.setHintTextColor(pValid ? mNormalHintTextColor : mErrorHintTextColor);
      editText.setTextColor(pValid ? mNormalTextColor : mErrorTextColor);

      if(!pValid)
      {
        // Each invalid call adds a new watcher, and every one removes itself on the next edit.
        editText.addTextChangedListener(new TextWatcher()
        {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after)
          {
            // Dès la première modification, on remet la couleur normale et on retire l'écouteur
            final TextWatcher textWatcher = this;
            // Posted so that the color reset and the listener removal run after the current change
            // notification, not inside it. Only the text color is reset; the hint keeps the error
            // color until setValid(true).
            editText.post(new Runnable()
            {
              @Override
              public void run()
              {
                editText.setTextColor(mNormalTextColor);
                editText.removeTextChangedListener(textWatcher);
              }
            });
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count)
          {

          }

          @Override
          public void afterTextChanged(Editable s)
          {
          }
        });
      }
    }

    else if(mEditView instanceof TextView)
    {
      final TextView textView = (TextView) mEditView;
      textView.setTextColor(pValid ? mNormalTextColor : mErrorTextColor);
    }

  }

}
