/*
 * Binds the RecyclerView with id list into an AllFragment's list field, failing if the layout
 * lacks it, and nulls the field again on unbind.
 */
package co.pridevia.cooking.fragments.main;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import co.pridevia.cooking.R;

public class AllFragment$$ViewBinder<T extends co.pridevia.cooking.fragments.main.AllFragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
    }

    @Override
    public void unbind(T target) {
        target.list = null;
    }

}
