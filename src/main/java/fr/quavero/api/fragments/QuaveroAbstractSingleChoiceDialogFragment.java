package fr.quavero.api.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import fr.quavero.api.R;
import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.views.QuaveroImageView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Objet permettant d'afficher un choix (dans un style de fenêtre de dialogue).
 * Lorsqu'un item est choisi depuis la liste :
 * <ul>
 * <li>place dans l'Intent l'id de la vue qui a demandé le choix</li>
 * <li>place dans l'Intent l'élément choisi</li>
 * <li>termine avec RESULT_OK</li>
 * </ul>
 * Si l'élément choisi a des enfants, onChildsChoiceSelected est appelé à la place.
 * <p/>
 * Les résultats RESULT_OK et RESULT_CANCELLED_ALL (101) reçus via onSingleChoiceActivityResult sont retransmis.
 */
public abstract class QuaveroAbstractSingleChoiceDialogFragment<T> extends QuaveroSimpleRecyclerFragment<T>
{
  public static final int RESULT_CANCELLED_ALL = 101;

  /**
   * EXTRA_VIEW_ID and ARG_VIEW_ID share the key "viewId".
   */
  public static final String EXTRA_VIEW_ID = "viewId";
  public static final String EXTRA_CHOICE = "choice";

  public static final String ARG_CHOICES = "choices";
  public static final String ARG_VIEW_ID = "viewId";

  public static final int REQUEST_CODE = 1981;

  protected int viewId;

  @Override
  protected void afterViews()
  {
    super.afterViews();
  }

  public void onSingleChoiceActivityResult(int requestCode, Intent data)
  {
    // Only RESULT_OK and RESULT_CANCELLED_ALL are passed on to finish; any other value is ignored.
    if(requestCode == Activity.RESULT_OK || requestCode == RESULT_CANCELLED_ALL)
      finish(requestCode, data);
  }

  @Override
  public void onItemClick(int section, int position, int row, long id, QuaveroRecyclerAdapter.BaseItemView view)
  {
    super.onItemClick(section, position, row, id, view);

    T item = (T) view.getItem();
    // getChilds returns an empty list by default, so unless a subclass overrides it, every click
    // ends with the chosen item.
    if(item != null && getChilds(item).size() > 0)
      onChildsChoiceSelected(item);
    else
      onChoiceSelected(item);
  }

  public void onChoiceSelected()
  {
    onChoiceSelected(null);
  }

  public void onChoiceSelected(Object pChoice)
  {
    // Retourne le parent dans l'intent
    Intent intent = new Intent().putExtra(EXTRA_VIEW_ID, viewId);
    // Serializable is tested first, so an item that is both Serializable and Parcelable is stored
    // as Serializable. A null choice, or one that is neither, leaves only the view id in the
    // intent.
    if(pChoice instanceof Serializable)
      intent.putExtra(EXTRA_CHOICE, (Serializable) pChoice);
    else if(pChoice instanceof Parcelable)
      intent.putExtra(EXTRA_CHOICE, (Parcelable) pChoice);

    // Fini
    finish(Activity.RESULT_OK, intent);
  }

  /****************************************************************************
   * Implémentation pour obtenir les enfants d'un élément
   ****************************************************************************/

  public ArrayList<T> getChilds(T pselectedItem)
  {
    return new ArrayList<T>();
  }

  public void onChildsChoiceSelected(T pSelectedItem)
  {
  }

  public static abstract class AbstractSingleChoiceItemView<T> extends QuaveroRecyclerAdapter.ItemView<T>
  {
    public AbstractSingleChoiceItemView(Context context)
    {
      super(context);
    }

    public QuaveroImageView getImageView()
    {
      return (QuaveroImageView) findViewById(R.id.imageView);
    }

    public TextView getTextView()
    {
      return (TextView) findViewById(R.id.textView);
    }

    public ImageView getArrowView()
    {
      return (ImageView) findViewById(R.id.arrowView);
    }
  }

}
