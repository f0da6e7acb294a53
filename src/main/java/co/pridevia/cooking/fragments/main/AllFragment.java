/*
 * Shows the dashboard tab as a vertical list of picture tiles, each carrying a position. Tapping a
 * tile switches the main activity's pager to that position, except position 0, which opens a
 * dialog of sub-categories. onViewCreated sets up the RecyclerView and its adapter, passes eight
 * tiles to the adapter and builds the dialog around an empty ListView. showSubCategories later
 * parses a bundled XML resource, puts the sub-categories of the first category into that ListView
 * and shows the dialog. Tile events come back through onViewEvent because this fragment is
 * registered as the adapter's listener.
 */
package co.pridevia.cooking.fragments.main;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.pridevia.cooking.App;
import co.pridevia.cooking.R;
import co.pridevia.cooking.app.MainActivity;
import co.pridevia.cooking.models.Category;
import co.pridevia.cooking.models.CategoryList;
import co.pridevia.cooking.models.Pic;
import co.pridevia.cooking.models.SubCategory;
import co.pridevia.cooking.models.view.PicView;
import co.pridevia.cooking.models.view.SubCategoryView;
import co.pridevia.cooking.util.Tab;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AllFragment extends TabFragment implements ViewEventListener<Object> {
    private RecyclerMultiAdapter adapter;
    /**
     * Created once per view and used as the dialog's content; showSubCategories attaches the
     * sub-category items to it each time it runs.
     */
    private ListView categoryList;

    @Bind(R.id.list)
    public RecyclerView list;
    /**
     * Built in onViewCreated and shown only from showSubCategories.
     */
    AlertDialog categoryDialog;

    public static AllFragment newInstance() {
        AllFragment f = new AllFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getContext());
        list.setLayoutManager(layoutManager);
        // A fixed size lets the RecyclerView skip measuring itself again when item contents
        // change.
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = SmartAdapter.empty()
                .map(Pic.class, PicView.class)
                .listener(this)
                .into(list);
        // Positions run from 7 down to 0. Each tile's position is the pager page it opens, except
        // 0, which opens the sub-category dialog instead.
        adapter.a(new Pic(7, R.drawable.irani, "غذاهای ایرانی"));
        adapter.a(new Pic(6, R.drawable.melli, "غذاهای ملل"));
        adapter.a(new Pic(5, R.drawable.starter, "پیش غذاها"));
        adapter.a(new Pic(4, R.drawable.salad, "سالادها"));
        adapter.a(new Pic(3, R.drawable.pots, "نوشیدنی ها"));
        adapter.a(new Pic(2, R.drawable.sweet, "شیرینی و دسر"));
        adapter.a(new Pic(1, R.drawable.leftover, "مخلفات"));
        adapter.a(new Pic(0, R.drawable.job, "مشاغل مرتبط"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("");
        // Wrapping the context with Calligraphy lets the list's text use the app's custom fonts.
        categoryList = new ListView(CalligraphyContextWrapper.wrap(App.getContext()));
        builder.setView(categoryList);
        builder.setCancelable(true);
        // The dialog is cancelable and has an empty title, so only the list fills it.
        categoryDialog = builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public String getTitle() {
        return "پیشخوان";
    }

    @Override
    public int getIcon() {
        return Tab.ALL.getIcon();
    }

    @Override
    public int getColor() {
        return Tab.ALL.getColor();
    }

    /**
     * Only Pic items react, and actionId and the view are ignored, so any event from a tile acts
     * like a tap.
     */
    @Override
    public void onViewEvent(int actionId, Object item, int position, View view) {
        // Any other item type arriving here is silently ignored.
        if (item instanceof Pic) {
            Pic pic = (Pic) item;
            // The first tile opens the sub-category dialog, the others switch pages
            if (pic.getPosition() == 0) {
                showSubCategories();
            } else {
                ((MainActivity) getActivity()).viewPager.setCurrentItem(pic.getPosition());
            }
        }
    }

    public void showSubCategories() {
        // The raw XML is parsed again on every call, and only the first category is used. An empty
        // category list makes get(0) throw, which the catch logs without showing the dialog.
        InputStream inputStream = App.getContext().getResources().openRawResource(R.raw.categories_xml);
        Persister serializer = new org.simpleframework.xml.core.Persister();
        try {
            CategoryList categoryList = serializer.read(CategoryList.class, inputStream);
            Category category = categoryList.getCategoryList().get(0);
            SmartAdapter.items(category.getSubCategories())
                    .map(SubCategory.class, SubCategoryView.class)
                    .listener(new SubCategoryListener(this, category))
                    .into(this.categoryList);
            // Shown only after the list has its items, so a parse failure leaves the dialog
            // hidden.
            categoryDialog.show();
        } catch (Exception e) {
            Log.e("TAG", Log.getStackTraceString(e));
        } finally {
            // The stream is closed whether parsing succeeds or fails, and an error while closing
            // is ignored.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
