/*
 * A category item view that adds nothing beyond CategoryBaseView.
 */
package co.pridevia.cooking.models.view;

import android.content.Context;

public class SubCategoryView extends CategoryBaseView {

    public SubCategoryView(Context context) {
        super(context);
    }
}
