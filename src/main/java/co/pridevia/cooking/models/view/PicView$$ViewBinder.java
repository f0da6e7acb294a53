/*
 * Connects a PicView's image, text and clickable fields to views in its inflated layout, and
 * clears those fields again on unbind.
 */
package co.pridevia.cooking.models.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class PicView$$ViewBinder<T extends PicView> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is looked up by id in source and then cast to the field's type. ButterKnife puts
     * the quoted description in the error it raises when a view is missing.
     */
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131558494, "field 'image'");
        target.image = finder.castView(view, 2131558494, "field 'image'");
        view = finder.findRequiredView(source, 2131558634, "field 'text'");
        target.text = finder.castView(view, 2131558634, "field 'text'");
        view = finder.findRequiredView(source, 2131558611, "field 'clickable'");
        target.clickable = finder.castView(view, 2131558611, "field 'clickable'");
    }

    @Override public void unbind(T target) {
        target.image = null;
        target.text = null;
        target.clickable = null;
    }
}
