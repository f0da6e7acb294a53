/*
 * Wires the three views of a GalleryFragment's inflated layout into its public fields and clears
 * them again. bind looks up each id in the source view and fails if any is absent, and unbind
 * nulls the same fields so the fragment holds no views after its view is gone.
 */
package co.pridevia.cooking.fragments.ir;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import co.pridevia.cooking.R;

public class GalleryFragment$$ViewBinder<T extends co.pridevia.cooking.fragments.ir.GalleryFragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
        target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.progressBar = null;
        target.layout = null;
    }

}
