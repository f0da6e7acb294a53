/*
 * Binds the six views of a NewsFragment's layout to its public fields and clears them on unbind.
 * Every view is required, so a missing id fails the whole bind. The retry button is the only view
 * that also gets a click handler.
 */
package co.pridevia.cooking.fragments.ir;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import co.pridevia.cooking.R;

public class NewsFragment$$ViewBinder<T extends co.pridevia.cooking.fragments.ir.NewsFragment> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.errorLayout, "field 'errorLayout'");
        target.errorLayout = finder.castView(view, R.id.errorLayout, "field 'errorLayout'");
        // The description names both the field and the method, so a lookup error for this id
        // reports both bindings.
        view = finder.findRequiredView(source, R.id.retry, "field 'retry' and method 'onTryAgainButtonClicked'");
        target.retry = finder.castView(view, R.id.retry, "field 'retry'");
        // Clicks on the retry view pass through a ButterKnife debouncing listener to the target's
        // onTryAgainButtonClicked.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTryAgainButtonClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'progress_layout'");
        target.progress_layout = finder.castView(view, R.id.progress_layout, "field 'progress_layout'");
        view = finder.findRequiredView(source, R.id.progress_logo, "field 'progress_logo'");
        target.progress_logo = finder.castView(view, R.id.progress_logo, "field 'progress_logo'");
    }

    @Override
    public void unbind(T target) {
        // The fragment's own null checks on webView, progressBar and errorLayout rely on these
        // fields being nulled here.
        target.webView = null;
        target.progressBar = null;
        target.errorLayout = null;
        target.retry = null;
        target.progress_layout = null;
        target.progress_logo = null;
    }
}
