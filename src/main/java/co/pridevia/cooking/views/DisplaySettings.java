/*
 * Builds a bottom popup for reading-display options: background colour, font size and typeface,
 * screen brightness and keep-screen-on. The constructor inflates the layout once through
 * createView. createView restores each control from DisplayPrefs before it attaches that control's
 * change listener. show resets the popup to its first page, and the click handlers swap between
 * that page and the font or brightness panel. Font choices are saved in DisplayPrefs and passed to
 * the FontSizeListener given to the constructor.
 */
package co.pridevia.cooking.views;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridevia.cooking.R;
import co.pridevia.cooking.utils.DisplayPrefs;

public class DisplaySettings {

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Receives the font size and font name chosen in the font panel, once for each such click.
     */
    FontSizeListener listener;

    @Bind(R.id.backgrounColor)
    public RadioGroup backgrounColor;

    @Bind(R.id.page1)
    public LinearLayout page1;

    @Bind(R.id.change_font_panel)
    public LinearLayout change_font_panel;

    @Bind(R.id.change_brightness_panel)
    public LinearLayout change_brightness_panel;

    @Bind(R.id.change_font)
    public RelativeLayout change_font;

    @Bind(R.id.seekBar)
    public SeekBar seekBar;

    @Bind(R.id.automatic)
    public CheckBox automatic;

    @Bind(R.id.keep_on_screen)
    public CheckBox keep_on_screen;

    private View rootView;


    public DisplaySettings(Context context, FontSizeListener listener) {
        this.context = context;
        this.listener = listener;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // createView runs here, so every @Bind field is filled before show or any click handler
        // can use it.
        popupWindow.setContentView(createView());
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);

    }

    private View createView() {
        // Inflates and binds only on the first call; later calls return the same rootView.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.popup_display_settings, null);
            ButterKnife.bind(this, rootView);

            // Matches the stored colour string to a radio button. A value that matches none of the
            // four cases leaves no button checked.
            switch (DisplayPrefs.getBackgroundColor()) {
                case "#FFFFFF":
                    backgrounColor.check(R.id.white_bg);
                    break;
                case "#EEEEEE":
                    backgrounColor.check(R.id.gray_bg);
                    break;
                case "#f8edce":
                    backgrounColor.check(R.id.yellow_bg);
                    break;
                case "#303030":
                    backgrounColor.check(R.id.black_bg);
                    break;
            }
            // Attached after the initial check, so restoring the saved colour does not fire the
            // listener.
            backgrounColor.setOnCheckedChangeListener(new BackgroundColorListener(this));

            // A negative stored brightness means automatic brightness
            if (DisplayPrefs.getBrightness() < 0) {
                automatic.setChecked(true);
                seekBar.setProgress(128);
            } else {
                automatic.setChecked(false);
                seekBar.setProgress(DisplayPrefs.getBrightness());
            }

            // The seek bar, automatic and keep-on-screen listeners are likewise attached only
            // after their stored values are restored, so the restore does not trigger them.
            seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
            automatic.setOnCheckedChangeListener(new AutomaticListener(this));

            keep_on_screen.setChecked(DisplayPrefs.isKeepOnScreen());
            keep_on_screen.setOnCheckedChangeListener(new KeepOnScreenListener(this));

            // Below KitKat the change-font row is hidden, which leaves no way to open the font
            // panel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                change_font.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    public void show(View v) {
        // Each show starts on page1 with both sub-panels hidden, whatever panel was open when the
        // popup last closed.
        page1.setVisibility(View.VISIBLE);
        change_font_panel.setVisibility(View.GONE);
        change_brightness_panel.setVisibility(View.GONE);
        // Placed in v's window at the bottom-left with no offset. With a MATCH_PARENT width, the
        // popup spans the bottom edge.
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @OnClick(R.id.increase_font)
    public void onIncreaseFontClicked() {
        // DisplayPrefs works out the next size; this handler only forwards that size to the
        // listener.
        double size = DisplayPrefs.getIncreasedFontSize();
        listener.setFontSize(size);
    }

    @OnClick(R.id.decrease_font)
    public void onDecreaseFontClicked() {
        double size = DisplayPrefs.getDecreasedFontSize();
        listener.setFontSize(size);
    }

    @OnClick(R.id.change_font)
    public void onChangeFontClicked() {
        // Opening a sub-panel hides page1, and the matching back handler reverses both changes.
        page1.setVisibility(View.GONE);
        change_font_panel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back_btn)
    public void onBackClicked() {
        page1.setVisibility(View.VISIBLE);
        change_font_panel.setVisibility(View.GONE);
    }

    @OnClick(R.id.yekan_font)
    public void onYekanClicked() {
        // Each font handler saves the name before notifying the listener. The same string is
        // passed to both.
        DisplayPrefs.setFontName("yekan");
        listener.setFontName("yekan");
    }

    @OnClick(R.id.iran_sans_font)
    public void onIranSansClicked() {
        DisplayPrefs.setFontName("IranSans");
        listener.setFontName("IranSans");
    }

    @OnClick(R.id.nazanin_font)
    public void onNazaninClicked() {
        DisplayPrefs.setFontName("nazanin");
        listener.setFontName("nazanin");
    }

    @OnClick(R.id.change_brightness)
    public void onChangeBrightnessClicked() {
        page1.setVisibility(View.GONE);
        change_brightness_panel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back2_btn)
    public void onBack2Clicked() {
        page1.setVisibility(View.VISIBLE);
        change_brightness_panel.setVisibility(View.GONE);
    }
}
