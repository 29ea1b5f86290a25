/*
 * One-method callback that ColorPickerView calls after each change, with the ARGB colour.
 */
package fortune.ui.colorpicker;

/**
 * Hears every colour change of a ColorPickerView.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
