/*
 * Shows one Pic as a list item: an image loaded with Glide, a title, and a clickable frame that
 * reports an item action. The item_pic layout supplies the views, and ButterKnife fills the three
 * fields after inflation. bind(Pic) then writes the item's data into them.
 */
package co.pridevia.cooking.models.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.pridevia.cooking.App;
import co.pridevia.cooking.R;
import co.pridevia.cooking.models.Pic;

import com.bumptech.glide.Glide;

import io.nlopez.smartadapters.d.a_2;

public class PicView extends a_2<Pic> {

    @Bind(R.id.image)
    public ImageView image;
    @Bind(R.id.text)
    public android.widget.TextView text;
    @Bind(R.id.clickable)
    public FrameLayout clickable;

    public PicView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pic;
    }

    @Override
    public void onViewInflated() {
        super.onViewInflated();
        // bind(Pic) dereferences image, text and clickable, so these fields must be filled here
        // first.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(Pic pic) {
        // Glide treats an Integer model as an Android resource id, so the image is loaded as a
        // drawable resource.
        Glide.with(App.getContext())
                .load(Integer.valueOf(pic.getImage()))
                .into(image);
        text.setText(pic.getTitle());
        // setOnClickListener replaces any earlier listener, so a view that is bound again for
        // another Pic keeps only one listener.
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyItemAction(1);
            }
        });
    }
}
