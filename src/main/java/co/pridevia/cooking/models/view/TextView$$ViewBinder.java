/*
 * Fills a TextView item's text and line fields from its inflated layout, and nulls them on unbind.
 */
package co.pridevia.cooking.models.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class TextView$$ViewBinder<T extends TextView> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131558634, "field 'text'");
        target.text = finder.castView(view, 2131558634, "field 'text'");
        // line is declared as a plain View, so it is assigned directly without a cast.
        view = finder.findRequiredView(source, 2131558612, "field 'line'");
        target.line = view;
    }

    @Override public void unbind(T target) {
        target.text = null;
        target.line = null;
    }
}
