/*
 * Shows one image, given by URL, in a zoomable PhotoView with a progress bar and a surrounding
 * layout. newInstance stores the URL in the arguments and onCreate reads it back. onCreateView
 * inflates and binds the views. onViewCreated attaches tap and click listeners that receive this
 * fragment, then starts a Glide load at the image's original size. onDestroyView clears that load
 * before unbinding the views.
 */
package co.pridevia.cooking.fragments.ir;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.pridevia.cooking.App;
import co.pridevia.cooking.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoView;

public class GalleryFragment extends Fragment {
    @Bind(R.id.image)
    public PhotoView imageView;
    @Bind(R.id.progress)
    public ProgressBar progressBar;
    @Bind(R.id.layout)
    public RelativeLayout layout;
    private String imageUrl;
    private Target<GlideDrawable> imageTarget;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; for a fragment built any other way
        // getArguments returns null and this line throws.
        imageUrl = getArguments().getString("image");
    }

    public static GalleryFragment newInstance(String imageUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("image", imageUrl);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_gallery, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView.setOnViewTapListener(new GalleryTapListener(this));
        imageView.setOnClickListener(new GalleryClickListener(this));
        // Loading at original size keeps full resolution for zooming. The load listener gets this
        // fragment, and the returned target is kept so onDestroyView can cancel the request.
        imageTarget = Glide.with(App.getContext()).load(imageUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new GalleryLoadListener(this)).into(imageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view is destroyed before onViewCreated has run.
        if (imageTarget != null)
            Glide.clear(imageTarget);
        ButterKnife.unbind(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
