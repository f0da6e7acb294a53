/*
 * Connects a DisplaySettings popup to its inflated layout. Eight views are stored in fields, and
 * nine views get click listeners, each built from this binder and the target. The description
 * strings pair each id with the field or the DisplaySettings method it stands for, such as
 * onIncreaseFontClicked. unbind clears only the fields.
 */
package co.pridevia.cooking.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class DisplaySettings$$ViewBinder<T extends DisplaySettings> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails, quoting the description, when source has no view with the id.
     * castView fails the same way when the view does not match the field's type. Either way, a
     * layout that no longer matches shows up as soon as bind runs.
     */
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131558667, "field 'backgrounColor'");
        target.backgrounColor = finder.castView(view, 2131558667, "field 'backgrounColor'");
        view = finder.findRequiredView(source, 2131558663, "field 'page1'");
        target.page1 = finder.castView(view, 2131558663, "field 'page1'");
        view = finder.findRequiredView(source, 2131558676, "field 'change_font_panel'");
        target.change_font_panel = finder.castView(view, 2131558676, "field 'change_font_panel'");
        view = finder.findRequiredView(source, 2131558684, "field 'change_brightness_panel'");
        target.change_brightness_panel = finder.castView(view, 2131558684, "field 'change_brightness_panel'");
        view = finder.findRequiredView(source, 2131558580, "field 'seekBar'");
        target.seekBar = finder.castView(view, 2131558580, "field 'seekBar'");
        view = finder.findRequiredView(source, 2131558581, "field 'automatic'");
        target.automatic = finder.castView(view, 2131558581, "field 'automatic'");
        view = finder.findRequiredView(source, 2131558687, "field 'keep_on_screen'");
        target.keep_on_screen = finder.castView(view, 2131558687, "field 'keep_on_screen'");
        // change_font is both a field and a click target, so the same view is stored first and
        // then given its listener.
        view = finder.findRequiredView(source, 2131558672, "field 'change_font' and method 'onChangeFontClicked'");
        target.change_font = finder.castView(view, 2131558672, "field 'change_font'");
        view.setOnClickListener(
            new ChangeFontListener(this, target));
        // From here on the views are only click targets and are not kept in fields, so unbind has
        // nothing of theirs to clear.
        view = finder.findRequiredView(source, 2131558665, "method 'onIncreaseFontClicked'");
        view.setOnClickListener(
            new IncreaseFontListener(this, target));
        view = finder.findRequiredView(source, 2131558664, "method 'onDecreaseFontClicked'");
        view.setOnClickListener(
            new DecreaseFontListener(this, target));
        view = finder.findRequiredView(source, 2131558683, "method 'onBackClicked'");
        view.setOnClickListener(
            new BackListener(this, target));
        view = finder.findRequiredView(source, 2131558679, "method 'onYekanClicked'");
        view.setOnClickListener(
            new YekanListener(this, target));
        view = finder.findRequiredView(source, 2131558677, "method 'onIranSansClicked'");
        view.setOnClickListener(
            new IranSansListener(this, target));
        view = finder.findRequiredView(source, 2131558681, "method 'onNazaninClicked'");
        view.setOnClickListener(
            new NazaninListener(this, target));
        view = finder.findRequiredView(source, 2131558674, "method 'onChangeBrightnessClicked'");
        view.setOnClickListener(
            new ChangeBrightnessListener(this, target));
        view = finder.findRequiredView(source, 2131558688, "method 'onBack2Clicked'");
        view.setOnClickListener(
            new Back2Listener(this, target));
    }

    /**
     * Only the fields are nulled. The listeners attached in bind stay on their views, along with
     * their references to this binder and target.
     */
    @Override public void unbind(T target) {
        target.backgrounColor = null;
        target.page1 = null;
        target.change_font_panel = null;
        target.change_brightness_panel = null;
        target.seekBar = null;
        target.automatic = null;
        target.keep_on_screen = null;
        target.change_font = null;
    }
}
