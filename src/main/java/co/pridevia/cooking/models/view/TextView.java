/*
 * Shows one Text as a list item. The label takes its text and gravity from the data, and a divider
 * line is shown or removed by the bottom_line flag. ButterKnife fills the fields once item_text is
 * inflated, and bind(Text) then writes to them.
 */
package co.pridevia.cooking.models.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.pridevia.cooking.R;
import co.pridevia.cooking.models.Text;

import io.nlopez.smartadapters.d.a_2;

public class TextView extends a_2<Text> {

    @Bind(R.id.text)
    public android.widget.TextView text;

    @Bind(R.id.line)
    public View line;

    public TextView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Makes the item fill its parent in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text;
    }

    @Override
    public void onViewInflated() {
        super.onViewInflated();
        ButterKnife.bind(this);
    }

    @Override
    public void bind(Text t) {
        text.setText(t.getText());
        text.setGravity(t.gravity);

        // Both branches set the visibility, so a reused view never keeps the previous item's line.
        // GONE also frees the line's space.
        if (t.bottom_line)
            line.setVisibility(View.VISIBLE);
        else
            line.setVisibility(View.GONE);
    }

}
